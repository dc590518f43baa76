// Stand-in for Mojang's vertex formats (the host, which no registry serves).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat();
}
