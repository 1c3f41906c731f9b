// Stand-in for the host (Minecraft): ChatScreen, the chat input line. Enter sends through the network
// handler (which prints it): text starting with "/" as a command, else as chat.
package net.minecraft;

public class class_408 extends class_437 {
    protected class_342 field_2382;
    private final String originalText;

    public class_408(String originalText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalText = originalText;
    }

    @Override
    protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43471("chat.editBox"));
        field_2382.method_1880(256);
        field_2382.method_1858(false);
        field_2382.method_1852(originalText);
        method_37063(field_2382);
        method_25395(field_2382);
    }

    /**
     * The game refreshes its command suggestions here; this body does nothing.
     */
    private void method_23945(String text) {
    }

    @Override
    public boolean method_25400(class_11905 input) {
        String before = field_2382.method_1882();
        boolean handled = super.method_25400(input);
        if (!before.equals(field_2382.method_1882())) method_23945(field_2382.method_1882());
        return handled;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (key == 257 || key == 335) {
            String text = field_2382.method_1882().trim();
            class_634 handler = field_22787.method_1562();
            if (!text.isEmpty() && handler != null) {
                if (text.startsWith("/")) handler.method_45730(text.substring(1));
                else handler.method_45729(text);
            }
            field_22787.method_1507(null);
            return true;
        }
        // Up and Down do not bring back earlier sent messages here, unlike the game's chat
        // history.
        String before = field_2382.method_1882();
        boolean handled = super.method_25404(input);
        if (!before.equals(field_2382.method_1882())) method_23945(field_2382.method_1882());
        return handled;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        field_2382.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
