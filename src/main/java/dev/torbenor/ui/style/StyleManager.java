/*
 * Keeps the active menu style in one static field and pushes style changes out to the menu config,
 * the module registry and the screen being shown. setStyle stores and applies a style only when it
 * differs from the current one, while setStyleSilently only stores it.
 */
package dev.torbenor.ui.style;

import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.ui.CustomMultiplayerScreen;
import dev.torbenor.ui.MainMenuScreen;
import dev.torbenor.ui.editor.MainMenuConfig;

import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.class_500;

public final class StyleManager {
   /**
    * Starts as VANILLA, unlike the BETA fallback in MenuStyle.fromName.
    */
   private static MenuStyle currentStyle = MenuStyle.VANILLA;

   private StyleManager() {
   }

   public static MenuStyle getStyle() {
      return currentStyle;
   }

   public static void setStyle(MenuStyle style) {
      if (style != null && currentStyle != style) {
         currentStyle = style;
         applyStyle(style);
      }
   }

   /**
    * Nothing is saved and no screen is swapped here until applyStyle runs.
    */
   public static void setStyleSilently(MenuStyle style) {
      if (style != null) {
         currentStyle = style;
      }
   }

   public static void applyStyle(MenuStyle style) {
      if (style == null) return;
      MainMenuConfig cfg = MainMenuConfig.get();

      cfg.applyPreset(style);
      MainMenuConfig.save();
      ModuleRegistry.syncFromMenuConfig();
      ConfigManager.save();

      class_310 mc = class_310.method_1551();
      // Without an instance, the configs are still saved but no screen is replaced.
      if (mc == null) return;

      if (style == MenuStyle.BETA) {
         // The second check keeps a MainMenuScreen that is already shown from being rebuilt.
         if (mc.field_1755 instanceof class_442 && !(mc.field_1755 instanceof MainMenuScreen)) {
            mc.method_1507(new MainMenuScreen());
         } else if (mc.field_1755 instanceof class_500 && !(mc.field_1755 instanceof CustomMultiplayerScreen)) {
            mc.method_1507(new CustomMultiplayerScreen(null));
         }
      } else if (style == MenuStyle.VANILLA) {
         if (mc.field_1755 instanceof MainMenuScreen) {
            mc.method_1507(new class_442());
         } else if (mc.field_1755 instanceof CustomMultiplayerScreen) {
            // The rebuilt class_500 gets a new class_442 as its argument, while
            // CustomMultiplayerScreen above is given null.
            mc.method_1507(new class_500(new class_442()));
         }
      }
   }
}
