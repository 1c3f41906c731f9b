// Stand-in for the host (Minecraft): HandledScreen, a container screen over a screen handler. Slots are
// not drawn here; the hooks the mod wraps are kept.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T handler;
    protected class_1735 field_2787;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        method_64508(context, mouseX, mouseY);
        method_71083(context, mouseX, mouseY);
    }

    private void method_64508(class_332 context, int mouseX, int mouseY) {
    }

    private void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
    }

    /**
     * Empty here; in Minecraft a slot click is sent through the interaction manager to the server.
     */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
    }

    private void method_71083(class_332 context, int mouseX, int mouseY) {
    }

    @Override
    public void method_25419() {
        super.method_25419();
    }

    @Override
    public void method_25432() {
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
