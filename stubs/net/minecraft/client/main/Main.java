// Stand-in client main: creates the stand-in game, runs the Fabric entrypoints and plays a session file,
// one command a line (README lists them), printing a status line each tick.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.MixinClassLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The game is built by boot and played through run or main, whereas Minecraft's own main parses
 * launch options and enters the real game loop.
 */
public final class Main {
    private static Minecraft minecraft;
    private static final List<int[]> releaseAfterTick = new ArrayList<>();
    private static int ticks;
    private static double lastClickX, lastClickY;
    private static BufferedImage frame;
    private static String status = "";

    private Main() {}

    /**
     * This method takes only a session file path from args[0], whereas Minecraft's main reads
     * options such as the username and game directory.
     */
    public static void main(String[] args) throws Exception {
        boot();
        for (String raw : Files.readAllLines(Path.of(args[0]))) {
            String line = raw.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + line + ": " + e.getMessage());
            }
        }
    }

    /** Creates the game once and calls the mods' client entrypoints. */
    public static Minecraft boot() throws ReflectiveOperationException {
        if (minecraft == null) {
            minecraft = new Minecraft();
            MixinClassLoader.runClientEntrypoints();
        }
        return minecraft;
    }

    public static String status() { return status; }
    public static BufferedImage frame() { return frame; }

    /** Plays session lines; a screen that stays open is drawn again so its next click meets the fresh layout. */
    public static void run(String... lines) {
        for (String line : lines) {
            String[] a = line.trim().split("\\s+");
            command(a, line.trim().substring(a[0].length()).trim());
            if (!a[0].equals("tick") && minecraft.gui.screen() != null) frame = minecraft.gameRenderer.render(1f);
        }
    }

    private static void command(String[] a, String rest) {
        LocalPlayer player = minecraft.player;
        Screen screen = minecraft.gui.screen();
        switch (a[0]) {
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "press", "hold" -> key(a[1], a[0].equals("press"));
            case "release" -> { int[] k = keyCode(a[1]); KeyMapping.set(InputConstants.Type.values()[k[0]], k[1], false); }
            case "type" -> { if (screen != null) rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c))); }
            case "click" -> {
                lastClickX = Double.parseDouble(a[1]);
                lastClickY = Double.parseDouble(a[2]);
                mouse(lastClickX, lastClickY);
                if (screen != null) {
                    screen.mouseClicked(mouseEvent(lastClickX, lastClickY), false);
                    screen.mouseReleased(mouseEvent(lastClickX, lastClickY));
                }
            }
            case "drag" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                if (screen != null) {
                    screen.mouseClicked(mouseEvent(lastClickX, lastClickY), false);
                    screen.mouseDragged(mouseEvent(x, y), x - lastClickX, y - lastClickY);
                    screen.mouseReleased(mouseEvent(x, y));
                }
                mouse(x, y);
            }
            case "scroll" -> { if (screen != null) screen.mouseScrolled(lastClickX, lastClickY, 0, Double.parseDouble(a[1])); }
            case "move" -> { player.moveX = Double.parseDouble(a[1]); player.moveY = Double.parseDouble(a[2]); player.moveZ = Double.parseDouble(a[3]); }
            case "ground" -> player.onGround = on(a[1]);
            case "view" -> minecraft.gameRenderer.mainCamera().detached = a[1].equals("third");
            case "focus" -> minecraft.windowActive = on(a[1]);
            case "fire" -> player.onFire = on(a[1]);
            case "size" -> { minecraft.getWindow().guiScaledWidth = Integer.parseInt(a[1]); minecraft.getWindow().guiScaledHeight = Integer.parseInt(a[2]); }
            case "spawn" -> {
                LivingEntity mob = new LivingEntity(minecraft.level, a[1], Float.parseFloat(a[2]));
                double yaw = Math.toRadians(player.getYRot());
                mob.setPos(player.getX() - Math.sin(yaw) * 3, player.getY(), player.getZ() + Math.cos(yaw) * 3);
                minecraft.hitResult = new EntityHitResult(mob);
            }
            case "attack" -> {
                if (!(minecraft.hitResult instanceof EntityHitResult hit) || !(hit.getEntity() instanceof LivingEntity target)) {
                    throw new IllegalStateException("nothing under the crosshair");
                }
                player.swing();
                InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, minecraft.level, InteractionHand.MAIN_HAND, target, hit);
                if (result != InteractionResult.FAIL) target.hurt(Float.parseFloat(a[1]));
                if (!target.isAlive()) minecraft.hitResult = null;
            }
            case "give" -> {
                Item item = switch (a[1]) {
                    case "totem" -> Items.TOTEM_OF_UNDYING;
                    case "helmet" -> Items.DIAMOND_HELMET;
                    case "chestplate" -> Items.DIAMOND_CHESTPLATE;
                    case "leggings" -> Items.DIAMOND_LEGGINGS;
                    case "boots" -> Items.DIAMOND_BOOTS;
                    default -> throw new IllegalArgumentException("unknown item " + a[1]);
                };
                player.setItemSlot(a.length > 2 ? EquipmentSlot.valueOf(a[2].toUpperCase(Locale.ROOT)) : item.slot, new ItemStack(item));
            }
            // Any hurt uses up a held totem here, even when nothing would have killed the player,
            // whereas Minecraft spends a totem only on damage that would be lethal.
            case "hurt" -> {
                player.hurtTime = 10;
                // a held totem is used up, as when it saves the player
                if (player.getMainHandItem().is(Items.TOTEM_OF_UNDYING)) player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                else if (player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            }
            case "shot" -> {
                try {
                    Path file = FabricLoader.getInstance().getGameDir().resolve(a[1]);
                    Files.createDirectories(file.toAbsolutePath().getParent());
                    ImageIO.write(frame != null ? frame : minecraft.gameRenderer.render(1f), "png", file.toFile());
                    System.out.println("shot " + file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    private static void tick() {
        minecraft.tick();
        for (int[] k : releaseAfterTick) KeyMapping.set(InputConstants.Type.values()[k[0]], k[1], false);
        releaseAfterTick.clear();
        ticks++;
        frame = minecraft.gameRenderer.render(minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true));
        status = statusLine();
        System.out.println(status);
    }

    // With a screen open a key goes to the screen; otherwise to the mappings bound to it (a press lets go after the next tick).
    private static void key(String name, boolean press) {
        int[] k = keyCode(name);
        InputConstants.Type type = InputConstants.Type.values()[k[0]];
        if (minecraft.gui.screen() != null) {
            if (type == InputConstants.Type.KEYBOARD) minecraft.gui.screen().keyPressed(new KeyEvent(k[1], k[1], 0));
            return;
        }
        KeyMapping.set(type, k[1], true);
        if (type == InputConstants.Type.MOUSE && k[1] == InputConstants.MOUSE_BUTTON_LEFT) minecraft.player.swing();
        if (press) releaseAfterTick.add(k);
    }

    private static int[] keyCode(String name) {
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "RSHIFT" -> new int[]{0, InputConstants.KEY_RSHIFT};
            case "RCTRL" -> new int[]{0, InputConstants.KEY_RCONTROL};
            case "ESCAPE" -> new int[]{0, InputConstants.KEY_ESCAPE};
            case "BACKSPACE" -> new int[]{0, InputConstants.KEY_BACKSPACE};
            case "C" -> new int[]{0, InputConstants.KEY_C};
            case "W" -> new int[]{0, InputConstants.KEY_W};
            case "A" -> new int[]{0, InputConstants.KEY_A};
            case "S" -> new int[]{0, InputConstants.KEY_S};
            case "D" -> new int[]{0, InputConstants.KEY_D};
            case "MOUSE1" -> new int[]{1, InputConstants.MOUSE_BUTTON_LEFT};
            case "MOUSE3" -> new int[]{1, InputConstants.MOUSE_BUTTON_RIGHT};
            default -> new int[]{0, Integer.parseInt(name)};
        };
    }

    private static MouseButtonEvent mouseEvent(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, 0));
    }

    private static void mouse(double x, double y) {
        minecraft.gameRenderer.mouseX = (int) x;
        minecraft.gameRenderer.mouseY = (int) y;
    }

    private static boolean on(String word) { return word.equals("on"); }

    private static String statusLine() {
        Screen screen = minecraft.gui.screen();
        Matrix4f hand = minecraft.gameRenderer.handsRenderer.mainHandPose, view = minecraft.gameRenderer.viewPose;
        Vector3f handAngles = hand.getEulerAnglesZYX(new Vector3f()), viewAngles = view.getEulerAnglesZYX(new Vector3f());
        var geometry = minecraft.gameRenderer.lastSubmits;
        return String.format(Locale.ROOT,
                "tick %d | screen %s | msg %s | fov %.1f | time %d | rain %.1f | thunder %.1f | fps limit %d | gamma %.1f"
                        + " | hand (%.2f, %.2f, %.2f) x%.2f rot (%.0f, %.0f, %.0f) | view (%.2f, %.2f) roll %.1f | fire %s"
                        + " | geometry lines %d, quads %d, lightning %d",
                ticks, screen == null ? "-" : screen.getClass().getSimpleName(),
                minecraft.gui.overlayMessage == null ? "-" : minecraft.gui.overlayMessage.getString().replaceAll("\u00a7.", ""),
                minecraft.gameRenderer.mainCamera().getFov(), minecraft.level.getDefaultClockTime(),
                minecraft.level.getRainLevel(1f), minecraft.level.getThunderLevel(1f),
                minecraft.getFramerateLimitTracker().getFramerateLimit(), minecraft.options.gamma().get(),
                hand.m30(), hand.m31(), hand.m32(), hand.getScale(new Vector3f()).x,
                Math.toDegrees(handAngles.x), Math.toDegrees(handAngles.y), Math.toDegrees(handAngles.z),
                view.m30(), view.m31(), Math.toDegrees(viewAngles.z),
                Float.isNaN(ScreenEffectRenderer.fireTop) ? "-" : String.format(Locale.ROOT, "%.2f", ScreenEffectRenderer.fireTop),
                geometry.count(RenderTypes.lines()), geometry.count(RenderTypes.debugQuads()), geometry.count(RenderTypes.lightning()));
    }
}
