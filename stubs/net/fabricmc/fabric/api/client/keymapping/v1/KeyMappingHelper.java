// Stand-in of Fabric API's KeyMappingHelper: a KeyMapping is live from its construction, so this hands it back.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /**
     * No duplicate check here; Fabric throws on a second mapping with the same name.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) { return mapping; }
}
