precision mediump float;
uniform sampler2D sTexture;
uniform float uT;
uniform int isShadow;
uniform float uMoveTextureCoordS;
varying vec2 vTextureCoord;

void main() {
    vec4 color = texture2D(sTexture, vec2(vTextureCoord.s + uMoveTextureCoordS, vTextureCoord.t)) * uT;
    if (isShadow == 1) {
        color.rgb *= 0.4;
    }
    gl_FragColor = color;
}
