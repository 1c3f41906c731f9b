// Stand-in for the host (Fabric API): registering a key binding adds it to the options' key list.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Arrays;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        class_315 options = class_310.method_1551().field_1690;
        // Duplicates are appended here. Fabric API throws when a binding or its translation key is
        // registered twice.
        class_304[] keys = Arrays.copyOf(options.field_1839, options.field_1839.length + 1);
        keys[keys.length - 1] = binding;
        options.field_1839 = keys;
        return binding;
    }
}
