// Stand-in for the host (Minecraft): InGameHud. Its vanilla parts draw nothing here; the overlay message
// is kept and printed.
package net.minecraft;

public class class_329 {
    private class_2561 overlayMessage;

    public void method_1753(class_332 context, class_9779 tickCounter) {
        method_1759(context, tickCounter);
        method_1765(context, tickCounter);
    }

    private void method_1759(class_332 context, class_9779 tickCounter) {
    }

    private void method_1765(class_332 context, class_9779 tickCounter) {
    }

    public void method_1758(class_2561 message, boolean tinted) {
        // tinted is ignored, while in Minecraft it makes the message cycle through colours.
        overlayMessage = message;
        System.out.println("[host] overlay: " + message.getString());
    }

    public class_2561 overlayMessage() {
        return overlayMessage;
    }
}
