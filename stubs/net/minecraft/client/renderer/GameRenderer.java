// Stand-in of Minecraft 26.3's GameRenderer: draws one frame into an ARGB image. No rendering engine: the sky
// is a colour, world geometry is projected as flat lines and quads, items are squares.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final ScreenEffectRenderer screenEffectRenderer = new ScreenEffectRenderer();
    public final FirstPersonHandsAndItemsRenderer handsRenderer = new FirstPersonHandsAndItemsRenderer();
    /** The view pose after hurt tilt and bobbing, and the world geometry of the last frame. */
    public final Matrix4f viewPose = new Matrix4f();
    public SubmitNodeStorage lastSubmits = new SubmitNodeStorage();
    public int mouseX, mouseY;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera mainCamera() { return mainCamera; }

    /**
     * The view tilts linearly with the hurt fraction and never turns toward the hurt direction,
     * whereas Minecraft eases the tilt with the sine of the fraction's fourth power and yaws
     * toward the hurt direction around it.
     */
    private void bobHurt(CameraRenderState cameraState, PoseStack poseStack) {
        float hurt = cameraState.entityRenderState.hurtTime / cameraState.entityRenderState.hurtDuration;
        if (hurt > 0) poseStack.rotateDegrees(Axis.ZP, -14f * hurt);
    }

    /**
     * Only the sway, drop and roll are applied here, without the pitch nod Minecraft adds from the
     * cosine of the walk phase.
     */
    private void bobView(CameraRenderState cameraState, PoseStack poseStack) {
        if (!cameraState.entityRenderState.isPlayer) return;
        float walk = cameraState.entityRenderState.backwardsInterpolatedWalkDistance * (float) Math.PI;
        float bob = cameraState.entityRenderState.bob;
        poseStack.translate((float) Math.sin(walk) * bob * 0.5f, -Math.abs((float) Math.cos(walk) * bob), 0f);
        poseStack.rotateDegrees(Axis.ZP, (float) Math.sin(walk) * bob * 3f);
    }

    /**
     * The frame is painted with Java2D into a fresh image rather than on the GPU, and the only
     * level geometry drawn is what COLLECT_SUBMITS listeners submit.
     */
    public BufferedImage render(float partialTick) {
        LocalPlayer player = minecraft.player;
        int w = minecraft.getWindow().getGuiScaledWidth(), h = minecraft.getWindow().getGuiScaledHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        mainCamera.setup(minecraft, partialTick);

        CameraRenderState cameraState = new CameraRenderState();
        cameraState.entityRenderState.isPlayer = true;
        cameraState.entityRenderState.hurtTime = Math.max(0f, player.hurtTime - partialTick);
        cameraState.entityRenderState.backwardsInterpolatedWalkDistance = player.walkDist;
        cameraState.entityRenderState.bob = player.bob;
        PoseStack view = new PoseStack();
        bobHurt(cameraState, view);
        bobView(cameraState, view);
        viewPose.set(view.last().pose());

        float focal = (float) (h / 2.0 / Math.tan(Math.toRadians(mainCamera.getFov()) / 2));
        drawSky(g, w, h, focal);
        SubmitNodeStorage submits = new SubmitNodeStorage();
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(new PoseStack(), submits));
        drawGeometry(g, submits, w, h, focal);
        lastSubmits = submits;

        if (!mainCamera.isDetached()) {
            FirstPersonHandsAndItemsRenderState hands = new FirstPersonHandsAndItemsRenderState();
            hands.attackAnim = player.getAttackAnim(partialTick);
            hands.xRot = player.getXRot();
            hands.mainHandItem = player.getMainHandItem();
            hands.offhandItem = player.getOffhandItem();
            handsRenderer.submitHandsWithItems(partialTick, new PoseStack(), submits, new PlayerRenderState(), hands);
        }
        screenEffectRenderer.submit(minecraft, submits);
        if (!Float.isNaN(ScreenEffectRenderer.fireTop)) {
            g.setColor(new Color(0x99FF7A1A, true));
            int top = Math.round((1f - ScreenEffectRenderer.fireTop) / 2f * h);
            g.fillRect(0, top, w, h - top);
        }

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        for (HudElement element : HudElementRegistry.ELEMENTS.values()) element.extractRenderState(graphics, minecraft.getDeltaTracker());
        if (minecraft.gui.screen() != null) minecraft.gui.screen().extractRenderState(graphics, mouseX, mouseY, partialTick);
        return image;
    }

    // Sky brightness follows the level's clock and weather; the ground's also follows gamma.
    private void drawSky(Graphics2D g, int w, int h, float focal) {
        long time = minecraft.level.getDefaultClockTime();
        float day = (float) (Math.cos((time - 6000) / 24000.0 * 2 * Math.PI) * 0.5 + 0.5);
        float weather = 1f - 0.4f * minecraft.level.getRainLevel(1f) - 0.3f * minecraft.level.getThunderLevel(1f);
        float light = Math.max(day, (float) Math.min(1.0, minecraft.options.gamma().get() / 12.0));
        g.setColor(new Color(0.05f + 0.42f * day * weather, 0.06f + 0.6f * day * weather, 0.14f + 0.86f * day * weather));
        g.fillRect(0, 0, w, h);
        int horizon = Math.round(h / 2f + (float) Math.tan(Math.toRadians(mainCamera.xRot())) * focal);
        g.setColor(new Color(0.06f + 0.12f * light, 0.08f + 0.24f * light, 0.05f + 0.1f * light));
        g.fillRect(0, Math.max(0, horizon), w, h);
    }

    private void drawGeometry(Graphics2D g, SubmitNodeStorage submits, int w, int h, float focal) {
        Matrix4f toView = new Matrix4f(viewPose).rotateX((float) Math.toRadians(mainCamera.xRot()))
                .rotateY((float) Math.toRadians(mainCamera.yRot() + 180f));
        g.setStroke(new BasicStroke(1.5f));
        for (Map.Entry<RenderType, List<SubmitNodeStorage.Vertex>> entry : submits.vertices.entrySet()) {
            List<SubmitNodeStorage.Vertex> vertices = entry.getValue();
            int corners = entry.getKey().lines() ? 2 : 4;
            shapes:
            for (int i = 0; i + corners <= vertices.size(); i += corners) {
                Polygon shape = new Polygon();
                for (int k = 0; k < corners; k++) {
                    Vector3f v = toView.transformPosition(vertices.get(i + k).position(), new Vector3f());
                    // skips shapes reaching behind the camera
                    if (v.z > -0.05f) continue shapes;
                    shape.addPoint(Math.round(w / 2f + v.x / -v.z * focal), Math.round(h / 2f - v.y / -v.z * focal));
                }
                g.setColor(new Color(vertices.get(i).argb(), true));
                if (corners == 2) g.drawLine(shape.xpoints[0], shape.ypoints[0], shape.xpoints[1], shape.ypoints[1]);
                else g.fillPolygon(shape);
            }
        }
    }
}
