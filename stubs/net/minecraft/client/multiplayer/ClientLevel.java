// Stand-in for Minecraft's client level (the host, which no registry serves). The server sets
// its clocks.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, new LevelData());
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
