// Stand-in for the host (Minecraft): ItemStack, an item name and count (nothing here takes damage).
package net.minecraft;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799("air", 0);

    public final String item;
    private final int count;

    public class_1799(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return count <= 0; }
    public int method_7947() { return count; }
    public boolean method_7963() { return false; }
    public boolean method_7986() { return false; }
    public int method_7919() { return 0; }
    public int method_7936() { return 0; }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
