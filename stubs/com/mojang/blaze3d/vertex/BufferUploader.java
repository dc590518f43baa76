// Stand-in for Mojang's buffer uploader (the host, which no registry serves): nothing is drawn;
// each draw is recorded with the render state it would use.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class BufferUploader {
    public static final List<Draw> DRAWS = new ArrayList<>();

    public record Draw(ResourceLocation texture, boolean blend, GlStateManager.DestFactor dst, List<Vector3f> vertices) {
        public boolean additive() {
            return blend && dst == GlStateManager.DestFactor.ONE;
        }

        public Vector3f centre() {
            Vector3f sum = new Vector3f();
            vertices.forEach(sum::add);
            return sum.div(vertices.size());
        }
    }

    public static void drawWithShader(List<Vector3f> mesh) {
        DRAWS.add(new Draw(RenderSystem.texture, RenderSystem.blend, RenderSystem.dstFactor, List.copyOf(mesh)));
    }
}
