// Stand-in for the game's main class (the host, which no registry serves). It does the host's
// part of starting the mod on a client and no more: it loads the mod, runs a server level for
// some ticks and draws the overworld sky once. Arguments: ticks (200) and start day time (1000).
package net.minecraft.client.main;

import com.evvalio.EvvaLio;
import com.evvalio.EvvaLioClient;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Main {
    public static void main(String[] args) {
        // Arguments are read by position here, unlike the game's Main, which parses named options.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        long startDayTime = args.length > 1 ? Long.parseLong(args[1]) : 1000L;

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new EvvaLio(modBus, container);
        new EvvaLioClient(modBus, container);
        Map<ResourceLocation, DimensionSpecialEffects> effects = new HashMap<>();
        modBus.post(new RegisterDimensionSpecialEffectsEvent(effects));
        DimensionSpecialEffects sky = effects.get(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

        ServerLevel server = new ServerLevel(Level.OVERWORLD);
        ServerLevelData data = (ServerLevelData) server.getLevelData();
        data.setRaining(true);
        data.setThundering(true);
        server.setDayTime(startDayTime);
        for (int i = 0; i < ticks; i++) {
            server.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(server));
        }
        System.out.printf("After %d ticks from day time %d: day time %d, raining %b, thundering %b, rain timer %d%n",
                ticks, startDayTime, server.getDayTime(), data.isRaining(), data.isThundering(), data.getRainTime());

        ClientLevel client = new ClientLevel(server.dimension());
        client.setGameTime(server.getGameTime());
        client.setDayTime(server.getDayTime());
        boolean skyDrawn = sky.renderSky(client, 0, 0.0F, new Matrix4f(), new Camera(), new Matrix4f(), false, () -> {});
        for (BufferUploader.Draw draw : BufferUploader.DRAWS) {
            Vector3f centre = draw.centre();
            System.out.printf("Sky draw: %s, %s blend, centre (%.1f, %.1f, %.1f)%n", draw.texture(),
                    draw.additive() ? "additive" : "normal", centre.x, centre.y, centre.z);
        }
        System.out.println("Vanilla sky skipped: " + skyDrawn);
        System.out.println("Vanilla clouds skipped: " + sky.renderClouds(client, 0, 0.0F, new PoseStack(), 0, 0, 0, new Matrix4f(), new Matrix4f()));
    }
}
