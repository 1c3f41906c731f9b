/*
 * Two languages; each constant's ordinal places its switch segment.
 */
package dev.torbenor.clickgui.classic.localization;

/** Languages the classic GUI's switch offers; the constant names are the switch labels. */
public enum GuiLanguage {
    EN, RU
}
