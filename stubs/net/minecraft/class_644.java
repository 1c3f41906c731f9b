// Stand-in for the host (Minecraft): MultiplayerServerListPinger. There is no network here, so every
// ping fails at once: the entry stays without a ping and the failure callback runs.
package net.minecraft;

import java.net.UnknownHostException;

public class class_644 {
    /** onSuccess would run when the server answered; this stand-in never reaches one. */
    public void method_3003(class_642 entry, Runnable onSuccess, Runnable onFailure, class_12239 backend) throws UnknownHostException {
        entry.field_3758 = -1L;
        onFailure.run();
    }

    public void method_3000() {
    }

    public void method_3004() {
    }
}
