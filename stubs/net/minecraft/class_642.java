// Stand-in for the host (Minecraft): ServerInfo, one saved server entry.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    public class_2561 field_3757;
    public class_2561 field_3753;
    /** Negative until a ping answers. */
    public long field_3758 = -1L;
    public int field_3756 = class_155.method_16673().comp_4027();
    private final class_8678 type;
    private class_9083 status = class_9083.field_47880;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    public void method_55824(class_9083 status) {
        this.status = status;
    }

    public class_9083 status() {
        return status;
    }

    /** ServerType; only the kind the mod creates. */
    public enum class_8678 {
        field_45611
    }

    /** Status of the last ping: initial, unreachable, incompatible, successful. */
    public enum class_9083 {
        field_47880, field_47882, field_47883, field_47884
    }
}
