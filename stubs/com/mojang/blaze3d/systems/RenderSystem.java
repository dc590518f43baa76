// Stand-in for Mojang's render state (the host, which no registry serves). There is no window
// and no GL: the state is kept in these fields, which BufferUploader records with each draw.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class RenderSystem {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static boolean blend;
    public static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;
    public static boolean depthMask = true;
    public static ResourceLocation texture;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }

    /** There are no shaders here, so the colour is not kept. */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    /** Only the destination factor tells additive from normal blending, so only it is kept. */
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        dstFactor = dst;
    }

    /** There are no shaders here, so the choice is not kept. */
    public static void setShader(Supplier<?> supplier) {
    }

    /** Like the game, warns when the texture is not a resource under assets/. */
    public static void setShaderTexture(int unit, ResourceLocation location) {
        if (RenderSystem.class.getResource("/assets/" + location.namespace() + "/" + location.path()) == null) {
            LOGGER.warn("Missing texture: {}", location);
        }
        texture = location;
    }
}
