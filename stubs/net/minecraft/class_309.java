// Stand-in for the host (Minecraft): Keyboard. The launcher feeds key and character events here; they go
// to the open screen as in the game, and with no screen open a press counts on the key's bindings.
package net.minecraft;

public class class_309 {
    /** GLFW key event: action 1 press, 2 repeat, 0 release. */
    public void method_1466(long window, int action, class_11908 input) {
        int key = input.comp_4795();
        // A release only clears the held state and never reaches the open screen, unlike
        // Minecraft, which also passes releases to the screen's key-released hook.
        if (action == 0) {
            class_304.setKeyPressed(key, false);
            return;
        }
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            screen.method_25404(input);
        } else if (action == 1) {
            class_304.setKeyPressed(key, true);
            class_304.onKeyPressed(key);
            openInWorld(key);
        }
    }

    /** In a world, Escape pauses and T or / opens the chat, as the game's default keys do. */
    private static void openInWorld(int key) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        if (key == 256) client.method_1507(new class_433(true));
        else if (key == 84) client.method_1507(new class_408(""));
        else if (key == 47) client.method_1507(new class_408("/"));
    }

    /** A typed character goes to the open screen. */
    public void onChar(long window, class_11905 input) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            screen.method_25400(input);
        }
    }
}
