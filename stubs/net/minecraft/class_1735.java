// Stand-in for the host (Minecraft): Slot, a container slot's id and position.
package net.minecraft;

public class class_1735 {
    public final int field_7874;
    public int field_7873;
    public int field_7872;

    public class_1735(int id, int x, int y) {
        this.field_7874 = id;
        this.field_7873 = x;
        this.field_7872 = y;
    }
}
