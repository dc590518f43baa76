package com.evvalio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

/** Writes the mod's config file and reloads it, as a player editing it between runs would. */
public final class TestConfig {
    public static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("evvalio").resolve("config.json");
    private static int dimensions;

    public static void write(String json) throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        Config.reload();
    }

    /** A dimension no other test has used, so that no per-dimension state carries over. */
    public static ResourceKey<Level> newDimension() {
        return ResourceKey.create(ResourceLocation.fromNamespaceAndPath("test", "dimension_" + ++dimensions));
    }
}
