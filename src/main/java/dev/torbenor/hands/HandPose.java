/*
 * Holds a position offset and a scale for each arm in one static Stored record, and keeps that
 * record in a JSON file in the Fabric config directory. The getters and mutators use the right*
 * fields when the arm equals class_1306.field_6183, and the left* fields for any other value. move
 * and resize clamp every result, load clamps whatever the file contains, and save writes a
 * temporary file first and then moves it over the real one.
 */
package dev.torbenor.hands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.torbenor.TorbeNor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1306;

public final class HandPose {
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
   private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torbenor_hands.json");
   /**
    * Limits applied to every value: x and y in -0.3..0.3, z in -0.3..0.5, scale in 0.2..3.0.
    */
   private static final float MIN_SCALE = 0.2F;
   private static final float MAX_SCALE = 3.0F;
   private static final float REACH = 0.3F;
   private static final float NEAR = -0.3F;
   private static final float FAR = 0.5F;
   /**
    * Replaced wholesale by load; it starts at the default pose of zero offsets and scale 1.
    */
   private static HandPose.Stored stored = new HandPose.Stored();

   private HandPose() {
   }

   public static float x(class_1306 arm) {
      return arm == class_1306.field_6183 ? stored.rightX : stored.leftX;
   }

   public static float y(class_1306 arm) {
      return arm == class_1306.field_6183 ? stored.rightY : stored.leftY;
   }

   public static float z(class_1306 arm) {
      return arm == class_1306.field_6183 ? stored.rightZ : stored.leftZ;
   }

   public static float scale(class_1306 arm) {
      return arm == class_1306.field_6183 ? stored.rightScale : stored.leftScale;
   }

   /**
    * An arm counts as moved when any offset differs from 0, or the scale differs from 1, by more
    * than 1e-4.
    */
   public static boolean moved(class_1306 arm) {
      return Math.abs(x(arm)) > 1.0E-4F || Math.abs(y(arm)) > 1.0E-4F || Math.abs(z(arm)) > 1.0E-4F || Math.abs(scale(arm) - 1.0F) > 1.0E-4F;
   }

   /**
    * Deltas are added and then clamped, so a push past a limit stops at the limit: rightX 0.25
    * plus 0.1 gives 0.3.
    */
   public static void move(class_1306 arm, float dx, float dy, float dz) {
      if (arm == class_1306.field_6183) {
         stored.rightX = clampReach(stored.rightX + dx);
         stored.rightY = clampReach(stored.rightY + dy);
         stored.rightZ = clampDepth(stored.rightZ + dz);
      } else {
         stored.leftX = clampReach(stored.leftX + dx);
         stored.leftY = clampReach(stored.leftY + dy);
         stored.leftZ = clampDepth(stored.leftZ + dz);
      }
   }

   /**
    * Scale changes multiply: 2.5 times 1.5 would be 3.75 and is clamped to 3.0, and an amount of 0
    * gives the minimum of 0.2.
    */
   public static void resize(class_1306 arm, float amount) {
      if (arm == class_1306.field_6183) {
         stored.rightScale = clampScale(stored.rightScale * amount);
      } else {
         stored.leftScale = clampScale(stored.leftScale * amount);
      }
   }

   public static void reset(class_1306 arm) {
      if (arm == class_1306.field_6183) {
         stored.rightX = 0.0F;
         stored.rightY = 0.0F;
         stored.rightZ = 0.0F;
         stored.rightScale = 1.0F;
      } else {
         stored.leftX = 0.0F;
         stored.leftY = 0.0F;
         stored.leftZ = 0.0F;
         stored.leftScale = 1.0F;
      }
   }

   private static float clampReach(float value) {
      return Math.max(-REACH, Math.min(REACH, value));
   }

   private static float clampDepth(float value) {
      return Math.max(NEAR, Math.min(FAR, value));
   }

   private static float clampScale(float value) {
      return Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
   }

   public static void load() {
      if (Files.isRegularFile(FILE)) {
         try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, in which case the current pose is kept; fields
            // missing from the file keep the record's defaults.
            HandPose.Stored read = GSON.fromJson(reader, HandPose.Stored.class);
            if (read != null) {
               stored = read;
               // Values read from the file are clamped into the same ranges that the mutators
               // enforce.
               stored.rightX = clampReach(stored.rightX);
               stored.rightY = clampReach(stored.rightY);
               stored.rightZ = clampDepth(stored.rightZ);
               stored.rightScale = clampScale(stored.rightScale);
               stored.leftX = clampReach(stored.leftX);
               stored.leftY = clampReach(stored.leftY);
               stored.leftZ = clampDepth(stored.leftZ);
               stored.leftScale = clampScale(stored.leftScale);
            }
         } catch (IOException | RuntimeException e) {
            TorbeNor.LOGGER.warn("Failed to load hand pose, using defaults: {}", e.getMessage());
         }
      }
   }

   /**
    * The left arm becomes a copy of the right with x negated, placing it on the opposite side; the
    * right arm is left unchanged.
    */
   public static void mirror() {
      stored.leftX = -stored.rightX;
      stored.leftY = stored.rightY;
      stored.leftZ = stored.rightZ;
      stored.leftScale = stored.rightScale;
   }

   public static void save() {
      Path parent = FILE.getParent();
      if (parent != null) {
         try {
            Files.createDirectories(parent);
         } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to create directories for hand pose: {}", e.getMessage());
            return;
         }
      }

      // Writing to a sibling file first leaves the existing file intact if the write fails part
      // way.
      Path tempFile = FILE.resolveSibling(FILE.getFileName().toString() + ".tmp");

      try {
         try (Writer writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
            GSON.toJson(stored, writer);
         }

         try {
            // An atomic replacement is tried first; where the file system cannot do one, a plain
            // replacing move is used instead.
            Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
         } catch (AtomicMoveNotSupportedException e) {
            Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING);
         }
      } catch (IOException | RuntimeException e) {
         TorbeNor.LOGGER.error("Failed to save hand pose: {}", e.getMessage());

         // On failure the partial temporary file is removed, and a failure to remove it is
         // ignored.
         try {
            Files.deleteIfExists(tempFile);
         } catch (IOException ignored) {
         }
      }
   }

   /**
    * The field names serve as the JSON keys, because Gson maps fields by name.
    */
   private static final class Stored {
      float rightX;
      float rightY;
      float rightZ;
      float rightScale = 1.0F;
      float leftX;
      float leftY;
      float leftZ;
      float leftScale = 1.0F;

      private Stored() {
      }
   }
}
