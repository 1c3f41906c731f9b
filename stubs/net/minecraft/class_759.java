// Stand-in for the host (Minecraft): HeldItemRenderer; first-person hands, hooked by HeldItemRendererMixin, draw nothing here.
package net.minecraft;

public class class_759 {
    public void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress,
                            class_1799 stack, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
    }

    protected void method_3219(class_4587 matrices, class_11659 queue, int light, float equipProgress,
                               float swingProgress, class_1306 arm) {
    }

    /** HandRenderType: which hands are drawn this frame. */
    public static final class class_5773 {
        public final boolean field_28387;
        public final boolean field_28388;

        /**
         * Any pair can be made, both false too; the game's type is an enum of fixed cases.
         */
        public class_5773(boolean mainHand, boolean offHand) {
            this.field_28387 = mainHand;
            this.field_28388 = offHand;
        }
    }
}
