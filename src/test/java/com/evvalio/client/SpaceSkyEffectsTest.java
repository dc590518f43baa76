/*
 * Tests the client sky that EvvaLioClient registers for the overworld. SpaceSkyEffects draws
 * through the Tesselator and BufferUploader stubs, which record each draw with its texture, blend
 * state and transformed vertices. That lets the tests assert layer order, blending and positions
 * without a window. getSmoothCelestialAngle is also called directly to check how day time maps to
 * an angle and how the angle follows the clock between frames. Each test starts from the default
 * config and an empty draw list, and uses a fresh dimension unless it means to reuse one.
 */
package com.evvalio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.EvvaLioClient;
import com.evvalio.TestConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpaceSkyEffectsTest {
    /**
     * Prefix of the resource ids of the mod's default sky textures.
     */
    private static final String ENV = "evvalio:textures/environment/";

    @BeforeEach
    void defaults() throws Exception {
        TestConfig.write("{}");
        // DRAWS is static and outlives a test, so it is emptied before each test.
        BufferUploader.DRAWS.clear();
    }

    private static ClientLevel level(long gameTime, long dayTime) {
        ClientLevel level = new ClientLevel(TestConfig.newDimension());
        level.setGameTime(gameTime);
        level.setDayTime(dayTime);
        return level;
    }

    private static DimensionSpecialEffects registeredSky() {
        IEventBus modBus = BusBuilder.builder().build();
        // The constructor subscribes to modBus. Posting the registration event then fills the map,
        // which must hold exactly one entry, keyed by the overworld.
        new EvvaLioClient(modBus, new ModContainer());
        Map<ResourceLocation, DimensionSpecialEffects> effects = new HashMap<>();
        modBus.post(new RegisterDimensionSpecialEffectsEvent(effects));
        assertEquals(1, effects.size());
        return effects.get(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    }

    private static boolean renderSky(DimensionSpecialEffects sky, ClientLevel level) {
        // Identity matrices leave each vertex where the sky places it relative to the camera,
        // which makes the centres below direct positions.
        return sky.renderSky(level, 0, 0.0F, new Matrix4f(), new Camera(), new Matrix4f(), false, () -> {});
    }

    private static void assertCentre(float x, float y, float z, BufferUploader.Draw draw) {
        Vector3f centre = draw.centre();
        // The centre is the mean of the draw's vertices and is allowed to be off by up to 0.01.
        assertTrue(centre.distance(x, y, z) < 0.01f, draw.texture() + " centred at " + centre);
    }

    @Test
    void theClientRegistersTheSkyForTheOverworld() {
        assertInstanceOf(SpaceSkyEffects.class, registeredSky());
    }

    @Test
    void drawsEveryLayerInOrderAndRestoresTheState() {
        DimensionSpecialEffects sky = registeredSky();
        // Starting with the depth mask off and blending on means the checks after the draw prove
        // that the sky sets depthMask true and blend off itself.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();

        assertTrue(renderSky(sky, level(0, 6000)));

        List<BufferUploader.Draw> draws = BufferUploader.DRAWS;
        // Order is starfield, galaxy, nebula, sun and moon, then the three default bodies in
        // config order.
        assertEquals(List.of(ENV + "starfield.png", ENV + "galaxy.png", ENV + "nebula.png", ENV + "sun.png", ENV + "moon.png",
                ENV + "mars.png", ENV + "jupiter.png", ENV + "blue_star.png"), draws.stream().map(draw -> draw.texture().toString()).toList());
        // A draw counts as additive only with blending on and destination factor ONE. Galaxy,
        // nebula and Blue Star use it, and the rest do not.
        assertEquals(List.of(false, true, true, false, false, false, false, true), draws.stream().map(BufferUploader.Draw::additive).toList());
        // Six quads of four vertices: the starfield is a box around the camera.
        assertEquals(24, draws.get(0).vertices().size());
        // At day time 6000 the angle is 0, so the sun sits 100 units straight up and the moon 100
        // units straight down.
        assertCentre(0, 100, 0, draws.get(3));
        assertCentre(0, -100, 0, draws.get(4));
        assertTrue(RenderSystem.depthMask);
        assertFalse(RenderSystem.blend);

        assertTrue(sky.renderClouds(level(0, 6000), 0, 0.0F, new PoseStack(), 0, 0, 0, new Matrix4f(), new Matrix4f()));
        assertNull(sky.getSunriseColor(0.0F, 0.0F));
        assertFalse(sky.isFoggyAt(0, 0));
        Vec3 fog = sky.getBrightnessDependentFogColor(new Vec3(0.5, 0.7, 1.0), 1.0F);
        // The fog colour is scaled to near black, and a colour of (0.5, 0.7, 1.0) must come out
        // below 0.01 in every channel.
        assertTrue(fog.x() < 0.01 && fog.y() < 0.01 && fog.z() < 0.01);
    }

    @Test
    void switchesHideTheirLayersAndAStillBodyKeepsItsOffset() throws Exception {
        // Every layer switch is off except enableMoon. Beacon does not rotate and has a 90-degree
        // offset.
        TestConfig.write("{\"enableStarfield\": false, \"enableGalaxies\": false, \"enableNebula\": false, \"enableSun\": false,"
                + " \"enablePlanets\": false, \"customCelestialBodies\": [{\"name\": \"Beacon\", \"texture\": \"beacon.png\","
                + " \"angleOffset\": 90, \"rotates\": false}]}");

        // Day time 12000 gives angle 0.25, a quarter turn.
        renderSky(registeredSky(), level(0, 12000));

        assertEquals(1, BufferUploader.DRAWS.size(), "the moon needs enablePlanets");
        // A texture given without a namespace resolves to minecraft.
        assertEquals("minecraft:beacon.png", BufferUploader.DRAWS.get(0).texture().toString());
        // A body that does not rotate ignores the quarter-turn angle and stays at its 90-degree
        // offset, centred at (0, 0, 100).
        assertCentre(0, 0, 100, BufferUploader.DRAWS.get(0));
    }

    @Test
    void mapsTheDayTimeToAnAngle() {
        // The angle is dayTime / 24000 - 0.25, wrapped into 0 to 1. For example, 6000 gives 0,
        // 18000 gives 0.5, and 0 gives -0.25, which wraps to 0.75.
        assertEquals(0.0F, SpaceSkyEffects.getSmoothCelestialAngle(level(0, 6000), 0.0F));
        assertEquals(0.5F, SpaceSkyEffects.getSmoothCelestialAngle(level(0, 18000), 0.0F));
        assertEquals(0.75F, SpaceSkyEffects.getSmoothCelestialAngle(level(0, 0), 0.0F));
    }

    @Test
    void advancesByTheDayLengthAndSnapsOnAJumpOrANewDimensionOrWorld() throws Exception {
        TestConfig.write("{\"dayLengthTicks\": 48000}");
        float tick = 1.0F / 24000;
        ClientLevel level = level(100, 6000);
        // The first call for a dimension snaps to the day time, here angle 0.
        assertEquals(0.0F, SpaceSkyEffects.getSmoothCelestialAngle(level, 0.0F));

        level.setGameTime(102);
        level.setDayTime(6002);
        // Two game ticks pass but the angle moves one day-time tick. The client advances by game
        // time times 24000 / 48000 and does not just copy the server's day time.
        assertEquals(tick, SpaceSkyEffects.getSmoothCelestialAngle(level, 0.0F), 1e-7, "vanilla time on the server");
        // A partial tick of 1.0 adds another half a day-time tick, giving 1.5.
        assertEquals(1.5F * tick, SpaceSkyEffects.getSmoothCelestialAngle(level, 1.0F), 1e-7, "between ticks");
        level.setGameTime(104);
        level.setDayTime(6003);
        assertEquals(2 * tick, SpaceSkyEffects.getSmoothCelestialAngle(level, 0.0F), 1e-7, "scaled time on the server");

        level.setGameTime(105);
        level.setDayTime(6040);
        // Day time is 37 ahead of the last value seen, so the angle snaps to it: (6040 - 6000) /
        // 24000 is 40 ticks.
        assertEquals(40 * tick, SpaceSkyEffects.getSmoothCelestialAngle(level, 0.0F), 1e-7, "a jump of more than 30 ticks");
        ClientLevel newDimension = level(105, 18000);
        // A new dimension at 18000 snaps straight to 0.5, although its game time is 105 as before.
        assertEquals(0.5F, SpaceSkyEffects.getSmoothCelestialAngle(newDimension, 0.0F), "a new dimension");

        // This level has the same dimension key but a new world, with game time 0, below the 105
        // last seen for the key. The first call therefore snaps to 6000, angle 0.
        ClientLevel sameDimension = new ClientLevel(newDimension.dimension());
        sameDimension.setDayTime(6000);
        SpaceSkyEffects.getSmoothCelestialAngle(sameDimension, 0.0F);
        sameDimension.setGameTime(1);
        sameDimension.setDayTime(6001);
        // One game tick later the angle moves half a day-time tick, at the 48000 rate.
        assertEquals(0.5F * tick, SpaceSkyEffects.getSmoothCelestialAngle(sameDimension, 0.0F), 1e-7, "another world, earlier game time");
    }
}
