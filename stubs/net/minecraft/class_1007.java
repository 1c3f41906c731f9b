// Stand-in for the host (Minecraft): PlayerEntityRenderer; its name label (hooked by PlayerLabelMixin) draws nothing here.
package net.minecraft;

public class class_1007 {
    protected void method_4213(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
    }
}
