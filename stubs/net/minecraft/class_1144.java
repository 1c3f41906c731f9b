// Stand-in for the host (Minecraft): SoundManager; nothing is heard, every played sound is recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1109> played = new ArrayList<>();

    public void method_4873(class_1109 sound) {
        played.add(sound);
    }

    /** Every sound played so far; the launcher prints and clears it. */
    public List<class_1109> played() {
        return played;
    }
}
