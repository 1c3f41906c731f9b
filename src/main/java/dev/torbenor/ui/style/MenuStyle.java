/*
 * Defines the two menu styles, each with a display name and a description, and turns user text
 * into a style by matching either the constant name or the display name, ignoring case.
 */
package dev.torbenor.ui.style;

public enum MenuStyle {
   BETA("Beta", "Flagship aesthetic: asymmetric side navigation, breathing brand mark, and cyber glow."),
   VANILLA("Vanilla", "Authentic enhanced Minecraft aesthetic with iconic pixel-art icons and classic textures.");

   private final String displayName;
   private final String description;

   MenuStyle(String displayName, String description) {
      this.displayName = displayName;
      this.description = description;
   }

   public String displayName() {
      return this.displayName;
   }

   public String description() {
      return this.description;
   }

   /**
    * Null, blank or unmatched input falls back to BETA, so "vanilla" and "Vanilla" both give
    * VANILLA, while "dark" gives BETA.
    */
   public static MenuStyle fromName(String name) {
      if (name != null && !name.isBlank()) {
         for(MenuStyle style : values()) {
            if (style.name().equalsIgnoreCase(name) || style.displayName.equalsIgnoreCase(name)) {
               return style;
            }
         }

         return BETA;
      } else {
         return BETA;
      }
   }
}
