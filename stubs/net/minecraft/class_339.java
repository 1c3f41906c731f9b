// Stand-in for the host (Minecraft): ClickableWidget, the base of buttons, fields and sliders.
package net.minecraft;

public abstract class class_339 implements class_364, class_8021 {
    protected int field_22758;
    protected int field_22759;
    private int x;
    private int y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;
    protected boolean hovered;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** Draws the widget when visible, noting whether the cursor is over it. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = isMouseOver(mouseX, mouseY);
        // Unlike the game, the tooltip set through method_47400 is never drawn here; only
        // method_48579 runs.
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** A left click inside an active, visible widget is handled by onClick. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || !field_22764 || click.method_74245() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        // The game plays the button click sound before calling onClick; nothing is played here.
        onClick(click, doubled);
        return true;
    }

    public void onClick(class_11909 click, boolean doubled) {
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25367() {
        return hovered || focused;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_25368() {
        return field_22758;
    }

    @Override
    public int method_25364() {
        return field_22759;
    }

    public int method_55442() {
        return x + field_22758;
    }

    public int method_55443() {
        return y + field_22759;
    }

    public void method_55444(int width, int height, int x, int y) {
        this.field_22758 = width;
        this.field_22759 = height;
        this.x = x;
        this.y = y;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_7919 tooltip() {
        return tooltip;
    }
}
