package com.belrevo.visuals.render;

import com.belrevo.visuals.config.DustConfig;
import com.belrevo.visuals.theme.DustTheme;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * World effects. Motion advances each client tick; frames interpolate it and draw it relative to the camera.
 */
public final class VisualEffectsEngine {

    private static final double TAU = Math.PI * 2;
    /**
     * Ticks a jump circle lives; also the span of its growth, so it reaches full radius just as it
     * fades out.
     */
    private static final int RING_LIFE = 18;
    // Particle shapes: flat quads from SHAPES facing the camera, but bolts are lightning. Sparks
    // and feathers share a slim diamond.
    private static final int CARD = 0, STAR = 1, HEART = 2, LEAF = 3, SPARK = 4, FEATHER = 4, DOT = 5, BOLT = 6;
    // Corners (u, v), four to a quad, in units of the particle's size.
    private static final float[][] SHAPES = {
        {-0.7f, -1f, 0.7f, -1f, 0.7f, 1f, -0.7f, 1f},
        {0f, -1f, 0.22f, 0f, 0f, 1f, -0.22f, 0f, -1f, 0f, 0f, -0.22f, 1f, 0f, 0f, 0.22f},
        {0f, -1f, -1f, 0.2f, -0.5f, 0.8f, 0f, 0.4f, 0f, -1f, 0f, 0.4f, 0.5f, 0.8f, 1f, 0.2f},
        {0f, -1f, 0.45f, 0f, 0f, 1f, -0.45f, 0f},
        {0f, -1f, 0.16f, 0f, 0f, 1f, -0.16f, 0f},
        {0f, -1f, 1f, 0f, 0f, 1f, -1f, 0f}
    };
    // Six feathers hanging from the wing's arched top edge (u outwards, v up).
    private static final float[] WING = {
        0f, 0.13f, -0.2f, -0.33f, 0.02f, -0.41f, 0.16f, 0.07f, 0.16f, 0.22f, 0.04f, -0.36f, 0.28f, -0.39f, 0.32f, 0.19f,
        0.33f, 0.28f, 0.34f, -0.4f, 0.58f, -0.39f, 0.49f, 0.29f, 0.5f, 0.31f, 0.67f, -0.44f, 0.9f, -0.37f, 0.65f, 0.36f,
        0.67f, 0.32f, 1.03f, -0.46f, 1.25f, -0.35f, 0.81f, 0.39f, 0.84f, 0.3f, 1.42f, -0.45f, 1.6f, -0.3f, 0.96f, 0.4f
    };
    // A plane basis {right, up} lying level.
    private static final float[] FLAT = {1, 0, 0, 0, 0, 1};

    /**
     * shape indexes SHAPES except for BOLT, which has no entry there and is drawn apart; age
     * counts ticks up to life.
     */
    private static final class Particle {
        // Velocity is the last tick's step, so x - vx is where it was.
        double x, y, z, vx, vy, vz;
        float gravity, size, spin;
        int shape, color, age, life;
    }

    private static final Random RANDOM = new Random();
    /**
     * All of this is static and unlocked: client ticks write it and frames read it.
     */
    private static final List<Particle> HITS = new ArrayList<>(), KILLS = new ArrayList<>(),
            TOTEMS = new ArrayList<>(), AMBIENT = new ArrayList<>();
    // Jump circles as {x, y, z, age}.
    private static final List<double[]> RINGS = new ArrayList<>();
    private static final List<Vec3> TRAIL = new ArrayList<>();
    /**
     * The player the lists belong to, compared by reference, so a respawned entity counts as a new
     * player.
     */
    private static LivingEntity owner;
    /**
     * Ground state at the end of the last tick; a change marks a takeoff or a landing.
     */
    private static boolean wasOnGround;
    /**
     * Counts only ticks with a player and the master switch on, and drives every animation.
     */
    private static int ticks;

    // The frame being drawn, for the geometry callbacks that run within it; view faces the camera.
    private static PoseStack poseStack;
    private static SubmitNodeCollector collector;
    private static Vec3 cam = Vec3.ZERO;
    private static float pt, time;
    /**
     * FLAT until the first frame sets the camera-facing plane.
     */
    private static float[] view = FLAT;
    private static DustTheme theme;

