/*
 * Gathers every translation key the mod uses by scanning each Java source under src/main/java with
 * three regular expressions. It then loads the three lang JSON files from the classpath and
 * reports each key a file lacks. Keys are collected in a sorted set, so duplicates collapse and
 * the failure message lists them in order. All languages are checked before the single assertion,
 * so one run shows every gap at once.
 */
package dev.torbenor.i18n;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.torbenor.TorbeNor;
import org.junit.jupiter.api.Test;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Every translation key the code asks for has a string in each of the mod's lang files (en_us, ru_ru, uk_ua). */
class TranslationKeysTest {
    /** Keys handed straight to I18n.get, GuiLocalization.tr or Text.translatable. */
    private static final Pattern ASKED = Pattern.compile("(?:I18n\\.get|\\btr|method_43471|method_43469)\\(\\s*\"([a-z0-9_.]+)\"");
    /** The mod's own keys kept in fields first (menu rows, key-binding names). */
    private static final Pattern OWN = Pattern.compile("\"((?:key\\.)?torbenor\\.[a-z0-9_.]+)\"");
    /** GuiLocalization picks its category keys in switches before asking. */
    private static final Pattern ANY = Pattern.compile("\"([a-z_]+(?:\\.[a-z0-9_]+)+)\"");

    @Test
    void everyKeyTheCodeAsksForResolvesInEveryLanguage() throws Exception {
        Set<String> keys = new TreeSet<>();
        // The path is relative, so it resolves against the working directory, which must be the
        // project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String source = Files.readString(file);
                collect(ASKED, source, keys);
                collect(OWN, source, keys);
                // ANY matches any dotted lower-case string literal, so it runs on GuiLocalization
                // alone; elsewhere a literal such as "foo.bar" would wrongly become a required
                // key.
                if (file.endsWith("GuiLocalization.java")) collect(ANY, source, keys);
            }
        }
        // The game's own strings, which its lang files hold.
        keys.removeIf(key -> key.equals("connect.aborted") || key.startsWith("multiplayer.status."));
        // The host names a key-binding category key.category.<namespace>.<path> (TorbeNor.TORBENOR_CATEGORY).
        keys.add("key.category." + TorbeNor.MOD_ID + ".main");
        // A floor on the count catches a scan that found almost nothing, for instance a wrong
        // working directory or a broken pattern, which would otherwise pass with no misses.
        assertTrue(keys.size() > 50, "the scan found too few keys: " + keys);

        // A key missing from one file shows the raw key to players of that language alone.
        List<String> missing = new ArrayList<>();
        for (String lang : List.of("en_us", "ru_ru", "uk_ua")) {
            JsonObject strings;
            // If a lang file is absent, the stream is null and InputStreamReader throws
            // NullPointerException, so the test fails before any miss is listed.
            try (var in = TranslationKeysTest.class.getResourceAsStream("/assets/torbenor/lang/" + lang + ".json")) {
                strings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            // Each miss is recorded as language then key, for example ru_ru: torbenor.some_key, so
            // the assertion shows every gap in every file together.
            keys.stream().filter(key -> !strings.has(key)).forEach(key -> missing.add(lang + ": " + key));
        }
        assertEquals(List.of(), missing);
    }

    /**
     * Adds capture group 1 of every match; in each pattern that group is the key itself, without
     * its quotes.
     */
    private static void collect(Pattern pattern, String source, Set<String> into) {
        Matcher m = pattern.matcher(source);
        while (m.find()) into.add(m.group(1));
    }
}
