/*
 * Drives the mod's server handlers the way the host does: ServerLevel.tick() runs first, then a
 * LevelTickEvent.Post is posted on NeoForge.EVENT_BUS. Afterwards the tests check the weather and
 * the day time. Each test reads the config written by defaults() or by its own TestConfig.write,
 * and takes a fresh dimension so that no per-dimension state from another test applies. The tests
 * cover rain clearing and day-length scaling, and the cases where the mod must leave the host's
 * values alone.
 */
package com.evvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Weather and day length on the server. NeoForge.EVENT_BUS is one static bus, so the mod is loaded once. */
class EvvaLioTest {
    /**
     * Everything written to System.err while the mod's constructor ran. loadingLogsTheGreeting
     * reads it.
     */
    private static String loadLog;

    @BeforeAll
    static void loadMod() {
        // System.err is captured only around construction and is restored in finally, so a
        // constructor that throws does not leave later error output captured.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            new EvvaLio(BusBuilder.builder().build(), new ModContainer());
        } finally {
            System.setErr(err);
        }
        loadLog = captured.toString();
    }

    @BeforeEach
    void defaults() throws Exception {
        // An empty object leaves every key at its default: rain disabled and a 24000-tick day.
        TestConfig.write("{}");
    }

    private static ServerLevel level(long dayTime) {
        ServerLevel level = new ServerLevel(TestConfig.newDimension());
        level.setDayTime(dayTime);
        return level;
    }

    private static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // A ClientLevel has no host tick here, so it only receives the event.
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.tick();
            }
            // The event is posted after the host tick, so the mod sees and can override what that
            // tick just changed.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    @Test
    void loadingLogsTheGreeting() {
        assertTrue(loadLog.contains("Galaxy Sky Space Initialized!"), loadLog);
    }

    @Test
    void clearsTheWeather() {
        ServerLevel stormy = level(0);
        ServerLevelData data = (ServerLevelData) stormy.getLevelData();
        data.setRaining(true);
        data.setThundering(true);
        stormy.setRainLevel(1.0f);
        stormy.setThunderLevel(1.0f);
        // One tick must clear the raining and thundering flags, drop both levels to zero and push
        // the rain timer out to 1000000.
        tick(stormy, 1);
        assertFalse(data.isRaining() || data.isThundering());
        assertEquals(0.0f, stormy.getRainLevel(0.0f));
        assertEquals(0.0f, stormy.getThunderLevel(0.0f));
        assertEquals(1000000, data.getRainTime());

        ServerLevel dry = level(0);
        ServerLevelData dryData = (ServerLevelData) dry.getLevelData();
        // The host tick counts 100 down to 99, which the mod keeps. From 11 the host tick reaches
        // 10, and at 10 the mod resets it to 1000000.
        dryData.setRainTime(100);
        tick(dry, 1);
        assertEquals(99, dryData.getRainTime(), "a timer above 10 runs on");
        dryData.setRainTime(11);
        tick(dry, 1);
        assertEquals(1000000, dryData.getRainTime(), "a timer at 10 is pushed out");
    }

    @Test
    void leavesTheWeatherAloneWithoutDisableRainOrOnTheClient() throws Exception {
        ClientLevel client = new ClientLevel(TestConfig.newDimension());
        client.setRainLevel(1.0f);
        // The client level's rain level stays 1.0, so the handler leaves client levels alone.
        tick(client, 1);
        assertEquals(1.0f, client.getRainLevel(0.0f));

        TestConfig.write("{\"disableRain\": false}");
        ServerLevel level = level(0);
        ServerLevelData data = (ServerLevelData) level.getLevelData();
        data.setRaining(true);
        level.setRainLevel(1.0f);
        tick(level, 1);
        assertTrue(data.isRaining());
        assertEquals(1.0f, level.getRainLevel(0.0f));
        // 11999 shows that only the host tick moved the timer, by one, and the mod left it alone.
        assertEquals(11999, data.getRainTime());
    }

    @Test
    void scalesTheDayLength() throws Exception {
        TestConfig.write("{\"dayLengthTicks\": 48000}");
        ServerLevel half = level(1000);
        // The first event takes the host's 1001 as its start. Each later tick adds 24000/48000 =
        // 0.5, giving 1001.5, 1002 and 1002.5 after ticks 2 to 4, read as 1002.
        tick(half, 1);
        assertEquals(1001, half.getDayTime());
        tick(half, 3);
        assertEquals(1002, half.getDayTime());
        // Tick 5 brings the clock to 1003 only because the half left over from tick 4 was carried.
        tick(half, 1);
        assertEquals(1003, half.getDayTime(), "the half tick left over is kept");

        TestConfig.write("{\"dayLengthTicks\": 12000}");
        ServerLevel twice = level(1000);
        // At 12000 each tick adds 24000/12000 = 2. The first tick gives 1001, and three more give
        // 1001 + 6 = 1007.
        tick(twice, 4);
        assertEquals(1007, twice.getDayTime());
    }

    @Test
    void takesOverADayTimeSetFromElsewhere() throws Exception {
        TestConfig.write("{\"dayLengthTicks\": 48000}");
        ServerLevel level = level(1000);
        tick(level, 5);
        // After five half-speed ticks the clock reads 1003. Setting 13000 here acts like a time
        // command.
        level.setDayTime(13000);
        tick(level, 1);
        // The host tick makes 13001, and the mod adopts that value instead of pulling back to its
        // own count. Two more half ticks then give 13002.
        assertEquals(13001, level.getDayTime());
        tick(level, 2);
        assertEquals(13002, level.getDayTime());
    }

    @Test
    void leavesVanillaTimeWith24000OrTheDaylightCycleOff() throws Exception {
        ServerLevel vanilla = level(1000);
        tick(vanilla, 10);
        // With the default 24000 the mod adds nothing, and ten host ticks move 1000 to 1010.
        assertEquals(1010, vanilla.getDayTime());

        TestConfig.write("{\"dayLengthTicks\": 48000}");
        ServerLevel stopped = level(1000);
        // Two half-speed ticks leave 1001 with half a tick pending.
        tick(stopped, 2);
        stopped.getGameRules().setBoolean(GameRules.RULE_DAYLIGHT, false);
        tick(stopped, 4);
        // With doDaylightCycle off, four more ticks leave 1001, so the mod does not advance the
        // clock, pending half included.
        assertEquals(1001, stopped.getDayTime());
    }
}
