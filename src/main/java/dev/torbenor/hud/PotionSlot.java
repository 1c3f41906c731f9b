package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.render.GlyphAtlas;

import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_6880;

/**
 * One pre-allocated capsule-sized slot of the potion widget's "separate" mode.
 *
 * Each slot fills and empties itself as effects come and go;
 * {@code width()}/{@code height()} report 0 while empty (outside edit mode),
 * so an empty slot takes up no space.
 */
public final class PotionSlot extends HudElement {

    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    final int index;
    private GlyphAtlas bold;

    public PotionSlot(int index) {
        // Default positions stack down by 0.09 per index, so index 2 starts at y 0.50.
        super("potion_slot_" + index, 0.045f, 0.32f + index * 0.09f);
        this.index = index;
    }

    private void ensureLoaded() {
        if (bold == null) bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
    }

    /** True while the chat screen is open. */
    static boolean isEditMode() {
        return class_310.method_1551().field_1755 instanceof class_408;
    }

    private boolean isActiveMode() {
        return PotionLayoutMode.get() == PotionLayoutMode.Mode.SEPARATE;
    }

    private Map.Entry<class_6880<class_1291>, PotionEffectTracker.EffectState> entry() {
        // In BLOCK mode this is always null, so slots never read the tracker then. It assumes
        // refresh already ran this frame.
        return isActiveMode() ? PotionEffectTracker.entryAt(index) : null;
    }

    @Override
    public float width() {
        // Width and height share one condition, so a slot is either 22×58 or zero in both. In
        // SEPARATE mode it stays sized while the chat screen is open, even when empty.
        return isActiveMode() && (entry() != null || isEditMode()) ? PotionCapsuleRenderer.CAPSULE_W : 0;
    }

    @Override
    public float height() {
        return isActiveMode() && (entry() != null || isEditMode()) ? PotionCapsuleRenderer.CAPSULE_H : 0;
    }

    @Override
    public void render(class_332 context, float x, float y) {
        if (!isActiveMode()) return;
        Map.Entry<class_6880<class_1291>, PotionEffectTracker.EffectState> entry = entry();
        ensureLoaded();
        if (entry == null) {
            // Odd indices pass true, so placeholder capsules alternate.
            if (isEditMode()) PotionCapsuleRenderer.drawGhost(context, bold, x, y, (index % 2) == 1);
            return;
        }
        PotionCapsuleRenderer.draw(context, bold, x, y, entry.getKey(), entry.getValue());
    }
}
