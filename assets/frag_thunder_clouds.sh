precision mediump float;
uniform sampler2D sTexture1;
uniform sampler2D sTexture2;
uniform float uT;
// strength of the lit front image
uniform float uAlpha;
varying vec2 vTextureCoord;

void main() {
    vec4 color = texture2D(sTexture1, vTextureCoord) + texture2D(sTexture2, vTextureCoord) * uAlpha;
    gl_FragColor = min(color, vec4(1.0)) * uT;
}
