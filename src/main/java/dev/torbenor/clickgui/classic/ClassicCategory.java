/*
 * A fixed tab set whose declaration order is the draw order, so reordering constants moves tabs;
 * getName resolves each label through GuiLocalization every time it is called.
 */
package dev.torbenor.clickgui.classic;

import dev.torbenor.clickgui.classic.localization.GuiLocalization;

/**
 * Tabs of the classic GUI, in the order they are drawn left to right. THEME holds no modules: it
 * turns the list area into the theme picker.
 */
public enum ClassicCategory {
    PLAYER, WORLD, UTILITIES, OTHER, INTERFACE, THEME;

    /** The tab label in the current GUI language; also matched by the module search. */
    public String getName() {
        return GuiLocalization.categoryName(this, name());
    }
}
