// Stand-in for the host (Minecraft): ServerList. Saved entries live in memory for the run (the game
// writes them to servers.dat); a new list loads what the last one saved.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_641 {
    private static final List<class_642> SAVED = new ArrayList<>();

    private final List<class_642> servers = new ArrayList<>();

    public class_641(class_310 client) {
    }

    public void method_2981() {
        servers.clear();
        servers.addAll(SAVED);
    }

    public void method_2987() {
        SAVED.clear();
        SAVED.addAll(servers);
        StringBuilder names = new StringBuilder();
        for (class_642 info : servers) names.append(" \"").append(info.field_3752).append("\" ").append(info.field_3761);
        System.out.println("[host] server list saved: " + servers.size() + " entries" + names);
    }

    public class_642 method_2982(int index) {
        return servers.get(index);
    }

    public int method_2984() {
        return servers.size();
    }

    public void method_2983(class_642 info) {
        servers.remove(info);
    }

    public void method_2988(class_642 info, boolean hidden) {
        // The hidden flag is ignored; the game puts hidden entries in a separate list that is not
        // shown.
        servers.add(info);
    }
}
