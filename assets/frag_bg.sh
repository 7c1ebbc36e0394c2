precision mediump float;
uniform sampler2D sTexture;
uniform sampler2D sTexture2;
uniform float uT;
// 0: one texture, 1: fade from sTexture2 to sTexture by uT, 2: slide down, 3: slide up
uniform int uChangeType;
uniform float uLineZero;
uniform float uLineOne;
varying vec2 vTextureCoord;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    float alpha = uT;
    if (uChangeType == 1) {
        color = mix(texture2D(sTexture2, vTextureCoord), color, uT);
        alpha = 1.0;
    } else if (uChangeType == 2) {
        // Transparent above uLineZero, opaque beyond uLineOne.
        alpha = smoothstep(uLineZero, max(uLineOne, uLineZero + 0.001), vTextureCoord.y);
    } else if (uChangeType == 3) {
        // Transparent below uLineZero, opaque before uLineOne.
        alpha = 1.0 - smoothstep(min(uLineOne, uLineZero - 0.001), uLineZero, vTextureCoord.y);
    }
    gl_FragColor = vec4(color.rgb, color.a * alpha);
}
