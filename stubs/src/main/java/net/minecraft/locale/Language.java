// Stand-in for Minecraft's Language: the en_us texts of every assets/<namespace>/lang/en_us.json found on
// the class path (folders and jars), read with Gson.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.ModLoader;

public class Language {
    private static Map<String, String> texts;

    /**
     * This is static here and loads on the first call, whereas Minecraft reaches getOrDefault
     * through Language.getInstance().
     */
    public static synchronized String getOrDefault(String key) {
        if (texts == null) {
            texts = new HashMap<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets"))) {
                    ModLoader.visitResource(url, Language::readAll);
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return texts.getOrDefault(key, key);
    }

    private static void readAll(Path assets) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path lang : (Iterable<Path>) namespaces.map(ns -> ns.resolve("lang/en_us.json"))::iterator) {
                if (!Files.exists(lang)) continue;
                try (Reader reader = Files.newBufferedReader(lang)) {
                    texts.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        }
    }
}
