// Stand-in of Fabric Loader's class loading: set as the JVM's system class loader, it defines the game,
// Fabric API and mod classes itself, woven by the real Mixin library; everything else goes to the parent.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinClassLoader extends ClassLoader {
    private static final String[] WOVEN = {"net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "net.fabricmc.api.", "com.belrevo."};
    private static boolean mixinReady;

    static { registerAsParallelCapable(); }

    public MixinClassLoader(ClassLoader parent) { super(parent); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isWoven(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = readClass(name);
                if (bytes == null) throw new ClassNotFoundException(name);
                startMixin();
                bytes = MixinService.transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static boolean isWoven(String name) {
        for (String p : WOVEN) if (name.startsWith(p)) return true;
        return false;
    }

    static byte[] readClass(String name) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    // Mixin starts before the first woven class, with the configs that fabric.mod.json names.
    private static synchronized void startMixin() {
        if (mixinReady) return;
        mixinReady = true;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Only plain strings here; Fabric also accepts objects naming a config and an environment.
        for (var config : modJson().getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin did not start", e);
        }
    }

    static JsonObject modJson() {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("fabric.mod.json unreadable", e);
        }
    }

    /** Calls onInitializeClient() of each client entrypoint in fabric.mod.json, as the loader does once the game exists. */
    public static void runClientEntrypoints() throws ReflectiveOperationException {
        for (var entry : modJson().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Only class names here; Fabric also accepts Class::member references and objects with
            // an adapter.
            Class<?> type = Class.forName(entry.getAsString(), true, ClassLoader.getSystemClassLoader());
            type.getMethod("onInitializeClient").invoke(type.getConstructor().newInstance());
        }
    }
}
