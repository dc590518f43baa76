// Stand-in for Minecraft's game rules (the host, which no registry serves): boolean rules by
// name, on until set otherwise.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final String RULE_DAYLIGHT = "doDaylightCycle";

    private final Map<String, Boolean> rules = new HashMap<>();

    public boolean getBoolean(String rule) {
        return rules.getOrDefault(rule, true);
    }

    public void setBoolean(String rule, boolean value) {
        rules.put(rule, value);
    }
}
