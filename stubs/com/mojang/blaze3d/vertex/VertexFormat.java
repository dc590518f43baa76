// Stand-in for Mojang's vertex format (the host, which no registry serves).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
