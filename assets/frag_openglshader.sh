precision mediump float;
uniform sampler2D sTexture;
uniform float uT;
varying vec2 vTextureCoord;

void main() {
    // Blending is GL_ONE / GL_ONE_MINUS_SRC_ALPHA by default, so the whole colour fades by uT.
    gl_FragColor = texture2D(sTexture, vTextureCoord) * uT;
}
