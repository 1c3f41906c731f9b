// Stand-in for the host (Minecraft): TextFieldWidget, a one-line editable text field. Typing appends at
// the end; Backspace and Delete remove the last character.
package net.minecraft;

import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private Predicate<String> predicate = s -> true;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** Refused when the predicate rejects it; cut to the max length. */
    public void method_1852(String newText) {
        if (!predicate.test(newText)) return;
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1862(boolean visible) {
        field_22764 = visible;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** Clicking inside focuses the field (the screen sets the focus when this returns true). */
    @Override
    public void onClick(class_11909 click, boolean doubled) {
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (!method_25370() || !field_22763 || !input.method_74227()) return false;
        String next = text + input.method_74226();
        if (next.length() <= maxLength && predicate.test(next)) text = next;
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!method_25370() || !field_22763) return false;
        int key = input.comp_4795();
        if ((key == 259 || key == 261) && !text.isEmpty()) {
            String next = text.substring(0, text.length() - 1);
            if (predicate.test(next)) text = next;
            return true;
        }
        // The arrow, Home and End keys are taken without effect because there is no cursor; the
        // game moves the cursor with them.
        return key == 262 || key == 263 || key == 268 || key == 269;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        }
        int textX = drawsBackground ? x + 4 : x;
        int textY = drawsBackground ? y + (field_22759 - 8) / 2 : y;
        // Unlike the game, the whole text is drawn with no cursor, no selection and no clipping or
        // scrolling to the field's width.
        context.method_51430(textRenderer, class_5481.of(text), textX, textY, 0xFFE0E0E0, true);
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_27535(textRenderer, placeholder, textX, textY, 0xFF707070);
        }
    }
}
