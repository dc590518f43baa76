// Stand-in for Minecraft's per-dimension sky effects with NeoForge's sky and cloud hooks (the
// host, which no registry serves). The host's renderer, which reads the constructor's values,
// is not rebuilt.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    public enum SkyType {
        NORMAL
    }

    protected DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    /** Null means no sunrise tint. */
    public abstract float[] getSunriseColor(float timeOfDay, float partialTicks);

    /** True when the sky is fully drawn here and the vanilla sky is skipped. */
    public abstract boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog);

    /** True when the vanilla clouds are skipped. */
    public abstract boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, double camX, double camY, double camZ, Matrix4f projectionMatrix, Matrix4f modelViewMatrix);
}
