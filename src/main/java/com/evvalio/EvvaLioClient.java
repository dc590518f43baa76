/*
 * Client-only entry point for the same mod id: on the mod event bus it registers a SpaceSkyEffects
 * instance under the minecraft:overworld effects id, so sky, fog, sunrise colour and clouds for
 * that id are handled by SpaceSkyEffects.
 */
package com.evvalio;

import com.evvalio.client.SpaceSkyEffects;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

@Mod(value = EvvaLio.MODID, dist = Dist.CLIENT)
public class EvvaLioClient {
    public EvvaLioClient(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(this::registerDimensionEffects);
    }

    private void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"), new SpaceSkyEffects());
    }
}
