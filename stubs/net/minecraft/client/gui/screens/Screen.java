// Stand-in of Minecraft 26.3's Screen: size, init and the input hooks a screen overrides.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public final void init(int width, int height) {
        minecraft = Minecraft.getInstance();
        font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) { return false; }
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }
    public boolean mouseReleased(MouseButtonEvent event) { return false; }
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }
    public boolean charTyped(CharacterEvent event) { return false; }
    public boolean isPauseScreen() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here; Minecraft's Screen first asks shouldCloseOnEsc and also moves
        // focus on Tab and arrow keys, which this stub skips.
        if (event.key() != InputConstants.KEY_ESCAPE) return false;
        onClose();
        return true;
    }
}
