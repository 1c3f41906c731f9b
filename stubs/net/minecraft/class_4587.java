// Stand-in for the host (Minecraft): MatrixStack, a real push/pop stack of JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(stack.peek().method_23761())));
    }

    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("MatrixStack popped past its base entry");
        }
        stack.pop();
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().method_23761().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().method_23761().scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.peek().method_23761().rotate(rotation);
    }

    /** How many entries are pushed beyond the base, so the launcher can check that pushes and pops pair up. */
    public int depth() {
        return stack.size() - 1;
    }

    /** MatrixStack.Entry. */
    public static final class class_4665 {
        /**
         * Only the position matrix is kept here; Minecraft's entry also holds a normal matrix that
         * scaling and rotation update.
         */
        private final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
}
