// Stand-in for Minecraft's camera (the host, which no registry serves); the sky reads nothing
// from it.
package net.minecraft.client;

public class Camera {
}
