// Stand-in for the part of Forge's mod launcher that boots Mixin: a -javaagent that starts the real Mixin
// library with MixinAgentService and applies the mixin configs named in the agent argument to classes of the
// system class loader as they load.
package net.minecraftforge.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Usage: {@code -javaagent:dmz-host-stubs.jar=a.mixins.json[,b.mixins.json]}. */
public final class MixinAgent {
    /** Every Throwable met while transforming (the JVM would otherwise drop it silently). Tests assert it is empty. */
    public static final List<Throwable> FAILURES = new CopyOnWriteArrayList<>();
    /** Dotted names of the classes whose bytes Mixin changed. */
    public static final Set<String> MIXED = ConcurrentHashMap.newKeySet();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (args != null) {
            Arrays.stream(args.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(Mixins::addConfiguration);
        }
        MixinAgentService service = (MixinAgentService) MixinService.getService();
        service.gotoDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new Transformer(transformer), false);
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(Module module, ClassLoader loader, String name, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (redefined != null || name == null || name.indexOf('.') >= 0
                    || loader != ClassLoader.getSystemClassLoader()) {
                return null;
            }
            String dotted = name.replace('/', '.');
            try {
                byte[] out = mixin.transformClassBytes(dotted, dotted, bytes);
                if (out == null || out == bytes || Arrays.equals(out, bytes)) {
                    return null;
                }
                MIXED.add(dotted);
                return out;
            } catch (Throwable t) {
                System.err.println("[MixinAgent] failed to transform " + dotted + ":");
                t.printStackTrace();
                FAILURES.add(t);
                return null;
            }
        }
    }
}
