package dev.torbenor.hud.notify;

import dev.torbenor.ui.Spring;

/** One pop-up on the stack: owns its appear/fade spring, slide-stack spring, and measured width. */
final class ModuleToast {
    /**
     * Milliseconds a toast stays before it starts closing. The renderer compares this against an
     * age it also measures in milliseconds.
     */
    static final float HOLD_MS = 2600f;

    final String name;
    final boolean enabled;
    final long createdAt;
    final Spring appear = new Spring(0, 1500, 34);   // fade + slide
    /**
     * The renderer creates this on the first frame at the toast's own slot, so a new toast appears
     * in place instead of springing in from 0.
     */
    Spring stackY;                                   // lazy; shift when siblings die
    boolean closing;
    float width = 60f;

    ModuleToast(String name, boolean enabled, long createdAt) {
        this.name = name;
        this.enabled = enabled;
        this.createdAt = createdAt;
    }
}
