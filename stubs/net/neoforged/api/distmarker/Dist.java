// Stand-in for NeoForge's physical side marker (the host, which no registry serves).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}
