package dev.torbenor.clickgui;

/** Overrides applied by the Ambience module. */
public final class Ambience {

    private Ambience() {}

    /** The time of day used for rendering: the chosen preset or custom time, kept
     *  within the current day. */
    public static long timeOfDay(long vanilla) {
        ModuleInfo ambience = ModuleRegistry.ambience();
        if (ambience == null || !ambience.enabled()) return vanilla;

        long target = switch (ModuleRegistry.ambienceTime().current()) {
            case "Dawn"     -> 23_200;
            case "Morning"  -> 1_500;
            case "Noon"     -> 6_000;
            case "Sunset"   -> 12_200;
            case "Dusk"     -> 13_400;
            case "Midnight" -> 18_000;
            default         -> (long) ModuleRegistry.ambienceCustom().value();
        };
        // floorDiv and floorMod keep the day index and wrap negative or oversized targets; e.g.
        // vanilla 50,000 at Noon gives 48,000 + 6,000 = 54,000.
        long day = Math.floorDiv(vanilla, 24_000L);
        return day * 24_000L + Math.floorMod(target, 24_000L);
    }
}
