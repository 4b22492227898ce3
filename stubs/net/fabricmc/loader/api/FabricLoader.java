// Stand-in of Fabric Loader's FabricLoader: the game dir comes from -Dfabric.gameDir (default: working dir).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    /**
     * Reads the property on each call, so start() can move it; Fabric fixes the game dir at
     * launch.
     */
    static FabricLoader getInstance() { return () -> Path.of(System.getProperty("fabric.gameDir", ".")); }
    Path getGameDir();
    default Path getConfigDir() { return getGameDir().resolve("config"); }
}
