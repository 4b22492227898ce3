/*
 * Draws a two-pane settings menu: a sidebar with search and categories, and a main area showing
 * either module cards or theme palettes. Each render pass redraws everything from scratch and
 * rebuilds hitBoxes, a list of clickable rectangles paired with actions; mouseClicked later walks
 * that list from its end, so clicks always use the layout of the last drawn frame. Module rows are
 * built once from lambdas that read and write DustConfig fields directly, so changes apply at
 * once, and DustConfig.save runs after each click change, on slider release and on close. A slider
 * click stores the track geometry in fields, mouseDragged keeps applying it, and mouseReleased
 * ends the drag.
 */
package com.belrevo.visuals.gui;

import com.belrevo.visuals.config.DustConfig;
import com.belrevo.visuals.theme.DustTheme;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Dark-glass control panel that controls every visual system.
 */
public final class DustMenuScreen extends Screen {

    /**
     * "All" shows every module and "Themes" swaps the grid for the palette panel; every other
     * entry is compared verbatim with each ModuleItem's category string, so the two must match
     * exactly.
     */
    private static final String[] CATEGORIES = {
            "All", "Visuals", "Cosmetics", "World", "ViewModel", "HUD", "Themes"
    };

    /**
     * Rebuilt only by buildCatalog; list order is the order cards are placed into the two grid
     * columns.
     */
    private final List<ModuleItem> modules = new ArrayList<>();
    /**
     * Cleared and refilled every frame, in drawing order, so later boxes sit on top and win
     * clicks.
     */
    private final List<HitBox> hitBoxes = new ArrayList<>();

    /**
     * Any click on a category button resets scroll to 0 and drops search focus.
     */
    private String selectedCategory = "All";
    /**
     * Capped at 28 characters by charTyped; matched case-insensitively against each module's name,
     * description and category.
     */
    private String search = "";
    /**
     * Cleared at the start of every click and set again only when the click lands on the search
     * box.
     */
    private boolean searchFocused = false;
    /** Id of the single expanded module card (null = none). */
    private String expandedModuleId = null;
    /**
     * Pixel offset of the module grid, never negative; its upper bound is enforced on the next
     * render of the grid.
     */
    private int scroll = 0;
    /** Reference to the slider being dragged (option + its track), null when not dragging. */
    private OptionControl draggingSlider = null;
    /**
     * Track left edge and width of the dragged slider, copied from its HitBox at click time so
     * dragging works without a hit test; width starts at 1 to keep the division in applySlider
     * away from zero.
     */
    private int dragSliderX = 0, dragSliderW = 1;

    /**
     * Window rectangle set in init, and listBoxStart, the index of the first hit box belonging to
     * the scissored list area.
     */
    private int wx, wy, ww, wh, listBoxStart;

    /**
     * The catalog is built before init runs, so the lambdas are bound to the config instance
     * current at construction.
     */
    public DustMenuScreen() {
        super(Component.literal("Dust Visuals"));
        buildCatalog();
    }

