// Stand-in for the host (Minecraft): PlayerEntity, a living entity with a profile, inventory and attack timing.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1796 cooldowns = new class_1796();
    /** The open screen handler; the player's own inventory one when nothing is open. */
    public class_1703 field_7512 = new class_1703();

    public class_1657(class_638 world, GameProfile profile) {
        super(world, 0.6F, 1.8F);
        this.profile = profile;
    }

    @Override
    protected float eyeHeight() { return 1.62F; }

    GameProfile profile() { return profile; }
    public UUID method_5667() { return profile.id(); }
    public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }

    public class_1661 method_31548() { return inventory; }
    public class_1796 method_7357() { return cooldowns; }
    public class_1799 method_6047() { return inventory.method_5438(inventory.method_67532()); }
    public class_1799 method_6079() { return inventory.method_5438(class_1661.OFF_HAND); }
    /**
     * Always the right arm here, unlike the game, which reads the player's main-arm setting.
     */
    public class_1306 method_6068() { return class_1306.field_6183; }
    public class_3419 method_5634() { return class_3419.field_15248; }
    public boolean method_7325() { return false; }

    /** No attack is pending between blows here, so every swing is fully charged. */
    public float method_7261(float baseTime) { return 1.0F; }

    /** Ticks for a full charge: 20 / attack speed, with the bare-hand speed of 4. */
    public float method_7279() { return 5.0F; }

    /** There is no server here to apply the blow; the mod's own code reacts to the hit. */
    public void method_7324(class_1297 target) {
    }
}
