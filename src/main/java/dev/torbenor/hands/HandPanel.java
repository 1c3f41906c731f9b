/*
 * Draws the hand-pose editor panel at a fixed spot in the top-left corner while HandEditor is
 * active, and handles clicks on it. render lays out a title, a readout for each arm and one button
 * per ACTIONS entry, easing each button's hover spring. press hit-tests the same button rows,
 * applies the chosen action through HandPose and saves the pose at once. renderHint draws a
 * separate hint box centred near the bottom of the screen.
 */
package dev.torbenor.hands;

import dev.torbenor.TorbeNor;
import dev.torbenor.render.GlassPanelPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.ui.Spring;
import dev.torbenor.ui.Theme;

import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class HandPanel {
   private static final class_2960 TEXT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
   private static final class_2960 TEXT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");
   private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
   private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
   private static final float X = 8.0F;
   private static final float Y = 8.0F;
   private static final float WIDTH = 124.0F;
   private static final float PADDING = 7.0F;
   private static final float ROW = 14.0F;
   private static final float TITLE_SIZE = 6.4F;
   private static final float LABEL_SIZE = 5.2F;
   /**
    * The order of entries here is the row order in both render and press.
    */
   private static final HandPanel.Action[] ACTIONS = new HandPanel.Action[]{
      new HandPanel.Action("Reset right", HandPanel.Kind.RESET_RIGHT),
      new HandPanel.Action("Reset left", HandPanel.Kind.RESET_LEFT),
      new HandPanel.Action("Reset both", HandPanel.Kind.RESET_BOTH),
      new HandPanel.Action("Mirror to left", HandPanel.Kind.MIRROR)
   };
   private static GlyphAtlas text;
   private static GlyphAtlas bold;
   /**
    * Timestamp of the previous render, used to step the hover springs.
    */
   private static long lastFrame = System.nanoTime();

   private HandPanel() {
   }

   /**
    * Panel height, in the same units as X and Y. With four actions it is 41 + 56 + 7 - 4 = 100, so
    * the panel spans y 8 to 108.
    */
   private static float height() {
      return 41.0F + ACTIONS.length * ROW + PADDING - 4.0F;
   }

   public static boolean press(double mouseX, double mouseY) {
      // While the editor is active, any click inside the panel is consumed, even one that misses
      // every button; clicks outside the panel return false.
      if (HandEditor.active() && inside(mouseX, mouseY)) {
         float top = rowsTop();

         for (int i = 0; i < ACTIONS.length; i++) {
            // Each row is ROW tall, but only its top 12 units respond, leaving a 2-unit gap
            // between buttons; the first row covers y 49 up to 61.
            if (mouseY >= top + i * ROW && mouseY < top + (i + 1) * ROW - 2.0F) {
               apply(ACTIONS[i].kind);
               // Every applied action is written to disk immediately.
               HandPose.save();
               return true;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * RESET_BOTH resets the two arms in turn, and MIRROR copies the right arm's pose onto the left.
    */
   private static void apply(HandPanel.Kind kind) {
      switch (kind) {
         case RESET_RIGHT:
            HandPose.reset(class_1306.field_6183);
            break;
         case RESET_LEFT:
            HandPose.reset(class_1306.field_6182);
            break;
         case RESET_BOTH:
            HandPose.reset(class_1306.field_6183);
            HandPose.reset(class_1306.field_6182);
            break;
         case MIRROR:
            HandPose.mirror();
      }
   }

   public static boolean inside(double mouseX, double mouseY) {
      return mouseX >= X && mouseX < X + WIDTH && mouseY >= Y && mouseY < Y + height();
   }

   public static void render(class_332 context, double mouseX, double mouseY) {
      if (HandEditor.active()) {
         ensureLoaded();
         long now = System.nanoTime();
         // The frame time is capped at 0.05 s so the springs do not jump after a long pause.
         double delta = Math.min((now - lastFrame) / 1.0E9, 0.05);
         lastFrame = now;
         float h = height();
         GlassPanelPipeline.draw(context, X, Y, WIDTH, h, argb(Theme.glassTint(), 238));
         NeonEdge.frame(context, X, Y, WIDTH, h, 23, 0.9F);
         // Layout cursor: the title sits at 15, the readouts at 26 and 35, and 5 units of space
         // put the first button at 49. That value must match rowsTop for clicks to line up with
         // what is drawn.
         float cursor = 15.0F;
         MsdfText.draw(context, bold, "View Model", 15.0F, cursor, TITLE_SIZE, argb(Theme.lighten(Theme.accent(), 0.3F), 255));
         cursor += 11.0F;
         cursor = readout(context, "right", class_1306.field_6183, cursor);
         cursor = readout(context, "left", class_1306.field_6182, cursor);
         cursor += 5.0F;

         for (int i = 0; i < ACTIONS.length; i++) {
            HandPanel.Action action = ACTIONS[i];
            float top = cursor + i * ROW;
            // Hover is tested against the button's drawn horizontal span, x 12 to 128.
            boolean hovered = mouseX >= 12.0 && mouseX < 128.0 && mouseY >= top && mouseY < top + ROW - 2.0F;
            action.hover.step(hovered ? 1.0 : 0.0, delta);
            button(context, action, top, (float)action.hover.get());
         }
      }
   }

   private static float readout(class_332 context, String name, class_1306 arm, float top) {
      // An unmoved arm shows "default" in dim text; a moved arm shows x, y, z and scale to two
      // decimals.
      boolean moved = HandPose.moved(arm);
      MsdfText.draw(context, text, name, 15.0F, top, LABEL_SIZE, argb(0xFFFFFF, moved ? 165 : 90));
      String value = moved
         ? String.format(
            "%.2f  %.2f  %.2f  ×%.2f",
            HandPose.x(arm),
            HandPose.y(arm),
            HandPose.z(arm),
            HandPose.scale(arm)
         )
         : "default";
      // The value is right-aligned so that it ends at x 125.
      float width = MsdfText.width(text, value, LABEL_SIZE);
      MsdfText.draw(
         context, text, value, 125.0F - width, top, LABEL_SIZE, argb(moved ? Theme.lighten(Theme.accent(), 0.25F) : 0xFFFFFF, moved ? 220 : 70)
      );
      // Each readout advances the cursor by 9 units.
      return top + 9.0F;
   }

   private static void button(class_332 context, HandPanel.Action action, float top, float hover) {
      float left = 12.0F;
      float width = 116.0F;
      float tall = 11.0F;
      // As hover goes from 0 to 1, the background alpha rises from 8 to 34, the label slides right
      // by up to 3 units, and the label alpha rises from 140 to 250.
      RoundedRectPipeline.draw(context, left, top, width, tall, argb(0xFFFFFF, Math.round(8.0F + 26.0F * hover)));
      if (hover > 0.01F) {
         NeonEdge.frame(context, left, top, width, tall, 41, hover * 0.8F);
      }

      MsdfText.draw(
         context, text, action.label, left + 7.0F + 3.0F * hover, top + (tall - LABEL_SIZE) * 0.5F - 1.2F, LABEL_SIZE, argb(0xFFFFFF, Math.round(140.0F + 110.0F * hover))
      );
   }

   public static void renderHint(class_332 context, String hint, boolean held) {
      ensureLoaded();
      float size = 5.6F;
      float width = MsdfText.width(text, hint, size);
      float padding = 9.0F;
      float boxWidth = width + padding * 2.0F;
      float boxHeight = 15.0F;
      // The box is centred horizontally on method_51421 and placed 46 units above method_51443;
      // held brightens both the edge and the text.
      float x = (context.method_51421() - boxWidth) * 0.5F;
      float y = context.method_51443() - 46.0F;
      GlassPanelPipeline.draw(context, x, y, boxWidth, boxHeight, argb(Theme.glassTint(), 225));
      NeonEdge.frame(context, x, y, boxWidth, boxHeight, 57, held ? 1.0F : 0.6F);
      MsdfText.draw(
         context, text, hint, x + padding, y + (boxHeight - size) * 0.5F - 1.1F, size, argb(held ? Theme.lighten(Theme.accent(), 0.45F) : 0xFFFFFF, held ? 245 : 180)
      );
   }

   /**
    * Must equal where render places the first button: 15 + 11 + 9 + 9 + 5 = 49.
    */
   private static float rowsTop() {
      return 49.0F;
   }

   /**
    * The glyph atlases are loaded on the first draw that needs them and kept afterwards.
    */
   private static void ensureLoaded() {
      if (text == null) {
         text = GlyphAtlas.load(TEXT_DATA, TEXT_ATLAS);
      }

      if (bold == null) {
         bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
      }
   }

   /**
    * Replaces any upper byte of rgb with the given alpha; argb(0x123456, 238) gives 0xEE123456.
    */
   private static int argb(int rgb, int alpha) {
      return alpha << 24 | rgb & 0xFFFFFF;
   }

   private static final class Action {
      final String label;
      final HandPanel.Kind kind;
      /**
       * Each action keeps its own spring across frames, so hover fades in and out instead of
       * switching.
       */
      final Spring hover = new Spring(0.0, 900.0, 48.0);

      Action(String label, HandPanel.Kind kind) {
         this.label = label;
         this.kind = kind;
      }
   }

   private static enum Kind {
      RESET_RIGHT,
      RESET_LEFT,
      RESET_BOTH,
      MIRROR;
   }
}
