#version 330

uniform sampler2D Sampler0;  // the frame with the hands drawn
uniform sampler2D Sampler1;  // trail: r = trail, g = hand mask

// Written by HandOutline.runOutline and HandEditor.putSelection, 96 bytes.
layout(std140) uniform Uniforms {
    vec4 Frame;    // width, height, clock in seconds, style (0 none, 1 line, 2 glow, 3 aura, 4 energy)
    vec4 Look;     // edge width px, strength, trail strength, glow radius px
    vec4 Tint;
    vec4 Tint2;    // tint hue-shifted by 30 degrees
    vec4 Hands;    // right hand uv, left hand uv (-10 when not placed)
    vec4 Select;   // grabbed code, hovered code (1 right, 2 left), 0, 0
};

in vec2 texCoord;
out vec4 fragColor;

// Average hand mask on a ring of eight points at the given radius in pixels.
float ring(float radius) {
    vec2 px = radius / Frame.xy;
    float sum = 0.0;
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.7854;
        sum += texture(Sampler1, texCoord + vec2(cos(a), sin(a)) * px).g;
    }
    return sum / 8.0;
}

void main() {
    vec3 c = texture(Sampler0, texCoord).rgb;
    vec2 t = texture(Sampler1, texCoord).rg;
    float outside = 1.0 - t.y;
    int style = int(Frame.w + 0.5);
    float clock = Frame.z;
    if (style == 1) {
        c = mix(c, Tint.rgb, clamp(ring(Look.x) * 2.0, 0.0, 1.0) * outside);
    } else if (style == 2) {
        c += Tint.rgb * ring(Look.w) * outside * Look.y * 1.5;
    } else if (style == 3) {
        float pulse = 0.75 + 0.25 * sin(clock * 3.0);
        c += mix(Tint.rgb, Tint2.rgb, ring(Look.w * 0.5)) * ring(Look.w) * outside * Look.y * pulse * 1.5;
    } else if (style == 4) {
        float flicker = 0.5 + 0.5 * sin(texCoord.y * 90.0 + texCoord.x * 40.0 - clock * 12.0);
        c += mix(Tint.rgb, Tint2.rgb, flicker) * clamp(ring(Look.x) * 2.0, 0.0, 1.0) * outside * (0.6 + flicker);
    }
    c += Tint2.rgb * max(t.x - t.y, 0.0) * Look.z;
    // Rings on the hand handles in the editor: bright when grabbed, softer when hovered.
    vec2 aspect = vec2(Frame.x / Frame.y, 1.0);
    for (int k = 0; k < 2; k++) {
        vec2 at = k == 0 ? Hands.xy : Hands.zw;
        float code = float(k + 1);
        float on = Select.x == code ? 1.0 : (Select.y == code ? 0.5 : 0.0);
        float d = length((texCoord - at) * aspect);
        c += Tint.rgb * on * smoothstep(0.006, 0.0, abs(d - 0.06));
    }
    fragColor = vec4(c, 1.0);
}
