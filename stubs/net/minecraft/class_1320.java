// Stand-in for the host (Minecraft): EntityAttribute, a named number with a default.
package net.minecraft;

public class class_1320 {
    final String name;
    final double defaultValue;

    public class_1320(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