    private VisualEffectsEngine() {}

    public static void spawnHitBurst(LivingEntity target) {
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.hitParticles) return;
        // Cards, Stars and Hearts are the first shapes; anything else is Sparks.
        int shape = List.of("Cards", "Stars", "Hearts").indexOf(cfg.hitParticleMode);
        for (int i = 0; i < cfg.hitParticleCount; i++) {
            // Lives 12 to 19 ticks at speeds 0.15 to 0.35; a count of zero or less spawns nothing.
            add(HITS, target, target.getBbHeight() * 0.6, shape < 0 ? SPARK : shape, 12 + RANDOM.nextInt(8), 0.12f,
                    0.15 + RANDOM.nextDouble() * 0.2).gravity = 0.025f;
        }
    }

    public static void spawnKillBurst(LivingEntity target) {
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.killEffects) return;
        double mid = target.getBbHeight() * 0.5;
        // Always 24 particles whatever the mode; an unknown mode draws Star Nova.
        for (int i = 0; i < 24; i++) {
            switch (cfg.killEffectMode) {
                case "Cards Burst" -> {
                    Particle p = add(KILLS, target, mid, CARD, 30, 0.2f, 0.3);
                    p.vy += 0.15;
                    p.gravity = 0.03f;
                }
                // Three bolts strike the spot, throwing sparks.
                case "Lightning" -> add(KILLS, target, i < 3 ? 0 : mid, i < 3 ? BOLT : SPARK, 12, 0.15f,
                        i < 3 ? 0 : 0.35);
                case "Soul Rise" -> {
                    Particle p = add(KILLS, target, mid, LEAF, 40, 0.14f, 0.02);
                    p.gravity = -0.005f;
                }
                default -> {
                    // Star Nova: a level ring of stars racing outwards.
                    Particle p = add(KILLS, target, mid, STAR, 22, 0.18f, 0);
                    // Speed 0 left add's velocity at zero, so this is all of it: 24 stars 15
                    // degrees apart at 0.4 a tick.
                    p.vx = cos(i * TAU / 24) * 0.4;
                    p.vz = sin(i * TAU / 24) * 0.4;
                }
            }
        }
    }

    public static void spawnTotemBurst(LivingEntity player) {
        DustConfig cfg = DustConfig.get();
        if (!cfg.masterEnabled || !cfg.totemPopFx) return;
        // Sparkles start a little way out, clear of a first-person camera, and drift upwards.
        for (int i = 0; i < 32; i++) {
            Particle p = add(TOTEMS, player, player.getBbHeight() * 0.55, i % 2 == 0 ? STAR : DOT,
                    24 + RANDOM.nextInt(12), 0.06f + RANDOM.nextFloat() * 0.05f, 0.2 + RANDOM.nextDouble() * 0.15);
            // Three ticks' head start, e.g. a speed of 0.2 starts 0.6 out.
            p.x += p.vx * 3; p.y += p.vy * 3; p.z += p.vz * 3;
            p.gravity = -0.004f;
        }
    }

    public static void onClientTick(Minecraft mc) {
        DustConfig cfg = DustConfig.get();
        LivingEntity player = mc.player;
        // A new player (world change, respawn), none, or the master switch off starts afresh; the
        // first player keeps what was spawned before its first tick.
        if (player != owner && owner != null || player == null || !cfg.masterEnabled) {
            for (List<?> list : List.of(HITS, KILLS, TOTEMS, AMBIENT, RINGS, TRAIL)) list.clear();
        }
        // A new player's current ground state is taken as the old one, so its first tick adds no
        // ring.
        if (player != owner) wasOnGround = player == null || player.onGround();
        owner = player;
        if (player == null || !cfg.masterEnabled) return;
        ticks++;
        for (List<Particle> list : List.of(HITS, KILLS, TOTEMS, AMBIENT)) list.removeIf(VisualEffectsEngine::advance);
        // The age rises before the test, so a ring is drawn from age 0 to 17 and dropped on
        // reaching 18.
        RINGS.removeIf(r -> ++r[3] >= RING_LIFE);

        // A ring where he leaves the ground and one where he lands.
        if (cfg.jumpCircles && player.onGround() != wasOnGround) {
            // Landing marks where he is now; takeoff marks last tick's position, where he still
            // stood.
            RINGS.add(player.onGround() ? new double[] {player.getX(), player.getY(), player.getZ(), 0}
                    : new double[] {player.xo, player.yo, player.zo, 0});
        }
        wasOnGround = player.onGround();

        // Moving adds a point; standing still lets the tail catch up.
        double dx = player.getX() - player.xo, dy = player.getY() - player.yo, dz = player.getZ() - player.zo;
        // Moving means a squared step over 1e-4, i.e. more than 0.01 blocks a tick; index 0 is the
        // oldest point, so trimming drops the tail.
        if (!cfg.motionTrail) TRAIL.clear();
        else if (dx * dx + dy * dy + dz * dz > 1e-4) TRAIL.add(player.position());
        else if (!TRAIL.isEmpty()) TRAIL.remove(0);
        while (TRAIL.size() > cfg.trailLength) TRAIL.remove(0);

        // Lowering the density drops the oldest at once; switching ambient off empties the cloud.
        if (!cfg.ambientParticles) AMBIENT.clear();
        while (AMBIENT.size() > cfg.ambientDensity) AMBIENT.remove(0);
        // Two new ones a tick at most, so the cloud fills in gently: stardust rising from the ground,
        // leaves, feathers and snow (shapes LEAF, FEATHER, DOT) falling from above the head.
        int m = Math.max(0, List.of("Stardust", "Leaves", "Feathers", "Snow").indexOf(cfg.ambientMode));
        for (int i = 0; i < 2 && cfg.ambientParticles && AMBIENT.size() < cfg.ambientDensity; i++) {
            double a = RANDOM.nextDouble() * TAU, r = 1.5 + RANDOM.nextDouble() * 6;
            // Stardust spawns 0 to 3 above the feet, the rest 3 to 6; LEAF - 1 + m gives LEAF,
            // FEATHER, DOT for m 1 to 3; Stardust and Snow are the small ones.
            Particle p = add(AMBIENT, player, (m == 0 ? 0 : 3) + RANDOM.nextDouble() * 3, m == 0 ? STAR : LEAF - 1 + m,
                    60 + RANDOM.nextInt(80), m % 3 == 0 ? 0.05f : 0.11f, 0.01);
            // Placed 1.5 to 7.5 blocks out on a random bearing.
            p.x += cos(a) * r; p.z += sin(a) * r;
            // Stardust rises; the others fall faster with m, e.g. Snow at 0.0045 settles near
            // 0.045 a tick.
            p.gravity = m == 0 ? -0.0008f : 0.0015f * m;
            // Feathers and Snow are pulled a quarter of the way to white.
            if (m >= 2) p.color = DustTheme.lerp(0xFFFFFFFF, p.color, 0.25f);
        }
    }

    public static void renderWorld(PoseStack stack, SubmitNodeCollector submits, Camera camera, float partialTick) {
        LivingEntity player = Minecraft.getInstance().player;
        if (player == null) return;
        DustConfig cfg = DustConfig.get();
        poseStack = stack; collector = submits; theme = DustConfig.theme(); cam = camera.position();
        pt = partialTick; time = ticks + partialTick;
        double yaw = Math.toRadians(camera.yRot()), pitch = Math.toRadians(camera.xRot());
        // view[0..2] is the camera's level right vector and view[3..5] its up, tilted by pitch;
        // shapes laid in it face the camera.
        view = new float[] {cos(yaw), 0, sin(yaw), -sin(yaw) * sin(pitch), cos(pitch), cos(yaw) * sin(pitch)};
        float x = rel(player.xo, player.getX(), cam.x), y = rel(player.yo, player.getY(), cam.y);
        float z = rel(player.zo, player.getZ(), cam.z), head = y + player.getBbHeight();
        RenderType lines = RenderTypes.lines(), quads = RenderTypes.debugQuads();

        if (cfg.skyAurora) submit(quads, VisualEffectsEngine::aurora);
        if (cfg.jumpCircles && !RINGS.isEmpty()) {
            // Pulse fills bands, so it needs quads; the other modes draw lines.
            submit("Pulse".equals(cfg.jumpCircleMode) ? quads : lines, b -> jumpCircles(b, cfg));
        }
        if (cfg.motionTrail && TRAIL.size() > 1) submit(quads, b -> trail(b, cfg, x, y, z));
        if (cfg.orbitingOrbs && cfg.orbCount > 0) {
            submit("Rings".equals(cfg.orbMode) ? lines : quads, b -> orbs(b, cfg, x, y + 1.1f, z));
        }
        // The player's own cosmetics would only block the view in first person.
        if (camera.isDetached()) {
            // 0.3 above the head, bobbing by 0.03 about every 63 ticks.
            float hy = head + 0.3f + 0.03f * sin(time * 0.1);
            if (cfg.glowingHalo) submit(lines, b -> b.circle(FLAT, x, hy, z, 0.3f, 32, 0, theme.accent2));
            // A cone with its tip 0.32 above the head and a rim of radius 0.62; accent at the tip,
            // accent2 at the rim.
            if (cfg.chinaHat) submit(quads, b -> b.band(x, head + 0.02f, z, 0, 0.32f, 0.62f, 0, 24, 0,
                    DustTheme.withAlpha(theme.accent, 150), DustTheme.withAlpha(theme.accent2, 90)));
            if (cfg.angelWings) submit(quads, b -> wings(b, player, cfg.wingScale, x, y, z));
        }
        if (cfg.hitParticles) particles(HITS);
        if (cfg.killEffects) particles(KILLS);
        if (cfg.totemPopFx) particles(TOTEMS);
        if (cfg.ambientParticles) particles(AMBIENT);
    }

    /**
     * Each callback gets its own Brush on the pose the collector hands it.
     */
    private static void submit(RenderType type, Consumer<Brush> draw) {
        collector.submitCustomGeometry(poseStack, type, (pose, c) -> draw.accept(new Brush(pose, c)));
    }

    // A particle `up` from the entity's feet, flying off in a random direction at `speed`.
    private static Particle add(List<Particle> list, LivingEntity e, double up, int shape, int life, float size,
                                double speed) {
        Particle p = new Particle();
        // A uniform vy with a random yaw spreads directions evenly over the sphere; h keeps the
        // vector unit length, so speed is exact.
        double yaw = RANDOM.nextDouble() * TAU, vy = RANDOM.nextDouble() * 2 - 1, h = Math.sqrt(1 - vy * vy);
        p.x = e.getX(); p.y = e.getY() + up; p.z = e.getZ();
        p.vx = cos(yaw) * h * speed; p.vy = vy * speed; p.vz = sin(yaw) * h * speed;
        p.shape = shape; p.life = life; p.size = size;
        // Up to 0.3 radians a tick either way.
        p.spin = (RANDOM.nextFloat() - 0.5f) * 0.6f;
        DustTheme th = DustConfig.theme();
        // Colour is fixed at spawn, so a theme change only reaches new particles.
        p.color = DustTheme.lerp(th.accent, th.accent2, RANDOM.nextFloat());
        list.add(p);
        return p;
    }

    // Moves a particle one tick; true once its life is over.
    private static boolean advance(Particle p) {
        // Air drag slows it; falling or rising things settle at ten times their gravity a tick.
        p.vx *= 0.9; p.vy = p.vy * 0.9 - p.gravity; p.vz *= 0.9;
        p.x += p.vx; p.y += p.vy; p.z += p.vz;
        // Counted before the test: a life of 12 means 12 moves, then removal.
        return ++p.age >= p.life;
    }

    // A submit for the sprites and one for the bolts, each only when there are any.
    private static void particles(List<Particle> list) {
        for (boolean bolts : new boolean[] {false, true}) {
            // Bolts need the lightning render type, so they get their own submit.
            if (list.stream().noneMatch(p -> (p.shape == BOLT) == bolts)) continue;
            submit(bolts ? RenderTypes.lightning() : RenderTypes.debugQuads(),
                    b -> list.stream().filter(p -> (p.shape == BOLT) == bolts).forEach(p -> particle(b, p)));
        }
    }

    private static void particle(Brush b, Particle p) {
        // Velocity is the last step, so p - v is the previous tick's position to interpolate from.
        float age = p.age + pt, x = rel(p.x - p.vx, p.x, cam.x), y = rel(p.y - p.vy, p.y, cam.y);
        float z = rel(p.z - p.vz, p.z, cam.z);
        // A quick fade in, and out over the last third of its life.
        float fade = Math.min(1f, age / 3f) * Math.max(0f, Math.min(1f, (1f - age / p.life) * 3f));
        int argb = DustTheme.withAlpha(p.color, (int) (255 * fade));
        if (p.shape == BOLT) {
            // A jagged bolt from 9 blocks up, forking anew every other tick.
            Random jag = new Random(Float.floatToIntBits(p.spin) + p.age / 2);
            float px = x, py = y + 9f, pz = z;
            for (int s = 1; s <= 8; s++) {
                // Bends stray up to 0.5 sideways; the last point lands exactly on the spot.
                float nx = s == 8 ? x : x + jag.nextFloat() - 0.5f, nz = s == 8 ? z : z + jag.nextFloat() - 0.5f;
                // Eight steps of 1.125 down, from 9 to the ground.
                float ny = y + 9f - s * 9f / 8;
                // Widened along the camera's level right vector, 0.18 across.
                b.ribbon(px, py, pz, 0.09f, nx, ny, nz, 0.09f, view[0], 0, view[2], argb, argb);
                px = nx; py = ny; pz = nz;
            }
        } else {
            // The turn grows with age, so spin is radians per tick.
            b.shape(view, x, y, z, SHAPES[p.shape], p.size, age * p.spin, argb);
        }
    }

    private static void jumpCircles(Brush b, DustConfig cfg) {
        for (double[] r : RINGS) {
            // Grows fast, then slows, to the set radius.
            float t = Math.min(1f, ((float) r[3] + pt) / RING_LIFE);
            float radius = cfg.jumpCircleRadius * (1 - (1 - t) * (1 - t));
            float x = (float) (r[0] - cam.x), y = (float) (r[1] - cam.y) + 0.02f, z = (float) (r[2] - cam.z);
            int col = DustTheme.withAlpha(theme.accent, (int) (230 * (1 - t)));
            // col >>> 24 takes col's alpha, so both colours fade together from 230 to 0.
            int col2 = DustTheme.withAlpha(theme.accent2, col >>> 24);
            if ("Pulse".equals(cfg.jumpCircleMode)) {
                // The inner edge pulses between 35% and 85% of the radius.
                b.band(x, y, z, radius * (0.6f + 0.25f * sin(t * 12)), 0, radius, 0, 32, 0, col2, col);
            } else {
                // Ripple: two round rings; Geometric: a hexagon around a triangle, turning apart.
                boolean geo = "Geometric".equals(cfg.jumpCircleMode);
                // Geometric turns the hexagon by 2 radians over the life and the triangle by -3.
                b.circle(FLAT, x, y, z, radius, geo ? 6 : 40, geo ? t * 2f : 0, col);
                b.circle(FLAT, x, y, z, radius * 0.6f, geo ? 3 : 40, geo ? -t * 3f : 0, col2);
            }
        }
    }

    // A ribbon at waist height, its newest end on the player, tapering and fading to the tail.
    private static void trail(Brush b, DustConfig cfg, float hx, float hy, float hz) {
        int n = TRAIL.size();
        float px = 0, py = 0, pz = 0;
        for (int i = 0; i < n; i++) {
            Vec3 v = TRAIL.get(i);
            boolean newest = i == n - 1;
            // The newest point is the interpolated player, so the ribbon stays attached between
            // ticks; 0.9 lifts it to waist height.
            float x = newest ? hx : (float) (v.x - cam.x), y = (newest ? hy : (float) (v.y - cam.y)) + 0.9f;
            // f and pf are each end's share of the length, e.g. with 10 points segment 5 runs from
            // 0.5 to 0.6.
            float z = newest ? hz : (float) (v.z - cam.z), f = (i + 1f) / n, pf = (float) i / n;
            if (i > 0) {
                // Spread across both the ribbon and the line of sight, so it faces the camera.
                float dx = x - px, dy = y - py, dz = z - pz;
                // w is the segment crossed with the camera-relative position, so it is square to
                // both.
                float wx = dy * z - dz * y, wy = dz * x - dx * z, wz = dx * y - dy * x;
                // Dividing by len / 0.3 makes w 0.3 long, so the newest end has a half-width of
                // 0.3; the floor avoids dividing by zero.
                float len = Math.max(1e-6f, (float) Math.sqrt(wx * wx + wy * wy + wz * wz)) / 0.3f;
                b.ribbon(px, py, pz, pf / len, x, y, z, f / len, wx, wy, wz, trailColor(cfg, pf), trailColor(cfg, f));
            }
            px = x; py = y; pz = z;
        }
    }

    private static int trailColor(DustConfig cfg, float f) {
        // Alpha is trailAlpha times f, so the tail end is clear.
        return DustTheme.withAlpha(DustTheme.lerp(theme.accent2, theme.accent, f), (int) (255 * cfg.trailAlpha * f));
    }

    private static void orbs(Brush b, DustConfig cfg, float x, float y, float z) {
        for (int i = 0; i < cfg.orbCount; i++) {
            // Evenly spaced by TAU / orbCount; the caller only draws when orbCount is above zero.
            double a = time * 0.06 * cfg.orbSpeed + i * TAU / cfg.orbCount;
            float ox = x + cos(a) * cfg.orbRadius, oz = z + sin(a) * cfg.orbRadius, s = cfg.orbSize;
            // Each orb bobs by 0.12, out of step with the next.
            float oy = y + 0.12f * sin(time * 0.1 + i), spin = time * 0.08f + i;
            float[] turn = {cos(spin), 0, sin(spin), 0, 1, 0};
            int col = DustTheme.withAlpha(DustTheme.lerp(theme.accent, theme.accent2, (float) i / cfg.orbCount), 215);
            switch (cfg.orbMode) {
                case "Stars" -> b.shape(view, ox, oy, oz, SHAPES[STAR], s, spin, col);
                case "Crystals" -> {
                    // An octahedron: a pyramid up and one down.
                    b.band(ox, oy, oz, 0, 1.4f * s, s, 0, 4, spin, col, col);
                    b.band(ox, oy, oz, 0, -1.4f * s, s, 0, 4, spin, col, col);
                }
                case "Rings" -> b.circle(turn, ox, oy, oz, s, 16, 0, col);
                default -> b.shape(turn, ox, oy, oz, SHAPES[CARD], s, 0, col);
            }
        }
    }

    // Two wings on the upper back, swept forwards and back as they flap.
    private static void wings(Brush b, LivingEntity player, float scale, float x, float y, float z) {
        // The flap swings between 10 and 60 degrees.
        double body = Math.toRadians(player.yBodyRot), flap = Math.toRadians(35 + 25 * Math.sin(time * 0.22));
        // Backwards from the body, and the body's side.
        float bx = sin(body), bz = -cos(body), sx = -bz, sz = bx;
        int col = DustTheme.withAlpha(DustTheme.lerp(0xFFFFFFFF, theme.accent, 0.3f), 210);
        for (int side = -1; side <= 1; side += 2) {
            // side mirrors the reach outwards; both wings share the same backward sweep.
            float out = cos(flap) * side, back = sin(flap);
            float[] plane = {sx * out + bx * back, 0, sz * out + bz * back, 0, 1, 0};
            // Rooted 0.2 behind the body at 72% of its height.
            b.shape(plane, x + bx * 0.2f, y + player.getBbHeight() * 0.72f, z + bz * 0.2f, WING, 0.9f * scale, 0, col);
        }
    }

    // Three wavering curtains around the sky, fading upwards (corners: foot, next foot, next top,
    // top), and three faint rings overhead.
    private static void aurora(Brush b) {
        // 576 vertices: 3 curtains of 48 quads, r being the curtain.
        for (int q = 0; q < 3 * 48 * 4; q++) {
            int r = q / 192, corner = q % 4;
            // Corners 1 and 2 use the next angle, closing each quad onto its neighbour.
            double a = (q / 4 % 48 + (corner == 1 || corner == 2 ? 1 : 0)) * TAU / 48;
            float t = time * 0.03f, foot = 24 + r * 7 + 4 * sin(3 * a + t + r);
            int col = DustTheme.lerp(theme.accent, theme.accent2, 0.5f + 0.5f * sin(2 * a + t + r));
            float h = corner < 2 ? foot : foot + 9 + 3 * sin(5 * a - 1.3 * t);
            // Curtain radii 70, 84 and 98, around the camera, since no camera offset is taken off.
            b.vertex(cos(a) * (70 + r * 14), h, sin(a) * (70 + r * 14), DustTheme.withAlpha(col, corner < 2 ? 110 : 0));
        }
        for (int k = 0; k < 3; k++) {
            int col = DustTheme.withAlpha(DustTheme.lerp(theme.accent, theme.accent2, k / 2f), 70);
            // Flat rings 40 above the camera, radii 45, 60 and 75, each 1.5 wide.
            b.band(0, 40, 0, 45 + k * 15, 0, 46.5f + k * 15, 0, 64, 0, col, col);
        }
    }

    // Position at the partial tick, relative to the camera.
    private static float rel(double old, double now, double cam) {
        return (float) (old + (now - old) * pt - cam);
    }

    private static float sin(double a) {
        return (float) Math.sin(a);
    }

    private static float cos(double a) {
        return (float) Math.cos(a);
    }

    // Writes one submit's vertices, at positions relative to the camera.
    private record Brush(PoseStack.Pose pose, VertexConsumer c) {
        void vertex(float x, float y, float z, int argb) {
            c.addVertex(pose, x, y, z).setColor(argb);
        }

        // Corners (u, v) turned by `angle` and scaled by `size` in the plane {right, up} of p.
        void shape(float[] p, float x, float y, float z, float[] uv, float size, float angle, int argb) {
            float ca = cos(angle) * size, sa = sin(angle) * size;
            for (int i = 0; i < uv.length; i += 2) {
                float u = uv[i] * ca - uv[i + 1] * sa, v = uv[i] * sa + uv[i + 1] * ca;
                vertex(x + p[0] * u + p[3] * v, y + p[1] * u + p[4] * v, z + p[2] * u + p[5] * v, argb);
            }
        }

        // A circle of `seg` line segments in the plane of p, each with its direction d as normal.
        void circle(float[] p, float x, float y, float z, float r, int seg, float phase, int argb) {
            for (int i = 0; i < seg * 2; i++) {
                // Integer division puts vertices 0 to 3 at steps 0, 1, 1, 2, pairing them into
                // segments; d is the tangent at each segment's middle.
                double a = phase + (i + 1) / 2 * TAU / seg, d = phase + (i / 2 + 0.5) * TAU / seg + Math.PI / 2;
                float u = cos(a) * r, v = sin(a) * r, du = cos(d), dv = sin(d);
                c.addVertex(pose, x + p[0] * u + p[3] * v, y + p[1] * u + p[4] * v, z + p[2] * u + p[5] * v)
                        .setColor(argb)
                        .setNormal(pose, p[0] * du + p[3] * dv, p[1] * du + p[4] * dv, p[2] * du + p[5] * dv)
                        .setLineWidth(2f);
            }
        }

        // Quads around a vertical axis from radius r0 at height h0 to r1 at h1: a band, or a cone.
        void band(float x, float y, float z, float r0, float h0, float r1, float h1, int seg, float phase,
                  int c0, int c1) {
            for (int i = 0; i < seg; i++) {
                double a = phase + i * TAU / seg, e = a + TAU / seg;
                vertex(x + cos(a) * r0, y + h0, z + sin(a) * r0, c0);
                vertex(x + cos(e) * r0, y + h0, z + sin(e) * r0, c0);
                vertex(x + cos(e) * r1, y + h1, z + sin(e) * r1, c1);
                vertex(x + cos(a) * r1, y + h1, z + sin(a) * r1, c1);
            }
        }

        // A quad from a to b, spread along w by half-widths wa at a and wb at b.
        void ribbon(float ax, float ay, float az, float wa, float bx, float by, float bz, float wb,
                    float wx, float wy, float wz, int ca, int cb) {
            // Corner order a-, a+, b+, b- keeps the quad's outline unbroken.
            vertex(ax - wx * wa, ay - wy * wa, az - wz * wa, ca);
            vertex(ax + wx * wa, ay + wy * wa, az + wz * wa, ca);
            vertex(bx + wx * wb, by + wy * wb, bz + wz * wb, cb);
            vertex(bx - wx * wb, by - wy * wb, bz - wz * wb, cb);
        }
    }
}
