// Stand-in for Minecraft's level (the host, which no registry serves): its dimension, clock,
// game rules and weather.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelData;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final LevelData levelData;
    private final GameRules gameRules = new GameRules();
    protected long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, LevelData levelData) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.levelData = levelData;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    /**
     * partialTick is ignored here and for thunder. The game's Level interpolates between the
     * previous and current level by it.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = thunderLevel;
    }
}
