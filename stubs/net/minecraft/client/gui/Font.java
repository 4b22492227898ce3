// Stand-in of Minecraft 26.3's Font: a fixed 6-pixel advance, 9-pixel lines.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        String plain = text.replaceAll("\u00a7.", "");
        return plain.codePointCount(0, plain.length()) * 6;
    }
}
