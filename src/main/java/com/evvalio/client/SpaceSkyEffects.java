/*
 * Replaces the overworld sky. renderSky draws a starfield cube, a galaxy and a nebula square, the
 * sun, the moon and each configured body, all turned by one shared angle. Fog is fixed near black,
 * the sunrise tint is turned off and clouds are skipped. The angle comes from static smoothing
 * state that moves a local day time forward by the configured factor each tick and snaps back to
 * the level's time on large jumps. The three draw helpers each build one POSITION_TEX quad batch
 * and draw it at once with whatever shader, texture and blend are current, so renderSky sets those
 * before each call. Config.get() is read every frame, so a reload shows on the next frame.
 */
package com.evvalio.client;

import com.evvalio.Config;
import com.evvalio.EvvaLio;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SpaceSkyEffects extends DimensionSpecialEffects {
    private static final ResourceLocation STARFIELD_TEX = ResourceLocation.fromNamespaceAndPath(EvvaLio.MODID, "textures/environment/starfield.png");
    private static final ResourceLocation GALAXY_TEX = ResourceLocation.fromNamespaceAndPath(EvvaLio.MODID, "textures/environment/galaxy.png");
    private static final ResourceLocation NEBULA_TEX = ResourceLocation.fromNamespaceAndPath(EvvaLio.MODID, "textures/environment/nebula.png");
    private static final ResourceLocation SUN_TEX = ResourceLocation.fromNamespaceAndPath(EvvaLio.MODID, "textures/environment/sun.png");
    private static final ResourceLocation MOON_TEX = ResourceLocation.fromNamespaceAndPath(EvvaLio.MODID, "textures/environment/moon.png");

    /**
     * Splits at the first colon only, so "evvalio:textures/environment/mars.png" gives the
     * evvalio namespace. A string with no colon goes to the minecraft namespace.
     */
    private static ResourceLocation getLoc(String location) {
        // Characters not allowed in a resource location make fromNamespaceAndPath throw, and since
        // getLoc is called from renderSky that happens during rendering.
        if (location.contains(":")) {
            String[] parts = location.split(":", 2);
            return ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
        }
        return ResourceLocation.fromNamespaceAndPath("minecraft", location);
    }

    /**
     * Static smoothing state shared by all instances. It is reset on the first call, whenever
     * the dimension changes and when the game time goes back, as in another world.
     */
    private static double clientSmoothDayTime = -1.0;
    /**
     * Game time at the last advance; the difference to the current game time gives the ticks to
     * add.
     */
    private static long lastClientGameTime = -1L;
    /**
     * The level's day time at the last advance, used to predict what vanilla's own one-tick step
     * should give.
     */
    private static long lastClientDayTime = -1L;
    /**
     * Compared with != against level.dimension(), so any change of dimension key resets the state.
     */
    private static ResourceKey<Level> lastLevelKey = null;

    /**
     * Client-side smoothed celestial angle. Advances a local day time by the configured
     * day-length factor each game tick and resyncs to the level's day time when it jumps
     * by more than 30 ticks from the expected value, the dimension changes or the game time goes back.
     */
    public static float getSmoothCelestialAngle(ClientLevel level, float partialTick) {
        long gameTime = level.getGameTime();
        long dayTime = level.getDayTime();
        boolean daylightCycle = level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT);
        int dayLength = Config.get().dayLengthTicks;
        // Repeats the load-time guard, so the division below never uses zero or a negative value.
        if (dayLength <= 0) dayLength = 24000;
        double factor = 24000.0 / dayLength;

        // Resets on first use, on a change of dimension, or when game time goes backwards, as
        // after joining another world.
        if (lastLevelKey == null || level.dimension() != lastLevelKey || gameTime < lastClientGameTime) {
            lastLevelKey = level.dimension();
            clientSmoothDayTime = dayTime;
            lastClientGameTime = gameTime;
            lastClientDayTime = dayTime;
        }

        // Several frames within one tick see 0 here; their movement comes only from the
        // partialTick step below.
        long ticksPassed = gameTime - lastClientGameTime;
        if (ticksPassed > 0) {
            lastClientGameTime = gameTime;
            
            // The day time that vanilla's own stepping alone would give: one per tick while the
            // daylight rule is on, none while it is off.
            long expectedVanillaDayTime = lastClientDayTime + (daylightCycle ? ticksPassed : 0L);
            if (dayTime != expectedVanillaDayTime) {
                double expectedProgressedTime = clientSmoothDayTime + (ticksPassed * factor);
                // Trace with factor 0.5: smooth 1000 and 20 ticks give 1010; a received 1012 is
                // within 30, so 1010 is kept, while a jump to 6000 replaces the smooth time.
                if (Math.abs(dayTime - expectedProgressedTime) > 30.0) {
                    clientSmoothDayTime = dayTime;
                } else {
                    clientSmoothDayTime = expectedProgressedTime;
                }
            } else if (daylightCycle) {
                clientSmoothDayTime += (ticksPassed * factor);
            }
            lastClientDayTime = dayTime;
        }

        double renderTime = clientSmoothDayTime;
        if (daylightCycle) {
            // partialTick runs from 0 to 1 within a tick, so with factor 0.5 a frame halfway
            // through adds 0.25.
            renderTime += partialTick * factor;
        }

        double angle = (renderTime / 24000.0) - 0.25;
        // Wraps into [0, 1), including negative values. Example: renderTime 6000 gives 0.25 - 0.25
        // = 0, the angle at which a body drawn at +Y sits straight up; renderTime 0 gives -0.25,
        // which wraps to 0.75.
        return (float) (angle - Math.floor(angle));
    }

    public SpaceSkyEffects() {
        // cloudLevel = 192.0F, hasGround = true, skyType = NORMAL, forceBrightLightmap = false, constantAmbientLight = false
        super(192.0F, true, DimensionSpecialEffects.SkyType.NORMAL, false, false);
    }

    /**
     * Ignores both the scale and the brightness, so fog colour never follows biome or time of day.
     */
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 scale, float brightness) {
        // Force deep space dark fog color regardless of biome scaling
        return new Vec3(0.003D, 0.003D, 0.005D);
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        // Disable weather fog volumes
        return false;
    }

    /**
     * Returning null gives vanilla no sunrise or sunset colours to draw.
     */
    @Override
    public float[] getSunriseColor(float celestialAngle, float partialTick) {
        // Completely disables vanilla orange sunset/sunrise horizon tint
        return null;
    }

    /**
     * Returning true reports the sky as handled, so vanilla's own sky is not drawn.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // Setup render states
        RenderSystem.enableBlend();
        // With depth writes off, later layers simply draw over earlier ones, so the order of the
        // numbered steps below is the stacking order.
        RenderSystem.depthMask(false);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Calculate smooth time-based angle
        float celestialAngle = getSmoothCelestialAngle(level, partialTick);
        // Turns 0..1 into degrees; every layer turns about the X axis by this amount.
        float angleDeg = celestialAngle * 360.0F;

        // Starts from the given model-view matrix; each layer pushes and pops, so its rotations do
        // not carry into the next layer.
        PoseStack ps = new PoseStack();
        ps.mulPose(modelViewMatrix);

        // 1. Render Starfield Skybox
        if (Config.get().enableStarfield) {
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            RenderSystem.setShaderTexture(0, STARFIELD_TEX);
            ps.pushPose();
            ps.mulPose(Axis.XP.rotationDegrees(angleDeg));
            // Faces at ±120 lie beyond the distance-100 layers and are drawn first, so everything
            // later appears in front.
            renderSkyboxCube(ps, 120.0F);
            ps.popPose();
        }

        // 2. Render Galaxies (Additive Blend)
        if (Config.get().enableGalaxies) {
            // Additive blending adds the texture, scaled by its alpha, to what is already drawn,
            // so these layers only brighten the sky.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            ps.pushPose();
            ps.mulPose(Axis.XP.rotationDegrees(angleDeg));
            // The fixed tilts come after the daily turn, so the galaxy keeps the same place
            // relative to the rotating starfield.
            ps.mulPose(Axis.XP.rotationDegrees(35.0F));
            ps.mulPose(Axis.YP.rotationDegrees(55.0F));
            RenderSystem.setShaderTexture(0, GALAXY_TEX);
            renderBillboard(ps, 80.0F, 100.0F);
            ps.popPose();
        }

        // 3. Render Nebula (Additive Blend)
        if (Config.get().enableNebula) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            ps.pushPose();
            ps.mulPose(Axis.XP.rotationDegrees(angleDeg));
            ps.mulPose(Axis.XP.rotationDegrees(-50.0F));
            ps.mulPose(Axis.YP.rotationDegrees(-30.0F));
            RenderSystem.setShaderTexture(0, NEBULA_TEX);
            renderBillboard(ps, 100.0F, 100.0F);
            ps.popPose();
        }

        // 4. Render Sun
        if (Config.get().enableSun) {
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            RenderSystem.setShaderTexture(0, SUN_TEX);
            ps.pushPose();
            ps.mulPose(Axis.XP.rotationDegrees(angleDeg));
            renderCelestialBody(ps, 30.0F, 100.0F, false);
            ps.popPose();
        }

        // 5. Render Moon
        if (Config.get().enablePlanets && Config.get().enableMoon) {
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            RenderSystem.setShaderTexture(0, MOON_TEX);
            ps.pushPose();
            // The extra 180 degrees keeps the moon opposite the sun.
            ps.mulPose(Axis.XP.rotationDegrees(angleDeg + 180.0F));
            renderCelestialBody(ps, 22.0F, 100.0F, false);
            ps.popPose();
        }

        // 6. Render Custom Celestial Bodies from the config
        for (Config.CelestialBody body : Config.get().customCelestialBodies) {
            if (body.additiveBlend) {
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            } else {
                RenderSystem.defaultBlendFunc();
            }
            RenderSystem.setShader(GameRenderer::getPositionTexShader);
            RenderSystem.setShaderTexture(0, getLoc(body.texture));

            ps.pushPose();
            // Custom aesthetic tilt of the orbital track plane
            if (body.tiltY != 0.0f) {
                ps.mulPose(Axis.YP.rotationDegrees(body.tiltY));
            }
            if (body.tiltZ != 0.0f) {
                ps.mulPose(Axis.ZP.rotationDegrees(body.tiltZ));
            }
            if (body.tiltX != 0.0f) {
                ps.mulPose(Axis.XP.rotationDegrees(body.tiltX));
            }
            // Example at angleDeg 90: Jupiter's 0.5 * 90 - 45 = 0 puts it straight up, while
            // Mars's 90 + 90 = 180 puts it straight down.
            float bodyAngle = body.rotates ? (angleDeg * body.speedMultiplier + body.angleOffset) : body.angleOffset;
            // Position the celestial body relative to the orbit (up by the configured distance)
            ps.mulPose(Axis.XP.rotationDegrees(bodyAngle));
            renderCelestialBody(ps, body.size, body.distance, false);
            ps.popPose();
        }

        // Reset shader and blend state
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Restores the depth mask, blend and shader colour for the world rendering that follows.
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        return true;
    }

    /**
     * Returning true reports clouds as handled, so vanilla clouds are not drawn.
     */
    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, double camX, double camY, double camZ, Matrix4f projectionMatrix, Matrix4f modelViewMatrix) {
        // Disable clouds completely
        return true;
    }

    private void renderSkyboxCube(PoseStack ps, float halfSize) {
        Tesselator tess = Tesselator.getInstance();
        // Each face maps the whole texture from 0 to 1, giving 24 vertices in six quads.
        BufferBuilder buf = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        Matrix4f m = ps.last().pose();

        // Upward Face (+Y)
        buf.addVertex(m, -halfSize,  halfSize, -halfSize).setUv(0.0f, 0.0f);
        buf.addVertex(m, -halfSize,  halfSize,  halfSize).setUv(0.0f, 1.0f);
        buf.addVertex(m,  halfSize,  halfSize,  halfSize).setUv(1.0f, 1.0f);
        buf.addVertex(m,  halfSize,  halfSize, -halfSize).setUv(1.0f, 0.0f);

        // Downward Face (-Y)
        buf.addVertex(m, -halfSize, -halfSize,  halfSize).setUv(0.0f, 0.0f);
        buf.addVertex(m, -halfSize, -halfSize, -halfSize).setUv(0.0f, 1.0f);
        buf.addVertex(m,  halfSize, -halfSize, -halfSize).setUv(1.0f, 1.0f);
        buf.addVertex(m,  halfSize, -halfSize,  halfSize).setUv(1.0f, 0.0f);

        // North Face (-Z)
        buf.addVertex(m, -halfSize, -halfSize, -halfSize).setUv(0.0f, 1.0f);
        buf.addVertex(m, -halfSize,  halfSize, -halfSize).setUv(0.0f, 0.0f);
        buf.addVertex(m,  halfSize,  halfSize, -halfSize).setUv(1.0f, 0.0f);
        buf.addVertex(m,  halfSize, -halfSize, -halfSize).setUv(1.0f, 1.0f);

        // South Face (+Z)
        buf.addVertex(m,  halfSize, -halfSize,  halfSize).setUv(0.0f, 1.0f);
        buf.addVertex(m,  halfSize,  halfSize,  halfSize).setUv(0.0f, 0.0f);
        buf.addVertex(m, -halfSize,  halfSize,  halfSize).setUv(1.0f, 0.0f);
        buf.addVertex(m, -halfSize, -halfSize,  halfSize).setUv(1.0f, 1.0f);

        // East Face (+X)
        buf.addVertex(m,  halfSize, -halfSize, -halfSize).setUv(0.0f, 1.0f);
        buf.addVertex(m,  halfSize,  halfSize, -halfSize).setUv(0.0f, 0.0f);
        buf.addVertex(m,  halfSize,  halfSize,  halfSize).setUv(1.0f, 0.0f);
        buf.addVertex(m,  halfSize, -halfSize,  halfSize).setUv(1.0f, 1.0f);

        // West Face (-X)
        buf.addVertex(m, -halfSize, -halfSize,  halfSize).setUv(0.0f, 1.0f);
        buf.addVertex(m, -halfSize,  halfSize,  halfSize).setUv(0.0f, 0.0f);
        buf.addVertex(m, -halfSize,  halfSize, -halfSize).setUv(1.0f, 0.0f);
        buf.addVertex(m, -halfSize, -halfSize, -halfSize).setUv(1.0f, 1.0f);

        BufferUploader.drawWithShader(buf.buildOrThrow());
    }

    /**
     * A flat square in the XZ plane at height dist; size 80 puts its corners at ±40.
     */
    private void renderBillboard(PoseStack ps, float size, float dist) {
        float h = size / 2.0f;
        Tesselator tess = Tesselator.getInstance();
        BufferBuilder buf = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        Matrix4f m = ps.last().pose();

        buf.addVertex(m, -h, dist, -h).setUv(0.0f, 0.0f);
        buf.addVertex(m,  h, dist, -h).setUv(1.0f, 0.0f);
        buf.addVertex(m,  h, dist,  h).setUv(1.0f, 1.0f);
        buf.addVertex(m, -h, dist,  h).setUv(0.0f, 1.0f);

        BufferUploader.drawWithShader(buf.buildOrThrow());
    }

    private void renderCelestialBody(PoseStack ps, float size, float dist, boolean flipToBottom) {
        float h = size / 2.0f;
        // Every call in renderSky passes false, so these bodies are always drawn at +dist.
        float y = flipToBottom ? -dist : dist;
        Tesselator tess = Tesselator.getInstance();
        BufferBuilder buf = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        Matrix4f m = ps.last().pose();

        // Clean, front-facing XZ plane
        buf.addVertex(m, -h, y, -h).setUv(0.0f, 0.0f);
        buf.addVertex(m,  h, y, -h).setUv(1.0f, 0.0f);
        buf.addVertex(m,  h, y,  h).setUv(1.0f, 1.0f);
        buf.addVertex(m, -h, y,  h).setUv(0.0f, 1.0f);

        BufferUploader.drawWithShader(buf.buildOrThrow());
    }
}
