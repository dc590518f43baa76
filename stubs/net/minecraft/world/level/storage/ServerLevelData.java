// Stand-in for Minecraft's server level data (the host, which no registry serves): the weather
// flags and timers.
package net.minecraft.world.level.storage;

public class ServerLevelData extends LevelData {
    private boolean raining;
    private boolean thundering;
    private int rainTime = 12000;
    private int thunderTime = 12000;

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public int getRainTime() {
        return rainTime;
    }

    public void setRainTime(int rainTime) {
        this.rainTime = rainTime;
    }

    public void setThunderTime(int thunderTime) {
        this.thunderTime = thunderTime;
    }
}
