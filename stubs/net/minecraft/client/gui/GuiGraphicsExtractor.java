// Stand-in of Minecraft 26.3's GuiGraphicsExtractor: draws straight into an ARGB image with Java2D.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0) return;
        // Section-sign formatting codes are stripped, so the colours and styles they would set are
        // not applied, unlike Minecraft's text renderer.
        String plain = text.replaceAll("\u00a7.", "");
        if (shadow) {
            g.setColor(new Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
            g.drawString(plain, x + 1, y + 9);
        }
        g.setColor(new Color(argb, true));
        g.drawString(plain, x, y + 8);
    }

    // Items are drawn as placeholder squares.
    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x, y, x + 16, y + 16, 0xFF000000 | (stack.getItem().name.hashCode() & 0x7F7F7F) | 0x404040);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Rectangle r = new Rectangle(x0, y0, x1 - x0, y1 - y0);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    public void disableScissor() {
        scissors.pop();
        g.setClip(scissors.peek());
    }
}
