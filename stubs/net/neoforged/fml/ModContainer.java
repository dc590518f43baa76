// Stand-in for NeoForge's mod container (the host, which no registry serves). The host hands
// one to the mod's constructors; the mod reads nothing from it.
package net.neoforged.fml;

public class ModContainer {
}
