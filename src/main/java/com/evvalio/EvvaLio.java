/*
 * Common mod entry point that hooks a post-tick handler for each level on the NeoForge game bus.
 * On server levels the handler clears rain and thunder while disableRain is set. While the
 * daylight rule is on and dayLengthTicks is not 24000, it also rescales the passage of time. It
 * keeps a fractional day time per dimension, adds the configured factor each tick and writes the
 * integer part back over vanilla's value. Two maps keyed by dimension hold that fractional time
 * and the last written value; both are cleared whenever scaling does not apply, so the next scaled
 * tick starts again from the level's current time.
 */
package com.evvalio;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

@Mod(EvvaLio.MODID)
public class EvvaLio {
    /**
     * Also used by the client entry point and as the texture namespace in SpaceSkyEffects.
     */
    public static final String MODID = "evvalio";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The fractional day time per dimension; its integer part is what gets written to the level.
     */
    private final Map<ResourceKey<Level>, Double> accumulatedTimes = new ConcurrentHashMap<>();
    /**
     * The value last passed to setDayTime, used to tell vanilla's one-tick step apart from an
     * outside change of time.
     */
    private final Map<ResourceKey<Level>, Long> lastDayTimes = new ConcurrentHashMap<>();

    public EvvaLio(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Galaxy Sky Space Initialized!");
        // Level ticks are game events, so the listener goes on NeoForge.EVENT_BUS rather than the
        // mod bus.
        NeoForge.EVENT_BUS.addListener(this::onLevelTick);
    }

    private void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
            // Disable Rain
            if (Config.get().disableRain) {
                serverLevel.setRainLevel(0.0f);
                serverLevel.setThunderLevel(0.0f);
                if (serverLevel.getLevelData() instanceof ServerLevelData data) {
                    // A rain time of 10 or less means the next weather change is near, so it is
                    // pushed back even while the weather is already clear.
                    if (data.isRaining() || data.isThundering() || data.getRainTime() <= 10) {
                        data.setRaining(false);
                        data.setThundering(false);
                        data.setRainTime(1000000);
                        data.setThunderTime(1000000);
                    }
                }
            }

            // Custom Day Length Ticking
            if (serverLevel.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
                int dayLength = Config.get().dayLengthTicks;
                // At exactly 24000 vanilla's own pace already matches, so no rewrite is done.
                if (dayLength > 0 && dayLength != 24000) {
                    // Example: 48000 gives 0.5 and 12000 gives 2.0.
                    double factor = 24000.0 / dayLength;
                    ResourceKey<Level> dim = serverLevel.dimension();
                    long currentDayTime = serverLevel.getDayTime();

                    // On the first scaled tick of a dimension the current time is only recorded;
                    // nothing is written yet.
                    if (!accumulatedTimes.containsKey(dim)) {
                        accumulatedTimes.put(dim, (double) currentDayTime);
                        lastDayTimes.put(dim, currentDayTime);
                    } else {
                        double accTime = accumulatedTimes.get(dim);
                        long lastTime = lastDayTimes.get(dim);

                        // If time was changed by something else (like /time set day), detect discrepancy
                        if (currentDayTime != lastTime + 1) {
                            accTime = currentDayTime;
                        } else {
                            accTime += factor;
                        }

                        // The cast truncates, and the fraction stays in accTime for the next tick.
                        long nextLongTime = (long) accTime;
                        serverLevel.setDayTime(nextLongTime);
                        accumulatedTimes.put(dim, accTime);
                        lastDayTimes.put(dim, nextLongTime);
                    }
                } else {
                    // Clearing the state means a later return to scaling is seeded from the
                    // current time, not from old values.
                    accumulatedTimes.remove(serverLevel.dimension());
                    lastDayTimes.remove(serverLevel.dimension());
                }
            } else {
                accumulatedTimes.remove(serverLevel.dimension());
                lastDayTimes.remove(serverLevel.dimension());
            }
        }
    }
}