    /**
     * Each lambda captures c, the instance DustConfig.get returned at call time, so calling this
     * again rebinds every getter and setter to the current instance; ids stay the same, so
     * expandedModuleId survives a rebuild.
     */
    private void buildCatalog() {
        DustConfig c = DustConfig.get();
        modules.clear();
        // ---- Visuals ----
        modules.add(new ModuleItem("jump_circles", "Jump Circles", "Glowing expanding rings on jump & land", "Visuals",
                () -> c.jumpCircles, v -> c.jumpCircles = v)
                .mode("Style", new String[]{"Ripple", "Geometric", "Pulse"}, () -> c.jumpCircleMode, v -> c.jumpCircleMode = v)
                .slider("Radius", 0.6, 2.5, 0.05, () -> c.jumpCircleRadius, v -> c.jumpCircleRadius = (float) v));
        // Integer settings go through Math.round in the setter, because sliders always hand over
        // doubles, for example 33.999 becomes 34.
        modules.add(new ModuleItem("motion_trail", "Motion Trail", "Smooth glowing ribbon trail behind you", "Visuals",
                () -> c.motionTrail, v -> c.motionTrail = v)
                .slider("Length", 10, 64, 2, () -> c.trailLength, v -> c.trailLength = (int) Math.round(v))
                .slider("Opacity", 0.2, 1.0, 0.05, () -> c.trailAlpha, v -> c.trailAlpha = (float) v));
        // Four options make this the tallest card when expanded: 48 plus 4 times 26 plus 8 gives
        // 160 px.
        modules.add(new ModuleItem("orbiting_orbs", "Orbiting Orbs", "3D cards, stars or crystals orbiting you", "Visuals",
                () -> c.orbitingOrbs, v -> c.orbitingOrbs = v)
                .mode("Shape", new String[]{"Cards", "Stars", "Crystals", "Rings"}, () -> c.orbMode, v -> c.orbMode = v)
                .slider("Count", 2, 10, 1, () -> c.orbCount, v -> c.orbCount = (int) Math.round(v))
                .slider("Radius", 0.7, 2.2, 0.05, () -> c.orbRadius, v -> c.orbRadius = (float) v)
                .slider("Speed", 0.3, 2.5, 0.1, () -> c.orbSpeed, v -> c.orbSpeed = (float) v));
        // Mode choices are cycled by their exact string, so the config field must hold one of
        // these strings for cycling to advance from it.
        modules.add(new ModuleItem("hit_particles", "Hit Particles", "Burst sparks, stars, hearts or cards on hit", "Visuals",
                () -> c.hitParticles, v -> c.hitParticles = v)
                .mode("Style", new String[]{"Sparks", "Stars", "Hearts", "Cards"}, () -> c.hitParticleMode, v -> c.hitParticleMode = v)
                .slider("Count", 4, 28, 2, () -> c.hitParticleCount, v -> c.hitParticleCount = (int) Math.round(v)));
        // Mode-only module: it has options, so a body click expands it instead of toggling it.
        modules.add(new ModuleItem("kill_effects", "Kill Effects", "Visual nova burst when defeating a mob", "Visuals",
                () -> c.killEffects, v -> c.killEffects = v)
                .mode("Effect", new String[]{"Star Nova", "Cards Burst", "Lightning", "Soul Rise"},
                        () -> c.killEffectMode, v -> c.killEffectMode = v));
        // No options: a click anywhere on the card body toggles it, and its title gets no expand
        // arrow.
        modules.add(new ModuleItem("totem_fx", "Totem Pop FX", "Themed sparkle burst on totem activation", "Visuals",
                () -> c.totemPopFx, v -> c.totemPopFx = v));
        // ---- Cosmetics ----
        modules.add(new ModuleItem("angel_wings", "Angel Wings", "3D animated feathered wings in 3rd person", "Cosmetics",
                () -> c.angelWings, v -> c.angelWings = v)
                .slider("Wing Scale", 0.6, 1.6, 0.05, () -> c.wingScale, v -> c.wingScale = (float) v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("china_hat", "China Hat", "Translucent glowing conical hat cosmetic", "Cosmetics",
                () -> c.chinaHat, v -> c.chinaHat = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("glowing_halo", "Glowing Halo", "Floating luminous ring above your head", "Cosmetics",
                () -> c.glowingHalo, v -> c.glowingHalo = v));
        // ---- World ----
        modules.add(new ModuleItem("sky_aurora", "Sky Aurora", "Glowing twilight ribbons & rings in the sky", "World",
                () -> c.skyAurora, v -> c.skyAurora = v));
        // Step 2 from 6 keeps the snapped values even, as 6, 8 and so on up to 48.
        modules.add(new ModuleItem("ambient_particles", "Ambient Particles", "Drifting leaves, feathers or stardust", "World",
                () -> c.ambientParticles, v -> c.ambientParticles = v)
                .mode("Type", new String[]{"Stardust", "Leaves", "Feathers", "Snow"}, () -> c.ambientMode, v -> c.ambientMode = v)
                .slider("Density", 6, 48, 2, () -> c.ambientDensity, v -> c.ambientDensity = (int) Math.round(v)));
        // Mode values are stored as the display strings themselves.
        modules.add(new ModuleItem("time_changer", "Time Changer", "Lock visual sky time on your client", "World",
                () -> c.timeChanger, v -> c.timeChanger = v)
                .mode("Time", new String[]{"Sunset", "Midnight", "Dawn", "Noon"}, () -> c.customTime, v -> c.customTime = v));
        // Mode values are stored as the display strings themselves.
        modules.add(new ModuleItem("weather_changer", "Weather Changer", "Override visual rain or clear skies", "World",
                () -> c.weatherChanger, v -> c.weatherChanger = v)
                .mode("Weather", new String[]{"Clear", "Rain", "Thunder"}, () -> c.customWeather, v -> c.customWeather = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("fullbright", "Fullbright", "Clean brightness boost in dark caves", "World",
                () -> c.fullbright, v -> c.fullbright = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("fps_throttle", "Unfocused FPS Saver", "Caps FPS when tabbed out to save GPU", "World",
                () -> c.unfocusedFpsThrottle, v -> c.unfocusedFpsThrottle = v));
        // ---- ViewModel ----
        modules.add(new ModuleItem("viewmodel", "Custom ViewModel", "Offset, scale & tilt held hands/items", "ViewModel",
                () -> c.customViewModel, v -> c.customViewModel = v)
                .slider("Offset X", -0.35, 0.35, 0.02, () -> c.handX, v -> c.handX = (float) v)
                .slider("Offset Y", -0.35, 0.25, 0.02, () -> c.handY, v -> c.handY = (float) v)
                .slider("Offset Z", -0.40, 0.25, 0.02, () -> c.handZ, v -> c.handZ = (float) v)
                .slider("Scale", 0.55, 1.35, 0.03, () -> c.handScale, v -> c.handScale = (float) v));
        // Mode values are stored as the display strings themselves.
        modules.add(new ModuleItem("swing_anim", "Swing Animation", "Smooth stylized melee swing curves", "ViewModel",
                () -> c.smoothSwing, v -> c.smoothSwing = v)
                .mode("Curve", new String[]{"Smooth", "Push", "Spin", "Vanilla"}, () -> c.swingMode, v -> c.swingMode = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("low_fire", "Low Fire", "Lowers first-person fire overlay cleanly", "ViewModel",
                () -> c.lowFire, v -> c.lowFire = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("no_hurt_cam", "No Hurt Cam", "Removes jarring screen shake on damage", "ViewModel",
                () -> c.noHurtCam, v -> c.noHurtCam = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("min_bob", "Minimal View Bob", "Reduces excessive walking camera bob", "ViewModel",
                () -> c.minimalViewBob, v -> c.minimalViewBob = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("smooth_zoom", "Smooth Zoom (C)", "Hold C for smooth cinematic FOV zoom", "ViewModel",
                () -> c.smoothZoom, v -> c.smoothZoom = v));
        // ---- HUD ----
        modules.add(new ModuleItem("status_pill", "Status Pill", "Top-center Time | Dust Visuals | FPS pill", "HUD",
                () -> c.statusPill, v -> c.statusPill = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("keystrokes", "Keystrokes + CPS", "Compact W A S D & LMB/RMB display", "HUD",
                () -> c.keystrokes, v -> c.keystrokes = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("target_hud", "Target HUD", "Line-of-sight target health card (fair-play)", "HUD",
                () -> c.targetHud, v -> c.targetHud = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("stats_hud", "Stats Widget", "FPS, Ping, XYZ coordinates & BPS readout", "HUD",
                () -> c.statsHud, v -> c.statsHud = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("armor_hud", "Armor HUD", "Equipped armor icons & durability", "HUD",
                () -> c.armorHud, v -> c.armorHud = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("custom_hotbar", "Glass Hotbar", "Translucent themed hotbar backdrop", "HUD",
                () -> c.customHotbar, v -> c.customHotbar = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("custom_crosshair", "Custom Crosshair", "Crisp themed dot/plus crosshair", "HUD",
                () -> c.customCrosshair, v -> c.customCrosshair = v));
        // No options, so clicking the card toggles it directly.
        modules.add(new ModuleItem("active_list", "Active List", "Minimal corner list of enabled visuals", "HUD",
                () -> c.activeList, v -> c.activeList = v));
    }

    /**
     * Runs on open and on every resize; the window is capped at 720 by 440 and otherwise keeps an
     * 18 px margin on each side, for example a 640 by 360 screen gives a 604 by 324 window at 18,
     * 18.
     */
    protected void init() {
        ww = Math.min(720, width - 36);
        wh = Math.min(440, height - 36);
        wx = (width - ww) / 2;
        wy = (height - wh) / 2;
    }

    /**
     * Draws one frame and rebuilds every hit box; the order of hitBoxes.add calls here decides
     * which box wins where boxes overlap.
     */
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        DustConfig cfg = DustConfig.get();
        DustTheme th = DustConfig.theme();
        hitBoxes.clear();

        // Dim world
        g.fill(0, 0, width, height, 0x88070612);

        // Main glass panel
        Draw2D.glassPanel(g, wx, wy, ww, wh, 16, th.panelBg, th.accent);
        // top accent strip
        Draw2D.horizontalGradient(g, wx + 18, wy + 1, ww - 36, 2, th.accent, th.accent2);

        // ---- Sidebar ----
        int sideW = 152;
        // Sidebar background, inset 8 px inside the main panel.
        Draw2D.roundedRect(g, wx + 8, wy + 8, sideW - 8, wh - 16, 12, 0x3A000000);

        Draw2D.drawTextShadow(g, font, "DUST VISUALS", wx + 20, wy + 20, th.text);
        Draw2D.drawText(g, font, "Fair-Play \u00b7 1.21.11+", wx + 20, wy + 33, th.muted);

        // Search bar
        int searchX = wx + 16, searchY = wy + 50, searchW = sideW - 24, searchH = 22;
        // The search box only gains focus through its hit box; typing is handled in charTyped and
        // keyPressed.
        Draw2D.roundedRect(g, searchX, searchY, searchW, searchH, 7, 0x55000000);
        Draw2D.roundedBorder(g, searchX, searchY, searchW, searchH, 7, searchFocused ? th.accent : 0x26FFFFFF);
        // A bar stands in for the caret when the box is focused; the placeholder shows only while
        // the box is empty and unfocused.
        String searchLabel = search.isEmpty() ? (searchFocused ? "|" : "Search visuals...") : search + (searchFocused ? "|" : "");
        // The label is cut to 17 characters even though the query can reach 28, so long queries
        // show as a prefix with an ellipsis.
        Draw2D.drawText(g, font, trim(searchLabel, 17), searchX + 7, searchY + 7, search.isEmpty() ? th.muted : th.text);
        // Added before the category buttons, outside the list region, so it is never filtered by
        // the list bounds in mouseClicked.
        hitBoxes.add(new HitBox(searchX, searchY, searchW, searchH, () -> searchFocused = true, null, 0, 0));

        // Category buttons
        int catY = wy + 82;
        // Buttons are 24 px tall and spaced 27 px apart, so the seven entries take 186 px starting
        // 82 px below the window top.
        for (String cat : CATEGORIES) {
            // Hover is tested against the render-time mouse position, so the highlight reflects
            // where the cursor was when this frame was drawn.
            boolean active = cat.equals(selectedCategory);
            int bx = wx + 16, bw = sideW - 24, bh = 24;
            if (active) {
                Draw2D.roundedRect(g, bx, catY, bw, bh, 8, DustTheme.withAlpha(th.accent, 66));
                Draw2D.roundedRect(g, bx + 2, catY + 5, 3, bh - 10, 2, th.accent);
            } else if (mx >= bx && mx <= bx + bw && my >= catY && my <= catY + bh) {
                Draw2D.roundedRect(g, bx, catY, bw, bh, 8, 0x18FFFFFF);
            }
            Draw2D.drawText(g, font, cat, bx + 12, catY + 8, active ? th.text : th.muted);
            // cat is the loop variable captured per iteration, so each button's action selects its
            // own category.
            hitBoxes.add(new HitBox(bx, catY, bw, bh, () -> {
                selectedCategory = cat;
                scroll = 0;
                searchFocused = false;
            }, null, 0, 0));
            catY += 27;
        }

        // Player badge at sidebar bottom
        Minecraft mc = Minecraft.getInstance();
        // Falls back to "Player" when the client has no user object.
        String playerName = mc.getUser() != null ? mc.getUser().getName() : "Player";
        int badgeY = wy + wh - 40;
        Draw2D.roundedRect(g, wx + 16, badgeY, sideW - 24, 26, 8, 0x35FFFFFF);
        Draw2D.drawText(g, font, trim(playerName, 14), wx + 24, badgeY + 5, th.text);
        Draw2D.drawText(g, font, mc.getFps() + " fps", wx + 24, badgeY + 15, th.muted);

        // ---- Main panel ----
        int mainX = wx + sideW + 10;
        // Main area starts 10 px right of the sidebar and keeps a 10 px right margin.
        int mainW = ww - sideW - 20;

        // header: title + master toggle + reset
        int headerY = wy + 14;
        Draw2D.drawTextShadow(g, font, "Modules / " + selectedCategory, mainX + 2, headerY + 4, th.text);

        // The master switch is right-aligned in the main area and the Reset button sits 8 px to
        // its left.
        int masterW = 148, masterH = 24;
        int masterX = mainX + mainW - masterW;
        // Red styling marks the master switch as off.
        int masterBg = cfg.masterEnabled ? DustTheme.withAlpha(th.accent, 85) : 0x44EF4444;
        Draw2D.roundedRect(g, masterX, headerY, masterW, masterH, 10, masterBg);
        Draw2D.roundedBorder(g, masterX, headerY, masterW, masterH, 10,
                cfg.masterEnabled ? th.accent : 0xAAEF4444);
        Draw2D.drawText(g, font, cfg.masterEnabled ? "Visuals: ON" : "Visuals: OFF", masterX + 10, headerY + 8, 0xFFFFFFFF);
        Draw2D.pillSwitch(g, masterX + masterW - 38, headerY + 4, cfg.masterEnabled,
                cfg.masterEnabled ? th.accent : 0xFFEF4444);
        // Flips the global flag and saves at once; per-module flags are left as they are.
        hitBoxes.add(new HitBox(masterX, headerY, masterW, masterH, () -> {
            cfg.masterEnabled = !cfg.masterEnabled;
            DustConfig.save();
        }, null, 0, 0));

        // Reset-to-defaults button
        int resetW = 54;
        int resetX = masterX - resetW - 8;
        Draw2D.roundedRect(g, resetX, headerY, resetW, masterH, 9, 0x24FFFFFF);
        Draw2D.drawText(g, font, "Reset", resetX + 12, headerY + 8, th.muted);
        // After resetDefaults the catalog is rebuilt, so every getter and setter is bound to the
        // instance DustConfig.get returns afterwards.
        hitBoxes.add(new HitBox(resetX, headerY, resetW, masterH, () -> {
            DustConfig.resetDefaults();
            // Rebuild option controls so sliders resync to the fresh values.
            buildCatalog();
        }, null, 0, 0));

        // One-pixel divider between the header and the list.
        g.fill(mainX, wy + 46, mainX + mainW, wy + 47, 0x22FFFFFF);

        // Content area (scissored)
        int listTop = wy + 54, listBottom = wy + wh - 28;
        // List spans from 54 px below the window top to 28 px above its bottom; mouseClicked
        // repeats these two offsets and must be kept in step with them.
        int listH = listBottom - listTop;
        g.enableScissor(mainX - 2, listTop, mainX + mainW + 2, listBottom);
        // Every hit box added from here on belongs to the scissored list and is accepted by
        // mouseClicked only inside the list's vertical bounds.
        listBoxStart = hitBoxes.size();

        if ("Themes".equals(selectedCategory)) {
            renderThemesPanel(g, mainX, listTop, mainW, th, cfg, mx, my);
        } else {
            renderModulesGrid(g, mainX, listTop, mainW, listH, th, cfg, mx, my);
        }

        // Scissor must be cleared before the footer is drawn, since the footer lies outside the
        // list bounds.
        g.disableScissor();

        // Footer hint
        Draw2D.drawText(g, font, "R-SHIFT Close   \u00b7   R-CTRL Quick Master Toggle   \u00b7   Click a module card to expand sliders",
                mainX + 2, wy + wh - 19, th.muted);
    }

    /**
     * Lays palette cards in two columns; card i goes to column i % 2 and row i / 2, so i = 3 lands
     * in the right column of the second row. Cards start at y without any scroll offset.
     */
    private void renderThemesPanel(GuiGraphicsExtractor g, int x, int y, int w,
                                   DustTheme current, DustConfig cfg, int mx, int my) {
        Draw2D.drawText(g, font, "Choose a synchronized palette for HUD, 3D visuals, trails, and this menu:", x + 2, y + 4, current.muted);
        int cols = 2, gap = 10;
        int cardW = (w - gap) / cols;
        int cardH = 54;
        int startY = y + 22;
        for (int i = 0; i < DustTheme.PALETTES.length; i++) {
            DustTheme p = DustTheme.PALETTES[i];
            int cx = x + (i % cols) * (cardW + gap);
            int cy = startY + (i / cols) * (cardH + gap);
            // The active card is found by comparing palette ids with cfg.themeId, so only a
            // palette whose id matches is drawn with the accent border.
            boolean active = p.id.equals(cfg.themeId);
            Draw2D.roundedRect(g, cx, cy, cardW, cardH, 11, p.cardBg);
            Draw2D.roundedBorder(g, cx, cy, cardW, cardH, 11, active ? p.accent : 0x26FFFFFF);
            // swatch
            Draw2D.horizontalGradient(g, cx + 10, cy + 10, 44, 14, p.accent, p.accent2);
            Draw2D.drawTextShadow(g, font, p.name, cx + 64, cy + 13, p.text);
            Draw2D.drawText(g, font, active ? "Active Theme" : "Click to apply", cx + 64, cy + 30, active ? p.accent : p.muted);
            // Stores the palette id and saves; the new colours appear on the next frame because
            // render reads DustConfig.theme each time.
            hitBoxes.add(new HitBox(cx, cy, cardW, cardH, () -> {
                cfg.themeId = p.id;
                DustConfig.save();
            }, null, 0, 0));
        }
    }

    /**
     * Filters modules by category and search, then places each card in the shorter of two columns,
     * draws it with its toggle and any expanded options, and finally limits scroll to the content
     * height.
     */
    private void renderModulesGrid(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                   DustTheme th, DustConfig cfg, int mx, int my) {
        List<ModuleItem> filtered = new ArrayList<>();
        // Query is trimmed and lower-cased once; an empty query disables text filtering.
        String q = search.trim().toLowerCase(Locale.ROOT);
        for (ModuleItem m : modules) {
            if (!"All".equals(selectedCategory) && !m.category.equals(selectedCategory)) continue;
            // The category is part of the searched text, so "hud" matches every HUD-category
            // module even when its name and description lack the word.
            if (!q.isEmpty() && !(m.name + " " + m.desc + " " + m.category).toLowerCase(Locale.ROOT).contains(q)) continue;
            filtered.add(m);
        }

        int cols = 2, gap = 10;
        // Two equal columns sharing one 10 px gap, for example w = 530 gives 260 px cards.
        int cardW = (w - gap) / cols;
        // Running bottom of each column; both start at y - scroll, which shifts the whole grid up
        // as scroll grows.
        int[] colY = {y - scroll, y - scroll};

        for (ModuleItem m : filtered) {
            // Picks the shorter column, the left one on a tie: with colY = {100, 160} the card
            // goes left.
            int col = colY[0] <= colY[1] ? 0 : 1;
            int cx = x + col * (cardW + gap);
            int cy = colY[col];
            // A module with no options never counts as expanded, even if its id is stored.
            boolean expanded = m.id.equals(expandedModuleId) && !m.options.isEmpty();
            // Collapsed cards are 48 px; each option adds 26 px plus 8 px of padding, so two
            // sliders give 48 + 52 + 8 = 108.
            int cardH = 48 + (expanded ? (m.options.size() * 26 + 8) : 0);

            boolean enabled = m.getter.getAsBoolean();
            boolean hovered = mx >= cx && mx <= cx + cardW && my >= cy && my <= cy + cardH;

            // skip drawing if scrolled out of view entirely
            if (cy + cardH < y || cy > y + h) {
                // Off-screen cards still advance their column by their full height and gap,
                // keeping the layout the same as when they are drawn.
                colY[col] += cardH + gap;
                continue;
            }

            // Hovered cards tint the background 12% toward the accent colour.
            int bg = hovered ? DustTheme.lerp(th.cardBg, th.accent, 0.12f) : th.cardBg;
            Draw2D.roundedRect(g, cx, cy, cardW, cardH, 11, bg);
            // The accent border appears only while both the module and the master switch are on.
            int border = enabled && cfg.masterEnabled ? DustTheme.withAlpha(th.accent, 0x66) : 0x22FFFFFF;
            Draw2D.roundedBorder(g, cx, cy, cardW, cardH, 11, border);

            // title + desc
            String title = m.options.isEmpty() ? m.name : (m.name + (expanded ? " \u25be" : " \u25b8"));
            // Title text is muted while the master switch is off, whatever the module's own state.
            Draw2D.drawTextShadow(g, font, title, cx + 11, cy + 10, cfg.masterEnabled ? th.text : th.muted);
            Draw2D.drawText(g, font, trim(m.desc, 32), cx + 11, cy + 25, th.muted);

            // toggle switch
            int swX = cx + cardW - 42, swY = cy + 16;
            Draw2D.pillSwitch(g, swX, swY, enabled, th.accent);
            // Switch box covers the right 48 px of the 46 px card header, starting at x = cx +
            // cardW - 48.
            hitBoxes.add(new HitBox(swX - 6, cy, 48, 46, () -> {
                // Reads the current value at click time instead of the render-time enabled, so the
                // toggle reflects any change made since.
                m.setter.accept(!m.getter.getAsBoolean());
                DustConfig.save();
            }, null, 0, 0));
            // whole-card body click: zero-option modules toggle directly; others expand one-at-a-time.
            hitBoxes.add(new HitBox(cx, cy, cardW - 48, 46, () -> {
                if (m.options.isEmpty()) {
                    m.setter.accept(!m.getter.getAsBoolean());
                    DustConfig.save();
                } else {
                    // Clicking the expanded card collapses it; clicking another card moves
                    // expansion there, so at most one card is open.
                    expandedModuleId = m.id.equals(expandedModuleId) ? null : m.id;
                }
            }, null, 0, 0));

            // options for expanded card (nested inside the card)
            if (expanded) {
                // Options start under the 48 px header; each row is 26 px tall.
                int oy = cy + 48;
                g.fill(cx + 10, oy - 3, cx + cardW - 10, oy - 2, 0x22FFFFFF);
                for (OptionControl opt : m.options) {
                    if (!opt.isSlider) {
                        Draw2D.drawText(g, font, opt.label, cx + 12, oy + 6, th.muted);
                        String val = opt.modeGet.get();
                        // Button is at least 66 px wide and grows to fit the text plus 18 px of
                        // padding.
                        int btnW = Math.max(66, font.width(val) + 18);
                        int btnX = cx + cardW - btnW - 10;
                        Draw2D.roundedRect(g, btnX, oy + 2, btnW, 18, 6, 0x33FFFFFF);
                        Draw2D.drawText(g, font, val, btnX + 9, oy + 7, th.text);
                        // Cycles to the next choice, wrapping round: "Pulse" at index 2 of three
                        // moves to (2 + 1) % 3 = 0, "Ripple". A value not found in choices leaves
                        // idx at 0 and jumps to the first choice.
                        hitBoxes.add(new HitBox(btnX, oy + 2, btnW, 18, () -> {
                            String cur = opt.modeGet.get();
                            int idx = 0;
                            for (int k = 0; k < opt.choices.length; k++) {
                                if (opt.choices[k].equals(cur)) { idx = (k + 1) % opt.choices.length; break; }
                            }
                            opt.modeSet.accept(opt.choices[idx]);
                            DustConfig.save();
                        }, null, 0, 0));
                    } else {
                        double val = opt.numGet.getAsDouble();
                        // Steps of 1 or more show a rounded integer and finer steps show two
                        // decimals, for example 1.55 or 34.
                        String formatted = opt.step >= 1.0 ? String.valueOf(Math.round(val))
                                : String.format(Locale.ROOT, "%.2f", val);
                        Draw2D.drawText(g, font, opt.label, cx + 12, oy + 2, th.muted);
                        Draw2D.drawText(g, font, formatted, cx + cardW - font.width(formatted) - 12, oy + 2, th.text);
                        int sx = cx + 12, sw = cardW - 24, sy = oy + 14;
                        // Position on the track clamped to 0..1, so a stored value outside the
                        // slider range still draws at an end.
                        float norm = (float) Math.max(0, Math.min(1, (val - opt.min) / (opt.max - opt.min)));
                        Draw2D.roundedRect(g, sx, sy, sw, 5, 2, 0x33FFFFFF);
                        // Fill is at least 4 px wide so a value at the minimum still shows a stub.
                        Draw2D.roundedRect(g, sx, sy, Math.max(4, (int) (sw * norm)), 5, 2, th.accent);
                        // The 9 px knob is offset by 4 px so its centre sits on the value
                        // position.
                        Draw2D.roundedRect(g, sx + (int) (sw * norm) - 4, sy - 2, 9, 9, 4, 0xFFFFFFFF);
                        // Slider boxes carry no action; they pass the option and the exact track x
                        // and width, while the box itself is 4 px wider on each side and 16 px
                        // tall for easier grabbing.
                        hitBoxes.add(new HitBox(sx - 4, sy - 6, sw + 8, 16, null, opt, sx, sw));
                    }
                    oy += 26;
                }
            }

            colY[col] += cardH + gap;
        }
        // clamp scroll based on actual content height
        int contentH = Math.max(colY[0], colY[1]) - (y - scroll);
        // For example 500 px of content in a 358 px list allows 142 px of scroll; content shorter
        // than the list allows none.
        int maxScroll = Math.max(0, contentH - h);
        if (scroll > maxScroll) scroll = maxScroll;
    }

    /**
     * Maps a mouse x on the track to a value: for a 0.6 to 2.5 slider with step 0.05 and a 200 px
     * track, a click 100 px in gives norm 0.5, raw 1.55, and snaps to about 1.55.
     */
    private void applySlider(OptionControl opt, double mx, int sx, int sw) {
        double norm = Math.max(0, Math.min(1, (mx - sx) / Math.max(1, sw)));
        double raw = opt.min + norm * (opt.max - opt.min);
        // Snapping is relative to zero, not to min, so snapped values are whole multiples of step.
        double snapped = Math.round(raw / opt.step) * opt.step;
        // Clamped again after snapping because rounding can pass an end: Offset Y with max 0.25
        // and step 0.02 gives 0.25 / 0.02 = 12.5, rounded to 13, which is 0.26 and is then pulled
        // back to 0.25.
        snapped = Math.max(opt.min, Math.min(opt.max, snapped));
        opt.numSet.accept(snapped); // live config mutation = realtime apply
    }

    /**
     * Hit-tests boxes from last to first so the most recently drawn box wins; clicks are only
     * valid against the layout drawn in the last frame.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mx = event.x(), my = event.y();
        // Focus is dropped first, and the search box's action sets it again, so any click
        // elsewhere unfocuses the search.
        searchFocused = false;
        for (int i = hitBoxes.size() - 1; i >= 0; i--) {
            HitBox hb = hitBoxes.get(i);
            // Boxes of the scissored list take clicks only inside it, so a card scrolled under the
            // header or footer cannot steal their clicks.
            if (i >= listBoxStart && (my < wy + 54 || my >= wy + wh - 28)) continue;
            // Inclusive bounds, as in the hover tests during rendering.
            if (mx >= hb.x && mx <= hb.x + hb.w && my >= hb.y && my <= hb.y + hb.h) {
                if (hb.slider != null) {
                    draggingSlider = hb.slider;
                    dragSliderX = hb.sx;
                    dragSliderW = hb.sw;
                    // Applies the value on press too, so a plain click without dragging still
                    // moves the slider; saving waits for release.
                    applySlider(hb.slider, mx, hb.sx, hb.sw);
                } else if (hb.onClick != null) {
                    hb.onClick.run();
                }
                // The first matching box consumes the click even when it has no action.
                return true;
            }
        }
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Uses only the x position and the stored track geometry, so the drag keeps working once
        // the cursor leaves the track.
        if (draggingSlider != null) {
            applySlider(draggingSlider, event.x(), dragSliderX, dragSliderW);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ending a drag is the point where slider changes are written to disk.
        if (draggingSlider != null) {
            draggingSlider = null;
            DustConfig.save();
            return true;
        }
        return super.mouseReleased(event);
    }

    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // One scroll notch moves the grid 24 px; the value never goes below 0 here, and
        // renderModulesGrid trims the top end on the next frame.
        scroll = Math.max(0, scroll - (int) (sy * 24));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Escape and right shift both close, and both go through onClose so the config is saved.
        if (key == InputConstants.KEY_ESCAPE || key == InputConstants.KEY_RSHIFT) {
            onClose();
            return true;
        }
        // Backspace removes one character only while the search box is focused and non-empty; the
        // grid returns to the top because the filtered set changes.
        if (searchFocused && key == InputConstants.KEY_BACKSPACE && !search.isEmpty()) {
            search = search.substring(0, search.length() - 1);
            scroll = 0;
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Characters are appended only while focused, under 28 characters, and when the event
        // reports an allowed chat character.
        if (searchFocused && search.length() < 28 && event.isAllowedChatCharacter()) {
            search = search + event.codepointAsString();
            scroll = 0;
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public void onClose() {
        // Saves before the screen closes, covering any slider value still mid-drag.
        DustConfig.save();
        super.onClose();
    }

    /**
     * Returning false keeps the game running behind the menu.
     */
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Shortens s to exactly max characters, the last being an ellipsis: trim("abcdef", 4) gives
     * "abc…"; strings already within max are returned as they are.
     */
    private static String trim(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max - 1) + "\u2026";
    }

    // ============================================================
    // Catalog definitions
    // ============================================================

    private static final class ModuleItem {
        /**
         * id keys expansion state; name, desc and category are shown and searched; category must
         * match a CATEGORIES entry to appear outside "All".
         */
        final String id, name, desc, category;
        final BooleanSupplier getter;
        final Consumer<Boolean> setter;
        /**
         * Options are drawn in insertion order inside the expanded card; an empty list makes the
         * card a direct toggle.
         */
        final List<OptionControl> options = new ArrayList<>();

        ModuleItem(String id, String name, String desc, String category,
                   BooleanSupplier getter, Consumer<Boolean> setter) {
            this.id = id; this.name = name; this.desc = desc; this.category = category;
            this.getter = getter; this.setter = setter;
        }

        /**
         * Returns this so calls chain onto the constructor in buildCatalog.
         */
        ModuleItem mode(String label, String[] choices, Supplier<String> get,
                        Consumer<String> set) {
            options.add(OptionControl.mode(label, choices, get, set));
            return this;
        }

        /**
         * Returns this so calls chain onto the constructor in buildCatalog.
         */
        ModuleItem slider(String label, double min, double max, double step,
                          DoubleSupplier get, DoubleConsumer set) {
            options.add(OptionControl.slider(label, min, max, step, get, set));
            return this;
        }
    }

    /**
     * Holds either a mode selector or a numeric slider; isSlider says which set of fields is
     * filled, and the other set is left null or zero.
     */
    private static final class OptionControl {
        final String label;
        final boolean isSlider;
        final String[] choices;
        final Supplier<String> modeGet;
        final Consumer<String> modeSet;
        final double min, max, step;
        final DoubleSupplier numGet;
        final DoubleConsumer numSet;

        private OptionControl(String label, boolean isSlider, String[] choices,
                              Supplier<String> modeGet,
                              Consumer<String> modeSet,
                              double min, double max, double step,
                              DoubleSupplier numGet,
                              DoubleConsumer numSet) {
            this.label = label; this.isSlider = isSlider; this.choices = choices;
            this.modeGet = modeGet; this.modeSet = modeSet;
            this.min = min; this.max = max; this.step = step;
            this.numGet = numGet; this.numSet = numSet;
        }

        static OptionControl mode(String label, String[] choices,
                                  Supplier<String> g, Consumer<String> s) {
            // Mode controls have no range, so min, max and step are 0 and the numeric accessors
            // are null.
            return new OptionControl(label, false, choices, g, s, 0, 0, 0, null, null);
        }

        static OptionControl slider(String label, double min, double max, double step,
                                    DoubleSupplier g, DoubleConsumer s) {
            // Slider controls have no choices or string accessors; max must exceed min, since
            // rendering divides by the range.
            return new OptionControl(label, true, null, null, null, min, max, step, g, s);
        }
    }

    /**
     * A plain button uses onClick with slider null; a slider track uses slider plus sx and sw, the
     * track's own x and width, which differ from the padded box bounds.
     */
    private record HitBox(int x, int y, int w, int h, Runnable onClick, OptionControl slider, int sx, int sw) {}
}
