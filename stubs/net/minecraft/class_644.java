// Stand-in for the host (Minecraft): MultiplayerServerListPinger. No game server runs here, so every
// ping fails at once: the entry gets no ping and the host's red "cannot connect" label, and the failure
// callback runs.
package net.minecraft;

import java.net.UnknownHostException;

public class class_644 {
    /** onSuccess would run when the server answered; this stand-in never reaches one. */
    public void method_3003(class_642 entry, Runnable onSuccess, Runnable onFailure, class_12239 backend) throws UnknownHostException {
        System.out.println("[host] ping " + entry.field_3761 + ": cannot be reached");
        entry.field_3758 = -1L;
        entry.field_3757 = class_2561.method_43471("multiplayer.status.cannot_connect").method_54663(0xFFFF5555);
        onFailure.run();
    }

    /**
     * Empty, as no ping connection is ever opened; the game's pinger ticks its open connections
     * here.
     */
    public void method_3000() {
    }

    public void method_3004() {
    }
}
