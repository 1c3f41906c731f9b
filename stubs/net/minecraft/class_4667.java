// Stand-in for the host (Minecraft): GameOptionsScreen, an options page: option rows, a Done footer.
package net.minecraft;

public abstract class class_4667 extends class_437 {
    protected final class_437 parent;
    protected final class_315 gameOptions;
    public final class_8132 field_49503 = new class_8132(this);
    protected class_353 field_51824;

    public class_4667(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(title);
        this.parent = parent;
        this.gameOptions = gameOptions;
    }

    @Override
    protected void method_25426() {
        field_51824 = new class_353(field_22789, 32);
        method_60325();
        method_31387();
        field_51824.widgets().forEach(this::method_37063);
        field_49503.forEachWidget(this::method_37063);
    }

    protected abstract void method_60325();

    protected void method_31387() {
        field_49503.method_48996(class_4185.method_46430(class_5244.field_24334, b -> method_25419()).method_46432(200).method_46431());
    }

    @Override
    public void method_25419() {
        // Options are not saved here; Minecraft's options page writes them to disk when it is
        // removed.
        field_22787.method_1507(parent);
    }
}
