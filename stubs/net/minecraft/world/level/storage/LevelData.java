// Stand-in for Minecraft's level data (the host, which no registry serves). A client level's
// data holds nothing the mod reads; ServerLevelData adds the weather.
package net.minecraft.world.level.storage;

public class LevelData {
}
