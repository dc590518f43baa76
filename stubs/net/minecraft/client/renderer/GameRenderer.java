// Stand-in for Minecraft's game renderer (the host, which no registry serves). There are no
// shaders here; a shader is only its name.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static String getPositionTexShader() {
        return "position_tex";
    }
}
