// Stand-in for the host (Minecraft): DamageSource, what dealt a blow.
package net.minecraft;

public class class_1282 {
    private final class_1297 attacker;

    public class_1282(class_1297 attacker) {
        this.attacker = attacker;
    }

    public class_1297 attacker() {
        return attacker;
    }
}
