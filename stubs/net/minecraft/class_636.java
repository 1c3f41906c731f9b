// Stand-in for the host (Minecraft): ClientPlayerInteractionManager; hooked by ClientPlayerInteractionManagerMixin.
package net.minecraft;

public class class_636 {
    public void method_2918(class_1657 player, class_1297 target) {
        // No attack packet is sent and no spectator check is made first, unlike the game.
        player.method_7324(target);
    }
}
