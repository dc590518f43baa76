/*
 * Tests how Config loads config.json, using TestConfig to write the file and reload it. A missing,
 * empty or truncated file gets the defaults, which are also written out. A zero day length or an
 * empty body list is replaced by its default. Keys that are left out keep their defaults. Config
 * is static, so each test writes the file it needs before it reads Config.get().
 */
package com.evvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static List<String> bodyNames() {
        // Names come back in list order, so the equality checks below also prove that the three
        // default bodies keep their order.
        return Config.get().customCelestialBodies.stream().map(body -> body.name).toList();
    }

    @Test
    void firstLoadWritesTheDefaults() throws Exception {
        // Deleting first means the reload sees no file at all, whatever an earlier test left
        // behind.
        Files.deleteIfExists(TestConfig.FILE);
        Config.reload();

        Config.ConfigData data = Config.get();
        assertTrue(data.disableRain && data.enableGalaxies && data.enablePlanets && data.enableNebula
                && data.enableStarfield && data.enableSun && data.enableMoon);
        assertEquals(24000, data.dayLengthTicks);
        assertEquals(List.of("Mars", "Jupiter", "Blue Star"), bodyNames());
        String written = Files.readString(TestConfig.FILE);
        assertTrue(written.contains("\"Mars\"") && written.contains("\"Jupiter\"") && written.contains("\"Blue Star\""));
    }

    @Test
    void repairsABadFileAndKeepsDefaultsForKeysLeftOut() throws Exception {
        // A zero day length and an empty body list are both rejected, so 24000 and the three
        // default bodies come back. disableRain false is a valid value and stays.
        TestConfig.write("{\"disableRain\": false, \"dayLengthTicks\": 0, \"customCelestialBodies\": []}");
        assertFalse(Config.get().disableRain);
        assertEquals(24000, Config.get().dayLengthTicks);
        assertEquals(List.of("Mars", "Jupiter", "Blue Star"), bodyNames());
        Config.reload();
        assertEquals(24000, Config.get().dayLengthTicks, "the repair is written back");
        assertEquals(3, Config.get().customCelestialBodies.size());

        // Only name, texture and size are given, so distance, speed, rotation and every top-level
        // key such as enableSun must come from the defaults.
        TestConfig.write("{\"customCelestialBodies\": [{\"name\": \"Comet\", \"texture\": \"comet.png\", \"size\": 4}]}");
        Config.CelestialBody comet = Config.get().customCelestialBodies.get(0);
        assertEquals(4.0f, comet.size);
        assertEquals(100.0f, comet.distance);
        assertEquals(1.0f, comet.speedMultiplier);
        assertTrue(comet.rotates);
        assertTrue(Config.get().enableSun);
    }

    @Test
    void anEmptyOrBrokenFileIsReplacedByTheDefaults() throws Exception {
        // Covers an empty file and a JSON object cut off mid-value. The content is the assertion
        // message, so a failure names the case that broke.
        for (String content : List.of("", "{\"dayLengthTicks\": ")) {
            TestConfig.write(content);
            assertEquals(List.of("Mars", "Jupiter", "Blue Star"), bodyNames(), content);
            assertTrue(Files.readString(TestConfig.FILE).contains("\"Blue Star\""), content);
        }
    }
}
