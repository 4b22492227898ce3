// Stand-in of Minecraft 26.3's RenderTypes: the three the mod draws with.
package net.minecraft.client.renderer.rendertype;

/**
 * Only three render types exist here, where the game defines many more.
 */
public final class RenderTypes {
    private static final RenderType LINES = new RenderType("lines", true);
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", false);
    private static final RenderType LIGHTNING = new RenderType("lightning", false);

    private RenderTypes() {}

    public static RenderType lines() { return LINES; }
    public static RenderType debugQuads() { return DEBUG_QUADS; }
    public static RenderType lightning() { return LIGHTNING; }
}
