// Stand-in for the host (Minecraft): ClientConnection; there is no network, a disconnect is printed.
package net.minecraft;

public class class_2535 {
    public void method_10747(class_2561 reason) {
        System.out.println("[host] connection closed: " + reason.getString());
    }
}
