// Stand-in for Mojang's buffer builder (the host, which no registry serves): it keeps each
// vertex where the pose matrix places it; texture coordinates are not kept.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final List<Vector3f> vertices = new ArrayList<>();

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(pose.transformPosition(x, y, z, new Vector3f()));
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        return this;
    }

    public List<Vector3f> buildOrThrow() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("No vertices were added");
        }
        return vertices;
    }
}
