// Stand-in for Mojang's pose stack (the host, which no registry serves); JOML does the maths.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        poses.pop();
    }

    public void mulPose(Matrix4f matrix) {
        last().pose().mul(matrix);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose().rotate(rotation);
    }

    public Pose last() {
        return poses.peek();
    }

    /**
     * The game's Pose also keeps a normal matrix, which this stub drops.
     */
    public record Pose(Matrix4f pose) {
    }
}
