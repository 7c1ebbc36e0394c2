precision mediump float;
uniform sampler2D sTexture;
uniform float uT;
varying vec2 vTextureCoord;
varying float vAlpha;

void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord) * uT * vAlpha;
}
