/*
 * Turns an int key code into a fixed label by testing ranges in order: the three mouse codes, any
 * other negative as unbound, ASCII letters and digits, the function and keypad-digit ranges, then
 * a switch for single keys.
 */
package dev.torbenor.clickgui;

/**
 * Short upper-case labels for bound keys, as both GUIs and the key-bind HUD show them. A fixed
 * table rather than the host's localized key names, so labels stay short (the classic GUI cuts
 * them past 8 characters) and need no game window.
 */
public final class KeyNames {
    private KeyNames() {}

    /**
     * @param code a GLFW key code, or the classic GUI's mouse codes -100/-99/-98 (buttons 1/2/3)
     * @return the label, never null; "NONE" for any other negative code, which means unbound
     */
    public static String of(int code) {
        // The mouse codes are tested before the negative check, which would otherwise turn them
        // into NONE.
        if (code == -100) return "M1";
        if (code == -99) return "M2";
        if (code == -98) return "M3";
        if (code < 0) return "NONE";
        // GLFW codes of letters and digits are their ASCII characters.
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) return String.valueOf((char) code);
        // The offset 289 makes 290 read F1 and 314 read F25.
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        // 320 gives KP0 and 329 gives KP9; keypad operators from 330 up are in the switch.
        if (code >= 320 && code <= 329) return "KP" + (code - 320);
        return switch (code) {
            case 32 -> "SPACE";
            case 39 -> "'";
            case 44 -> ",";
            case 45 -> "-";
            case 46 -> ".";
            case 47 -> "/";
            case 59 -> ";";
            case 61 -> "=";
            case 91 -> "[";
            case 92 -> "\\";
            case 93 -> "]";
            case 96 -> "`";
            case 256 -> "ESC";
            case 257 -> "ENTER";
            case 258 -> "TAB";
            case 259 -> "BKSP";
            case 260 -> "INSERT";
            case 261 -> "DELETE";
            case 262 -> "RIGHT";
            case 263 -> "LEFT";
            case 264 -> "DOWN";
            case 265 -> "UP";
            case 266 -> "PGUP";
            case 267 -> "PGDN";
            case 268 -> "HOME";
            case 269 -> "END";
            case 280 -> "CAPS";
            case 281 -> "SCROLL";
            case 282 -> "NUMLOCK";
            case 283 -> "PRINT";
            case 284 -> "PAUSE";
            case 330 -> "KP.";
            case 331 -> "KP/";
            case 332 -> "KP*";
            case 333 -> "KP-";
            case 334 -> "KP+";
            case 335 -> "KPENTER";
            case 336 -> "KP=";
            case 340 -> "LSHIFT";
            case 341 -> "LCTRL";
            case 342 -> "LALT";
            case 343 -> "LSUPER";
            case 344 -> "RSHIFT";
            case 345 -> "RCTRL";
            case 346 -> "RALT";
            case 347 -> "RSUPER";
            case 348 -> "MENU";
            // Any unlisted code keeps its number, e.g. 500 gives KEY500, so distinct codes still
            // get distinct labels.
            default -> "KEY" + code;
        };
    }
}
