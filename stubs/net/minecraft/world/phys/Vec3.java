// Stand-in for Minecraft's vector (the host, which no registry serves).
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
