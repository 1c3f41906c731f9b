/*
 * Shows a frozen capture of the menu panel as a textured plane in the world, then either breaks it
 * into flying shards or pushes it away from the camera while it fades out. start grabs the screen
 * through ScreenCapture and builds a plane basis from the camera's yaw and pitch. It fixes an
 * origin DISTANCE units ahead of the camera and turns the panel rectangle into world half-sizes
 * and texture bounds; in shatter mode it also fills the shard pool. Each render call advances
 * elapsed, switches the effect off once the mode's duration is reached, and emits quads relative
 * to the current camera. All state is static and shared, so a new start replaces any running
 * effect, and render draws nothing until start has succeeded.
 */
package dev.torbenor.clickgui;

import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.render.ScreenCapture;

import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders the freeze-frame of the menu as a 3D object inside the world,
 * then either shatters it into shards that scatter around the player or
 * zooms it out away from the camera.
 * The mode is read from the "Close Animation" setting of {@link ModuleRegistry#closeAnimation()}.
 *
 * <p>The freeze-frame comes from {@link ScreenCapture}.</p>
 *
 * <p>The geometry is placed at a fixed distance along the camera's forward
 * axis and translated relative to the camera position.</p>
 */
public final class MenuCloseEffect
{
    public enum Mode { SHATTER, ZOOM_OUT }

    /**
     * An 8 by 5 grid gives the 40 pooled shards; buildShards fills the pool column by column.
     */
    private static final int   COLS      = 8;
    private static final int   ROWS      = 5;
    private static final int   SHARDS    = COLS * ROWS;
    /**
     * Measured in the same units that render adds to elapsed; shard fade and motion are timed
     * against this value as well.
     */
    private static final float SHATTER_DURATION    = 2.6f;

    private static final float ZOOM_DURATION       = 3.23f;

    /**
     * World units from the camera to the plane; start also uses it to size the plane so it covers
     * the same screen area the panel did.
     */
    private static final float DISTANCE            = 1.6f;

    /**
     * Pulls shards along the plane's up axis, not the world's vertical axis.
     */
    private static final float GRAVITY             = 1.15f;

    /**
     * The zoom quad travels ZOOM_END_DISTANCE - DISTANCE = 1.8 units along the plane normal.
     */
    private static final float ZOOM_END_DISTANCE = 3.4f;

    /**
     * The zoom quad starts 14% larger than the captured panel.
     */
    private static final float ZOOM_START_SCALE = 1.14f;

    private MenuCloseEffect() {}

    /**
     * Reused on every start, so no shards are allocated per close.
     */
    private static final Shard[]     SHARD_POOL = new Shard[SHARDS];
    private static final Random RANDOM =

            new Random()
    ;
    /**
     * Scratch values reused for every vertex; spin holds the rotation of the shard being drawn and
     * is set in renderShatter before quad reads it.
     */
    private static final Vector3f scratch = new Vector3f();
    private static final Vector3f corner  = new Vector3f();
    private static final Quaternionf spin = new Quaternionf();

    /**
     * Plane basis written by start: right is horizontal from yaw, normal points forward, and up is
     * right crossed with normal.
     */
    private static final Vector3f planeRight = new Vector3f();

    private static final Vector3f planeUp = new Vector3f();

    private static final Vector3f planeNormal = new Vector3f();

    private static Mode      mode;
    private static boolean   active;
    private static float     elapsed;
    /**
     * World position of the plane centre, fixed at start so the plane stays put in the world while
     * the camera moves.
     */
    private static class_243 origin;

    /**
     * Half-sizes of the panel in world units at DISTANCE.
     */
    private static float windowHalfW;

    private static float windowHalfH;

    /**
     * Texture bounds of the panel inside the capture; V is flipped, so minV belongs to the top
     * edge and is larger than maxV.
     */
    private static float windowMinU;

    private static float windowMaxU;

    private static float windowMinV;

    private static float windowMaxV;

    static
    {
        for (int i = 0; i < SHARDS; ++i)
            SHARD_POOL[i] =

                    new Shard();

        origin = class_243.field_1353;

        // Default only; render reads mode only after start has set it.
        mode = Mode.SHATTER;
    }

    public static boolean active()
    {
        return active;
    }

    /**
     * Maps the {@link ModuleRegistry#closeAnimation()} setting to the effect mode.
     * Missing or unknown values fall back to shatter.
     */
    private static Mode selectedMode()
    {
        ModeSetting closeAnimation = ModuleRegistry.closeAnimation();

        // A null setting or any value other than the exact, case-sensitive "Zoom Out" gives
        // shatter.
        return closeAnimation != null && "Zoom Out".equals(closeAnimation.current())
                ? Mode.ZOOM_OUT
                : Mode.SHATTER;
    }

    /**
     * Grabs the captured frame and arms the effect in front of the camera.
     *
     * @param windowX panel left edge in GUI-scaled coordinates
     * @param windowY panel top edge in GUI-scaled coordinates
     * @param windowW panel width in GUI-scaled coordinates
     * @param windowH panel height in GUI-scaled coordinates
     * @return {@code true} when the effect was armed
     */
    public static boolean start(float windowX, float windowY, float windowW, float windowH)
    {
        class_310 client = class_310.method_1551();

        // Bails out before touching any state, so a failed start leaves any earlier run unchanged.
        if (client.field_1687 == null || client.method_22683() == null)
            return false;

        class_4184 camera = client.field_1773.method_19418();

        if (camera == null || !ScreenCapture.grab())
            return false;

        float yaw = (float) Math.toRadians(camera.method_19330());
        float pitch = (float) Math.toRadians(camera.method_19329());
        float cosPitch = (float) Math.cos(pitch);

        // Forward direction from yaw and pitch: yaw 0 and pitch 0 give (0, 0, 1), and yaw 90
        // degrees gives (-1, 0, 0).
        planeNormal.set(
                (float) -(Math.sin(yaw) * cosPitch),
                (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * cosPitch)
        ).normalize();

        // At yaw 0, right is (-1, 0, 0), and right crossed with the normal (0, 0, 1) gives up (0,
        // 1, 0).
        planeRight.set((float) -Math.cos(yaw), 0.0f, (float) -Math.sin(yaw)).normalize();
        planeRight.cross(planeNormal, planeUp).normalize();

        class_243 cameraPos = camera.method_71156();
        origin = cameraPos.method_1031(planeNormal.x * DISTANCE, planeNormal.y * DISTANCE, planeNormal.z * DISTANCE);

        float scale = (float) client.method_22683().method_4495();
        float fbWidth = client.method_22683().method_4489();
        float fbHeight = client.method_22683().method_4506();

        float vFov = (float) Math.toRadians(client.field_1690.method_41808().method_41753().intValue());
        // Height of the view at DISTANCE divided by framebuffer rows; at 70 degrees and 1080 rows
        // that is 2 * 1.6 * tan(35°) / 1080 ≈ 0.00207 units per pixel.
        float unitsPerPixel = 2.0f * DISTANCE * (float) Math.tan(vFov * 0.5f) / fbHeight;

        // Scaling turns GUI coordinates into framebuffer pixels, which is the space the capture
        // and fbWidth/fbHeight use.
        float rectX = windowX * scale;
        float rectY = windowY * scale;
        float rectW = windowW * scale;
        float rectH = windowH * scale;

        windowHalfW = rectW * unitsPerPixel * 0.5f;
        windowHalfH = rectH * unitsPerPixel * 0.5f;

        windowMinU = rectX / fbWidth;
        windowMaxU = (rectX + rectW) / fbWidth;
        windowMinV = 1.0f - (rectY / fbHeight);
        windowMaxV = 1.0f - ((rectY + rectH) / fbHeight);

        mode = selectedMode();

        // Zoom needs no shards, so the pool keeps its old data in that mode.
        if (mode == Mode.SHATTER)
            buildShards(rectX, rectY, rectW, rectH, fbWidth, fbHeight);

        // The effect is armed only after every field is set, so render never sees half-built
        // state.
        elapsed = 0.0f;
        active = true;

        return true;
    }

    /**
     * Slices the captured window into a jittered grid and gives every piece an
     * outward burst, gravity, and a slightly delayed start so the break reads as
     * brittle glass instead of a synchronized wobble.
     */
    private static void buildShards(float rectX, float rectY, float rectW, float rectH, float fbWidth, float fbHeight)
    {
        float[] cols = edges(COLS);
        float[] rows = edges(ROWS);

        int index = 0;

        for (int col = 0; col < COLS; ++col)
        {
            for (int row = 0; row < ROWS; ++row)
            {
                // The pool index equals col * ROWS + row.
                Shard shard = SHARD_POOL[index++];
                float u0 = cols[col];
                float u1 = cols[col + 1];
                float v0 = rows[row];
                float v1 = rows[row + 1];

                shard.minU = (rectX + u0 * rectW) / fbWidth;

                shard.maxU = (rectX + u1 * rectW) / fbWidth;

                shard.minV = 1.0f - ((rectY + v0 * rectH) / fbHeight);

                shard.maxV = 1.0f - ((rectY + v1 * rectH) / fbHeight);

                // Cell centre relative to the panel centre, in the range -0.5 to 0.5.
                float centerU = (u0 + u1) * 0.5f - 0.5f;
                float centerV = (v0 + v1) * 0.5f - 0.5f;

                // For example, a first-column cell from 0 to 0.125 has centerU -0.4375 and so
                // centerX ≈ -0.875 * windowHalfW; Y is negated because v grows downward.
                shard.centerX = centerU * 2.0f * windowHalfW;
                shard.centerY = -centerV * 2.0f * windowHalfH;
                shard.halfW = (u1 - u0) * windowHalfW;
                shard.halfH = (v1 - v0) * windowHalfH;

                // The outward factor is 0.42 to 0.88 and scales with distance from the centre, so
                // edge shards fly faster; velY gets up to 0.16 extra upward, and velZ falls
                // between -0.075 and 0.225, mostly away from the camera.
                float outward = 0.42f + RANDOM.nextFloat() * 0.46f;
                shard.velX = centerU * outward + (RANDOM.nextFloat() - 0.5f) * 0.14f;
                shard.velY = -centerV * outward + RANDOM.nextFloat() * 0.16f;
                shard.velZ = (RANDOM.nextFloat() - 0.25f) * 0.30f;

                float ax = RANDOM.nextFloat() - 0.5f;
                float ay = RANDOM.nextFloat() - 0.5f;
                float az = RANDOM.nextFloat() - 0.5f;
                float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);

                // Guards the division below against a near-zero random axis.
                if (len < 0.0001f)
                {
                    ax = 1.0f;
                    ay = 0.0f;
                    az = 0.0f;
                    len = 1.0f;
                }

                shard.axisX = ax / len;
                shard.axisY = ay / len;

                shard.axisZ = az / len;

                // Spin rate falls between -1.05 and 1.05 radians per unit of elapsed; delay falls
                // between 0 and 0.22.
                shard.spinRate = (RANDOM.nextFloat() - 0.5f) * 2.1f;
                shard.delay = RANDOM.nextFloat() * 0.22f;
            }
        }
    }

    private static float[] edges(int cells)
    {
        // With 8 cells, step is 0.125 and each inner edge moves by at most ±0.034, less than half
        // a step, so edges never cross; the fixed ends make the shards tile the panel exactly.
        float[] result = new float[cells + 1];

        result[0] = 0.0f;

        result[cells] = 1.0f;

        float step = 1.0f / cells;

        for (int i = 1; i < cells; ++i)
            result[i] = i * step + (RANDOM.nextFloat() - 0.5f) * step * 0.55f;

        return result;
    }

    /**
     * Advances and draws the effect. Draws nothing once the chosen mode finishes.
     */
    public static void render(WorldRenderContext context)
    {
        if (!active)
            return;

        class_310 client = class_310.method_1551();
        float duration = mode == Mode.SHATTER ? SHATTER_DURATION : ZOOM_DURATION;

        // Capping each frame's step at 0.1 keeps a long stall from skipping most of the animation.
        elapsed += Math.min(client.method_61966().method_60636() / 20.0f, 0.1f);

        if (elapsed >= duration)
        {
            active = false;

            return;
        }

        class_4597 consumers = context.consumers();
        class_4587 poseStack = context.matrices();

        class_4184 camera = client.field_1773.method_19418();

        // Time has already advanced here, so a skipped frame still counts toward the duration.
        if (consumers == null || poseStack == null || camera == null)
            return;

        class_4588 buffer = consumers.method_73477(class_12249.method_76002(ScreenCapture.textureId()));

        class_243 cameraPos = camera.method_71156();

        // The push and pop around the draw keep the shared pose stack balanced; translating by
        // origin minus camera makes the vertices camera-relative.
        poseStack.method_22903();
        poseStack.method_22904(origin.field_1352 - cameraPos.field_1352, origin.field_1351 - cameraPos.field_1351,
                origin.field_1350 - cameraPos.field_1350);

        Matrix4f matrix = poseStack.method_23760().method_23761();

        if (mode == Mode.SHATTER)
            renderShatter(buffer, matrix);
        else
            renderZoomOut(buffer, matrix);

        poseStack.method_22909();
    }

    private static void renderShatter(class_4588 buffer, Matrix4f matrix)
    {
        for (Shard shard : SHARD_POOL)
        {
            // Before its delay runs out, t is 0 and the shard sits still at its grid position.
            float t = Math.max(0.0f, elapsed - shard.delay);
            float life = Math.min(1.0f, t / SHATTER_DURATION);
            // Alpha stays at 255 until life 0.62, then eases down; shards at 2 or less are
            // skipped.
            int alpha = Math.round(255.0f * (1.0f - smoothstep(0.62f, 1.0f, life)));

            if (alpha <= 2)
                continue;

            float offX = shard.centerX + shard.velX * t;
            // Projectile motion: with t 1 and velY 0.3, offY = centerY + 0.3 - 0.575.
            float offY = shard.centerY + shard.velY * t - GRAVITY * 0.5f * t * t;

            float offZ = shard.velZ * t;

            spin.identity().rotateAxis(shard.spinRate * t, shard.axisX, shard.axisY, shard.axisZ);

            quad(buffer, matrix, shard.halfW, shard.halfH, offX, offY, offZ,
                    shard.minU, shard.maxU, shard.minV, shard.maxV, alpha, true);
        }
    }

    private static void renderZoomOut(class_4588 buffer, Matrix4f matrix)
    {
        float life = Math.min(1.0f, elapsed / ZOOM_DURATION);
        // Ease-out curve: at life 0.5, eased ≈ 1 - 0.5^2.2 ≈ 0.78, so travel ≈ 1.41.
        float eased = 1.0f - (float) Math.pow(1.0 - life, 2.2);
        float travel = (ZOOM_END_DISTANCE - DISTANCE) * eased;
        // The zoom begins fading at life 0.2, much earlier than the shards.
        int alpha = Math.round(255.0f * (1.0f - smoothstep(0.20f, 1.0f, life)));

        if (alpha <= 2)
            return;

        // Size stays constant, so the shrinking seen on screen comes only from the growing
        // distance.
        quad(buffer, matrix, windowHalfW * ZOOM_START_SCALE, windowHalfH * ZOOM_START_SCALE, 0.0f, 0.0f, travel,
                windowMinU, windowMaxU, windowMinV, windowMaxV, alpha, false);
    }

    private static void quad(class_4588 buffer, Matrix4f matrix, float halfW, float halfH,
                             float offX, float offY, float offZ,
                             float minU, float maxU, float minV, float maxV, int alpha, boolean rotated)
    {
        // Corners run (-1,-1), (-1,1), (1,1), (1,-1), each paired with the matching texture
        // corner.
        emit(buffer, matrix, halfW, halfH, offX, offY, offZ, -1, -1, minU, minV, alpha, rotated);

        emit(buffer, matrix, halfW, halfH, offX, offY, offZ, -1, 1, minU, maxV, alpha, rotated);

        emit(buffer, matrix, halfW, halfH, offX, offY, offZ, 1, 1, maxU, maxV, alpha, rotated);

        emit(buffer, matrix, halfW, halfH, offX, offY, offZ, 1, -1, maxU, minV, alpha, rotated);
    }

    private static void emit(class_4588 buffer, Matrix4f matrix, float halfW, float halfH,
                             float offX, float offY, float offZ, float signX, float signY,
                             float u, float v, int alpha, boolean rotated)
    {
        // signY is negated, so signY -1 lands at +halfH, the top, where minV also sits.
        corner.set(signX * halfW, -signY * halfH, 0.0f);

        // Rotating before the offset makes each shard spin about its own centre.
        if (rotated)
            spin.transform(corner);

        corner.add(offX, offY, offZ);

        // Maps local (x, y, z) into world space as right * x + up * y + normal * z.
        scratch.set(planeRight.x * corner.x, planeRight.y * corner.x, planeRight.z * corner.x);

        scratch.add(planeUp.x * corner.y, planeUp.y * corner.y, planeUp.z * corner.y);

        scratch.add(planeNormal.x * corner.z, planeNormal.y * corner.z, planeNormal.z * corner.z);

        // White colour leaves the texture as captured apart from alpha; the last call gets the
        // negated plane normal, which points back toward the camera.
        buffer.method_22918(matrix, scratch.x, scratch.y, scratch.z)
                .method_1336(255, 255, 255, alpha)
                .method_22913(u, v)
                .method_60796(0, 10)
                .method_22921(240, 240)
        
                .method_22914(-planeNormal.x, -planeNormal.y, -planeNormal.z);
    }

    /**
     * Hermite smoothstep clamped to 0..1; for edges 0.62 and 1, x 0.81 gives t 0.5 and a result of
     * 0.5.
     */
    private static float smoothstep(float edge0, float edge1, float x)
    {
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));

        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * Per-shard data: texture bounds, rest centre and half-size in plane units, velocity, unit
     * spin axis, spin rate and start delay.
     */
    private static final class Shard
    {
        float minU;
        float maxU;
        float minV;
        float maxV;

        float centerX;
        float centerY;

        float halfW;
        float halfH;

        float velX;
        float velY;
        float velZ;

        float axisX;
        float axisY;

        float axisZ;

        float spinRate;
        float delay;
    }
}
