// Stand-in for the host (Fabric Loader): the client entrypoint interface named in fabric.mod.json.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
