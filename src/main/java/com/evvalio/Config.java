/*
 * Loads the mod's settings once, when the class initializes, and keeps them in one static
 * ConfigData that get returns and reload replaces. Reading goes through Gson, which fills a
 * ConfigData from the JSON file. A null body list is then replaced, a day length of zero or below
 * is reset to 24000, and an empty list is filled with three default bodies; if any of these
 * changed the data, it is written back to the file. A missing file, a file that parses to null
 * (for example an empty one), or any exception while reading leads to a new default object, which
 * is written out after creating the folder. Errors are printed to stderr and never thrown to the
 * caller.
 */
package com.evvalio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Holds the mod's settings, read from evvalio/config.json inside the FML config directory
 * and written back as pretty-printed JSON.
 */
public class Config {

    /**
     * Shared by reading and writing; pretty printing puts each field on its own line in the
     * written file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class load, so FMLPaths must already be set up when Config is first
     * touched.
     */
    private static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("evvalio").resolve("config.json");

    // Configuration data structure
    public static class ConfigData {
        /**
         * The field initializers are the defaults: Gson builds the object through the implicit
         * no-arg constructor, so a key missing from the JSON keeps the value written here.
         */
        public boolean disableRain = true;
        public boolean enableGalaxies = true;
        public boolean enablePlanets = true;
        public boolean enableNebula = true;
        public boolean enableStarfield = true;
        public boolean enableSun = true;
        public boolean enableMoon = true;
        /**
         * EvvaLio and SpaceSkyEffects both compute 24000.0 / dayLengthTicks, so 48000 halves the
         * speed of the sky and 12000 doubles it.
         */
        public int dayLengthTicks = 24000;
        /**
         * Becomes null if the JSON holds "customCelestialBodies": null, which loadOrCreate
         * replaces with a list.
         */
        public List<CelestialBody> customCelestialBodies = new ArrayList<>();
    }

    /**
     * One extra textured square that SpaceSkyEffects draws for each entry. Tilts and angleOffset
     * are in degrees, size is the edge length of the square and distance is its offset along the
     * rotated Y axis.
     */
    public static class CelestialBody {
        public String name;
        public String texture;
        public float size = 10.0f;
        public float distance = 100.0f;
        public float angleOffset = 0.0f;
        /**
         * Scales the shared sky angle; only used when rotates is true, otherwise the body stays at
         * angleOffset.
         */
        public float speedMultiplier = 1.0f;
        public float tiltX = 0.0f;
        public float tiltY = 0.0f;
        public float tiltZ = 0.0f;
        public boolean additiveBlend = false;
        public boolean rotates = true;

        /**
         * Lets Gson create bodies from JSON with the field defaults above for keys that are
         * absent.
         */
        public CelestialBody() {}

        public CelestialBody(String name, String texture, float size, float distance, float angleOffset,
                             float speedMultiplier, float tiltX, float tiltY, float tiltZ, boolean additiveBlend, boolean rotates) {
            this.name = name;
            this.texture = texture;
            this.size = size;
            this.distance = distance;
            this.angleOffset = angleOffset;
            this.speedMultiplier = speedMultiplier;
            this.tiltX = tiltX;
            this.tiltY = tiltY;
            this.tiltZ = tiltZ;
            this.additiveBlend = additiveBlend;
            this.rotates = rotates;
        }
    }

    /**
     * Declared after GSON and CONFIG_FILE so both are already set when this static initializer
     * calls loadOrCreate; moving it above them would make loadOrCreate see nulls.
     */
    private static ConfigData DATA = loadOrCreate();

    public static ConfigData get() {
        return DATA;
    }

    /**
     * Swaps the reference only; code still holding the old ConfigData keeps reading the old
     * values.
     */
    public static void reload() {
        DATA = loadOrCreate();
    }

    private static ConfigData loadOrCreate() {
        try {
            if (Files.exists(CONFIG_FILE)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
                    // Returns null for an empty file, which skips the block below and falls
                    // through to the defaults.
                    ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                    if (loaded != null) {
                        // Records whether any repair happened, so the file is rewritten only when
                        // needed.
                        boolean modified = false;

                        // Ensure customCelestialBodies list is initialized
                        if (loaded.customCelestialBodies == null) {
                            loaded.customCelestialBodies = new ArrayList<>();
                            modified = true;
                        }

                        // Clamping and safety check
                        if (loaded.dayLengthTicks <= 0) {
                            // A value such as 0 or -5 becomes 24000, which keeps the 24000.0 /
                            // dayLength divisions elsewhere away from zero or negative results.
                            loaded.dayLengthTicks = 24000;
                            modified = true;
                        }

                        // If the celestial bodies list is completely empty, append Mars, Jupiter, and Blue Star defaults
                        if (loaded.customCelestialBodies.isEmpty()) {
                            // Mars (Planet style, solid, moves at 1.0x)
                            loaded.customCelestialBodies.add(new CelestialBody("Mars", "evvalio:textures/environment/mars.png", 12.0f, 100.0f, 90.0f, 1.0f, 20.0f, 30.0f, 0.0f, false, true));
                            // Jupiter (Planet style, solid, moves at 0.5x)
                            loaded.customCelestialBodies.add(new CelestialBody("Jupiter", "evvalio:textures/environment/jupiter.png", 18.0f, 110.0f, -45.0f, 0.5f, -15.0f, 45.0f, 0.0f, false, true));
                            // Blue Star (Additive star style, halo-tilted, moves at 1.0x)
                            loaded.customCelestialBodies.add(new CelestialBody("Blue Star", "evvalio:textures/environment/blue_star.png", 6.0f, 120.0f, 135.0f, 1.0f, 45.0f, -45.0f, 0.0f, true, true));
                            modified = true;
                        }

                        // Write the migrated/sanitized config back to disk if structural changes were made
                        if (modified) {
                            // Rewrites the whole file from the object, so keys Gson did not map to
                            // a field are not kept.
                            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE, StandardCharsets.UTF_8)) {
                                GSON.toJson(loaded, writer);
                            }
                        }
                        // Returning here skips the default path; a null parse result falls through
                        // instead.
                        return loaded;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to load config file: " + CONFIG_FILE);
            e.printStackTrace();
        }

        // Default configuration
        ConfigData defaultValue = new ConfigData();
        // The same three bodies as the empty-list repair above; changing one set without the other
        // makes a new file and a repaired file differ.
        defaultValue.customCelestialBodies.add(new CelestialBody("Mars", "evvalio:textures/environment/mars.png", 12.0f, 100.0f, 90.0f, 1.0f, 20.0f, 30.0f, 0.0f, false, true));
        defaultValue.customCelestialBodies.add(new CelestialBody("Jupiter", "evvalio:textures/environment/jupiter.png", 18.0f, 110.0f, -45.0f, 0.5f, -15.0f, 45.0f, 0.0f, false, true));
        defaultValue.customCelestialBodies.add(new CelestialBody("Blue Star", "evvalio:textures/environment/blue_star.png", 6.0f, 120.0f, 135.0f, 1.0f, 45.0f, -45.0f, 0.0f, true, true));

        // Save default config to disk
        try {
            // On first run the evvalio folder may not exist yet.
            Files.createDirectories(CONFIG_FILE.getParent());
            // Replaces any existing file, including one that failed to parse.
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(defaultValue, writer);
            }
        } catch (Exception e) {
            System.err.println("Failed to save default config file: " + CONFIG_FILE);
            e.printStackTrace();
        }

        // Returned even when saving failed, so the game runs on in-memory defaults.
        return defaultValue;
    }
}
