precision mediump float;
uniform sampler2D sTexture;
uniform float uT;
uniform float uMoveTextureCoordS;
varying vec2 vTextureCoord;

void main() {
    gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.s + uMoveTextureCoordS, vTextureCoord.t)) * uT;
}
