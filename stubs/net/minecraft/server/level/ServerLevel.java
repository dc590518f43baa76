// Stand-in for Minecraft's server level (the host, which no registry serves).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false, new ServerLevelData());
    }

    /**
     * The host's part of a game tick and no more: the clocks move on, and the rain timer counts
     * down, turning the rain on or off when it runs out. LevelTickEvent.Post follows it.
     */
    public void tick() {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
            setDayTime(getDayTime() + 1);
        }
        ServerLevelData data = (ServerLevelData) getLevelData();
        int rainTime = data.getRainTime() - 1;
        if (rainTime <= 0) {
            data.setRaining(!data.isRaining());
            rainTime = 12000;
        }
        data.setRainTime(rainTime);
    }
}
