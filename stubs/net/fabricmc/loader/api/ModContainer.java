// Stand-in for the host (Fabric Loader): a loaded mod, only its metadata is read.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
