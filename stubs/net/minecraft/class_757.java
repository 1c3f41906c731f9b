// Stand-in for the host (Minecraft): GameRenderer, owner of the camera, the projection and the title panorama.
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    private final class_4184 camera = new class_4184();
    private class_766 panorama;

    public class_4184 method_19418() {
        return camera;
    }

    /** Perspective projection for the given vertical FOV (degrees) at the window's aspect. */
    public Matrix4f method_22973(float fov) {
        class_1041 window = class_310.method_1551().method_22683();
        float aspect = window == null ? 16.0F / 9.0F
                : (float) window.method_4489() / Math.max(1, window.method_4506());
        // The far plane is fixed; the game's follows the view distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05F, 1024.0F);
    }

    /** The vanilla title-screen panorama. */
    public class_766 method_71649() {
        if (panorama == null) {
            panorama = new class_766(new class_751(class_2960.method_60656("textures/gui/title/background/panorama")));
        }
        return panorama;
    }

    /** The FOV option in degrees (no zoom or speed effects here); read by GameRendererMixin. */
    private float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return class_310.method_1551().field_1690.method_41808().method_41753();
    }

    /** Hand rendering; hooked by GameRendererMixin, nothing is drawn here. */
    public void method_3172(float tickProgress, boolean sleeping, Matrix4f positionMatrix) {
    }
}
