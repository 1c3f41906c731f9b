// Stand-in for the host (Minecraft): LanguageManager. It reads every assets/<namespace>/lang/en_us.json on
// the classpath and lays the selected language's files over them, as the game's resource reload does.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_1076 {
    private String language = System.getProperty("torbenor.language", "en_us");
    private Map<String, String> translations;

    public String method_4669() {
        return language;
    }

    /** Selects a language code (e.g. "ru_ru"); translations are reloaded on next use. */
    public void setLanguage(String code) {
        // In the game, setting the code alone changes no text until the next resource reload.
        language = code;
        translations = null;
    }

    public synchronized Map<String, String> translations() {
        if (translations == null) {
            Map<String, String> map = new HashMap<>();
            load(map, "en_us");
            if (!language.equals("en_us")) load(map, language);
            translations = map;
        }
        return translations;
    }

    private static void load(Map<String, String> into, String code) {
        ClassLoader loader = class_1076.class.getClassLoader();
        for (String namespace : namespaces(loader)) {
            try {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/" + code + ".json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Values are kept as written here. The game's loader first turns %d and %f
                        // tokens, with any index or width, into %s, so a "%d" pattern given a
                        // string formats in the game but gives back the bare pattern from
                        // class_1074 here.
                        json.entrySet().forEach(e -> into.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Every directory name under assets/ in any classpath root, dir or jar. */
    static TreeSet<String> namespaces(ClassLoader loader) {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> list = Files.list(Path.of(root.toURI()))) {
                        list.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(JarEntry::getName).filter(n -> n.startsWith("assets/"))
                                .map(n -> n.substring(7)).filter(n -> n.indexOf('/') > 0)
                                .forEach(n -> names.add(n.substring(0, n.indexOf('/'))));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot list assets on the classpath", e);
        }
        return names;
    }
}
