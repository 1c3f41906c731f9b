/*
 * Shows the macros held by MacroManager as scrollable cards, each with a key button, an on/off
 * toggle and a remove button, and offers a modal dialog for adding a key and command pair. Every
 * state change rebuilds all widgets, so only the fields survive between builds. init reads those
 * fields to decide whether to lay out the dialog or the list. Key presses go first to the dialog's
 * key capture, then to rebinding a listed macro, and otherwise to the base screen. render and init
 * must share the card geometry: top 50, bottom at height - 52, a 28 px pitch and 24 px cards.
 */
package dev.torbenor.ui;

import dev.torbenor.macro.Macro;
import dev.torbenor.macro.MacroManager;
import dev.torbenor.render.BackgroundPipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.render.VanillaStylePipeline;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public final class MacroScreen extends class_437 {

    private final class_437 parent;
    /**
     * The macro whose key button shows "???" and which captures the next key press; it is matched
     * by identity.
     */
    private Macro listeningMacro = null;
    private boolean isAddingModal = false;
    /**
     * -1 means no key has been picked yet; the dialog's label and the save check treat only values
     * above 0 as a chosen key.
     */
    private int addingKey = -1;
    /**
     * While true, the dialog's next key press becomes addingKey.
     */
    private boolean addingKeyListening = false;
    private class_342 addCommandField;
    /**
     * Index of the first macro drawn; init and scrolling clamp it.
     */
    private int scrollOffset = 0;

    public MacroScreen(class_437 parent) {
        super(class_2561.method_43471("torbenor.macro.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int panelW = 340;
        // Centres the 340 px panel: a width of 400 gives panelX 30.
        int panelX = (this.field_22789 - panelW) / 2;

        // The dialog branch returns early, so no cards or bottom buttons exist while it is open;
        // render draws the dialog frame behind these widgets.
        if (isAddingModal) {
            int modalW = 280;
            int modalH = 140;
            int modalX = (this.field_22789 - modalW) / 2;
            // Centres the 280 by 140 dialog: on 400 by 240 its corner is at (60, 50).
            int modalY = (this.field_22790 - modalH) / 2;

            method_37063(class_4185.method_46430(
                    addingKeyListening ? class_2561.method_43471("torbenor.macro.press_key")
                            : (addingKey > 0 ? class_2561.method_43470(new Macro(addingKey, "").getKeyDisplayName()) : class_2561.method_43471("torbenor.macro.select_key")),
                    button -> {
                        // Clicking restarts key capture, and the rebuild swaps the label to the
                        // press-key prompt.
                        addingKeyListening = true;
                        method_41843();
                    }
            ).method_46434(modalX + 20, modalY + 36, modalW - 40, 20).method_46431());

            // Picking a key or a window resize rebuilds the widgets, so the new field takes over the
            // command typed so far.
            String typed = addCommandField != null ? addCommandField.method_1882() : "";
            addCommandField = new class_342(this.field_22793, modalX + 20, modalY + 66, modalW - 40, 20, class_2561.method_43471("torbenor.macro.command"));
            // Commands are capped at 128 characters.
            addCommandField.method_1880(128);
            addCommandField.method_1852(typed);
            addCommandField.method_47404(class_2561.method_43471("torbenor.macro.command_placeholder"));
            method_37063(addCommandField);

            method_37063(class_4185.method_46430(class_2561.method_43471("torbenor.macro.save"), button -> {
                String cmd = addCommandField.method_1882().trim();
                // Saving needs both a picked key and a non-empty trimmed command; otherwise the
                // dialog simply stays open.
                if (addingKey > 0 && !cmd.isEmpty()) {
                    MacroManager.add(addingKey, cmd);
                    isAddingModal = false;
                    addingKey = -1;
                    addingKeyListening = false;
                    method_41843();
                }
            }).method_46434(modalX + 20, modalY + 98, 115, 20).method_46431());

            // Cancel discards the picked key and returns to the list without adding anything.
            method_37063(class_4185.method_46430(class_2561.method_43471("torbenor.macro.cancel"), button -> {
                isAddingModal = false;
                addingKey = -1;
                addingKeyListening = false;
                method_41843();
            }).method_46434(modalX + 145, modalY + 98, 115, 20).method_46431());
            return;
        }

        int listTop = 50;
        int listBottom = this.field_22790 - 52;
        // Rows of 28 px between the list top and bottom: a height of 240 gives (188 - 50) / 28 =
        // 4.
        int visibleCount = (listBottom - listTop) / 28;
        List<Macro> macros = MacroManager.getMacros();
        int maxScroll = Math.max(0, macros.size() - visibleCount);
        // Clamping matters after a removal or a taller window: with 6 macros and 4 rows, the
        // offset cannot exceed 2.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        int cardY = listTop;
        // Stops at the end of the list or when the next 24 px card would pass listBottom. A height
        // of 240 places cards at 50, 78, 106, 134 and 162.
        for (int i = scrollOffset; i < macros.size() && cardY + 24 <= listBottom; i++, cardY += 28) {
            Macro macro = macros.get(i);
            int currentY = cardY;
            // Captured when the button is built, so clicking the "???" button cancels capture,
            // while clicking another macro's key button moves capture to that macro.
            boolean isListening = listeningMacro == macro;
            String keyText = isListening ? "???" : macro.getKeyDisplayName();

            method_37063(class_4185.method_46430(class_2561.method_43470(keyText), button -> {
                listeningMacro = isListening ? null : macro;
                method_41843();
            }).method_46434(panelX + 4, currentY + 2, 48, 20).method_46431());

            class_2561 toggleText = macro.isEnabled() ? class_2561.method_43471("torbenor.macro.on") : class_2561.method_43471("torbenor.macro.off");
            method_37063(class_4185.method_46430(toggleText, button -> {
                // Flips the flag in place and saves before the rebuild refreshes the label.
                macro.setEnabled(!macro.isEnabled());
                MacroManager.save();
                method_41843();
            }).method_46434(panelX + panelW - 74, currentY + 2, 38, 20).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470("✕"), button -> {
                // The rebuild clamps scrollOffset if removal shortened the list.
                MacroManager.remove(macro);
                method_41843();
            }).method_46434(panelX + panelW - 32, currentY + 2, 28, 20).method_46431());
        }

        int btnW = 140;
        int btnGap = 12;
        // Two 140 px buttons with a 12 px gap: a width of 400 gives bottomX 54.
        int bottomX = (this.field_22789 - (btnW * 2 + btnGap)) / 2;
        int bottomY = this.field_22790 - 36;

        method_37063(class_4185.method_46430(class_2561.method_43471("torbenor.macro.add_btn"), button -> {
            isAddingModal = true;
            addingKey = -1;
            // The dialog opens already capturing, so the first key pressed becomes the macro key.
            addingKeyListening = true;
            // A new dialog starts with an empty command, not the last dialog's.
            addCommandField = null;
            method_41843();
        }).method_46434(bottomX, bottomY, btnW, 20).method_46431());

        method_37063(class_4185.method_46430(class_5244.field_24339, button -> method_25419())
                .method_46434(bottomX + btnW + btnGap, bottomY, btnW, 20).method_46431());
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        if (isAddingModal && addingKeyListening) {
            // 256 is the GLFW escape key code. It ends capture without choosing a key, and
            // returning true keeps it from reaching the base screen.
            if (keyCode == 256) {
                addingKeyListening = false;
                method_41843();
                return true;
            }
            addingKey = keyCode;
            addingKeyListening = false;
            method_41843();
            return true;
        }

        if (listeningMacro != null) {
            // The GLFW codes for escape, delete and backspace unbind the macro by setting -1; any
            // other key becomes its new binding.
            if (keyCode == 256 || keyCode == 261 || keyCode == 259) {
                listeningMacro.setKey(-1);
            } else {
                listeningMacro.setKey(keyCode);
            }
            listeningMacro = null;
            MacroManager.save();
            method_41843();
            return true;
        }
        // Anything else, including key presses while the dialog is open but not capturing, goes to
        // the base screen.
        return super.method_25404(input);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!isAddingModal) {
            // The rows that fit between the list's top (50) and bottom (height - 52), as init
            // lays them out, so a short window can still reach the last macros.
            int maxScroll = Math.max(0, MacroManager.getMacros().size() - (this.field_22790 - 52 - 50) / 28);
            // A wheel event moves exactly one row whatever its magnitude; a positive amount moves
            // toward the first macro.
            if (verticalAmount > 0) {
                scrollOffset = Math.max(0, scrollOffset - 1);
                method_41843();
                return true;
            } else if (verticalAmount < 0) {
                scrollOffset = Math.min(maxScroll, scrollOffset + 1);
                method_41843();
                return true;
            }
        }
        // Scrolling inside the dialog, or with no vertical amount, falls through to the base
        // screen.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        MenuStyle style = StyleManager.getStyle();
        // VANILLA draws the options background under a light darkening gradient; any other style
        // draws the pipeline background, a darker gradient and a radial glow near the top.
        if (style == MenuStyle.VANILLA) {
            VanillaStylePipeline.renderOptionsBackground(context, this.field_22789, this.field_22790);
            context.method_25296(0, 0, this.field_22789, this.field_22790, 0x44000000, 0x77000000);
        } else {
            BackgroundPipeline.draw(1.0f);
            context.method_25296(0, 0, this.field_22789, this.field_22790, 0x66000000, 0x99020406);
            GlowPipeline.radial(context, this.field_22789 * 0.5f, 60f, 130f, 0x2200E5FF);
        }

        context.method_27534(this.field_22793, class_2561.method_43471("torbenor.macro.header"), this.field_22789 / 2, 16, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43471("torbenor.macro.subtitle"), this.field_22789 / 2, 30, 0xFFA0A8B8);

        int panelW = 340;
        int panelX = (this.field_22789 - panelW) / 2;
        int listTop = 50;
        int listBottom = this.field_22790 - 52;
        List<Macro> macros = MacroManager.getMacros();

        if (!isAddingModal) {
            if (macros.isEmpty()) {
                context.method_27534(this.field_22793, class_2561.method_43471("torbenor.macro.empty_title"), this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFF888899);
                context.method_27534(this.field_22793, class_2561.method_43471("torbenor.macro.empty_subtitle"), this.field_22789 / 2, this.field_22790 / 2 + 6, 0xFF55FF55);
            } else {
                int cardY = listTop;
                // Uses the same bounds as init, so each card sits under the buttons built for it.
                for (int i = scrollOffset; i < macros.size() && cardY + 24 <= listBottom; i++, cardY += 28) {
                    Macro macro = macros.get(i);
                    // The hover test spans the full panel width and the card's 24 px height, with
                    // inclusive edges.
                    boolean isHovered = mouseX >= panelX && mouseX <= panelX + panelW && mouseY >= cardY && mouseY <= cardY + 24;
                    int bg = isHovered ? 0xDD1B2232 : 0xDD111622;
                    // Disabled macros always get the dim outline; enabled ones use NeonEdge.cool()
                    // only while hovered.
                    int outline = macro.isEnabled() ? (isHovered ? NeonEdge.cool() : 0xFF2A374E) : 0xFF222632;

                    RoundedRectPipeline.draw(context, panelX, cardY, panelW, 24.0f, bg);
                    RoundedRectPipeline.drawOutline(context, panelX, cardY, panelW, 24.0f, outline);

                    String cmdText = macro.getCommand();
                    // The command text starts at panelX + 58 and is trimmed to 204 px, which ends
                    // at panelX + 262, short of the toggle button at panelX + 266.
                    int maxCmdW = panelW - 136;
                    String trimmedCmd = this.field_22793.method_27523(cmdText, maxCmdW);
                    int cmdColor = macro.isEnabled() ? 0xFFFFFFFF : 0xFF7A8294;
                    context.method_25303(this.field_22793, trimmedCmd, panelX + 58, cardY + 8, cmdColor);
                }
            }
        } else {
            int modalW = 280;
            int modalH = 140;
            int modalX = (this.field_22789 - modalW) / 2;
            int modalY = (this.field_22790 - modalH) / 2;
            RoundedRectPipeline.draw(context, modalX, modalY, modalW, modalH, 0xFA0E121B);
            RoundedRectPipeline.drawOutline(context, modalX, modalY, modalW, modalH, NeonEdge.cool());
            context.method_27534(this.field_22793, class_2561.method_43471("torbenor.macro.modal_title"), this.field_22789 / 2, modalY + 14, 0xFFFFFFFF);
        }

        // Drawn last, so the buttons and text field appear over the cards and the dialog frame.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            // Closing returns to the parent screen.
            field_22787.method_1507(parent);
        }
    }
}
