uniform mat4 uMVPMatrix;
uniform float fElapsedTime;
uniform float angleX;
uniform float angleY;
uniform float angleZ;
// height a flake falls before it starts again from its start location
uniform float lengthsnow;
uniform float windZ;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
attribute vec3 DSpeed;
attribute vec3 location;
varying vec2 vTextureCoord;

mat3 rotation(float x, float y, float z) {
    vec3 c = cos(radians(vec3(x, y, z)));
    vec3 s = sin(radians(vec3(x, y, z)));
    mat3 rx = mat3(1.0, 0.0, 0.0, 0.0, c.x, s.x, 0.0, -s.x, c.x);
    mat3 ry = mat3(c.y, 0.0, -s.y, 0.0, 1.0, 0.0, s.y, 0.0, c.y);
    mat3 rz = mat3(c.z, s.z, 0.0, -s.z, c.z, 0.0, 0.0, 0.0, 1.0);
    return rz * ry * rx;
}

void main() {
    float t = mod(fElapsedTime, lengthsnow / max(abs(DSpeed.y), 0.001));
    vec3 local = rotation(angleX, angleY, angleZ) * (aPosition - location);
    vec3 drift = DSpeed * t + vec3(sin(t * windZ) * 2.0, 0.0, windZ * t);
    gl_Position = uMVPMatrix * vec4(location + local + drift, 1.0);
    vTextureCoord = aTexCoor;
}
