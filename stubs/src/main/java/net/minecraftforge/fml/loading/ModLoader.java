// Stand-in for Forge's mod loading: finds the mods (class path roots holding META-INF/mods.toml), reads
// their classes' annotations with ASM without loading them, builds each @Mod class, registers the
// @Mod.EventBusSubscriber classes on their bus, loads the registered configs from <gameDir>/config and
// posts ModConfigEvent.Loading and FMLCommonSetupEvent. DragonMineZ's own subscribers are registered too.
package net.minecraftforge.fml.loading;

import com.dragonminez.common.init.entities.MainEntities;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.TickHandler;
import com.dragonminez.server.events.players.combat.CombatEvent;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    public static final List<Object> MODS = new ArrayList<>();
    public static final List<ModConfig> CONFIGS = new ArrayList<>();

    /** The game folder: the system property "gameDir", else the working folder. */
    public static Path gameDir() { return Paths.get(System.getProperty("gameDir", ".")); }

    public static void loadMods() throws Exception {
        MainEntities.register();
        MinecraftForge.EVENT_BUS.register(TickHandler.class);
        MinecraftForge.EVENT_BUS.register(CombatEvent.class);
        MinecraftForge.EVENT_BUS.register(StatsProvider.class);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<ScannedClass> scanned = new ArrayList<>();
        // Only class path roots are searched; a mods folder under the game folder, which Forge
        // reads, is never scanned.
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
            visitResource(url, modsToml -> scanRoot(modsToml.getParent().getParent(), scanned));
        }
        for (ScannedClass found : scanned) {
            if (found.modId == null) continue;
            ModLoadingContext.get().activeModId = found.modId;
            // Mods are built in the order the scan met their classes, with no sorting by
            // dependencies.
            MODS.add(Class.forName(found.name).getDeclaredConstructor().newInstance());
        }
        for (ScannedClass found : scanned) {
            // Subscribers are registered on every side, since this annotation has no Dist filter
            // like Forge's.
            if (!found.subscriber) continue;
            ("MOD".equals(found.bus) ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(found.name));
        }
        // Every registered config, SERVER ones included, is loaded here at startup; Forge loads
        // SERVER configs per world.
        for (ModConfig config : ModLoadingContext.get().configs) {
            Path file = gameDir().resolve("config").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            // No file watcher is set, so edits made while the game runs are not reloaded, unlike
            // Forge's config tracker.
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
            data.load();
            if (config.getSpec().correct(data) > 0) data.save();
            config.setConfigData(data);
            CONFIGS.add(config);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
    }

    private static final class ScannedClass {
        String name;
        String modId;
        boolean subscriber;
        String bus = "FORGE";
    }

    public interface PathVisitor {
        void visit(Path path) throws IOException;
    }

    /** Hands the visitor a class path resource (found by URL) as a Path, whether in a folder or a jar. */
    public static void visitResource(URL url, PathVisitor visitor) throws IOException, URISyntaxException {
        String spec = url.toString();
        if (spec.startsWith("jar:")) {
            try (FileSystem jar = FileSystems.newFileSystem(Paths.get(new URI(spec.substring(4, spec.indexOf("!/")))))) {
                visitor.visit(jar.getPath(spec.substring(spec.indexOf("!/") + 1)));
            }
        } else {
            visitor.visit(Paths.get(url.toURI()));
        }
    }

    private static void scanRoot(Path root, List<ScannedClass> out) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    ScannedClass found = read(new ClassReader(in));
                    if (found.modId != null || found.subscriber) out.add(found);
                }
            }
        }
    }

    private static ScannedClass read(ClassReader reader) {
        ScannedClass found = new ScannedClass();
        found.name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public void visit(String name, Object value) { found.modId = (String) value; }
                    };
                }
                if (!SUBSCRIBER.equals(descriptor)) return null;
                found.subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visitEnum(String name, String desc, String value) { found.bus = value; }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found;
    }
}
