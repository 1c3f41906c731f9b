// Stand-in for the host (Minecraft): EntityRenderDispatcher; makes render states, draws nothing.
package net.minecraft;

public class class_898 {
    public class_10017 method_72977(class_1297 entity, float tickProgress) {
        class_10017 state = entity instanceof class_1657 ? new class_10055()
                : entity instanceof class_1309 ? new class_10042() : new class_10017();
        // Only this field is filled; the game's renderer fills the whole state from the entity.
        state.field_53333 = entity.method_5767();
        return state;
    }

    /** The entity renderer is not rebuilt. */
    public void method_72976(class_10017 state, class_12075 camera, double x, double y, double z,
                             class_4587 matrices, class_11659 queue) {
    }
}
