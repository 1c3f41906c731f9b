// Stand-in for the host (Minecraft): Positioner, how a layout places one widget in its cell.
package net.minecraft;

public interface class_7847 {
    class_7847 method_46467();

    static class_7847 create() {
        return new class_7847() {
            @Override
            public class_7847 method_46467() {
                return this;
            }
        };
    }
}
