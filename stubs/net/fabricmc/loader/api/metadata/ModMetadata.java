// Stand-in for the host (Fabric Loader): a mod's metadata, only its version is read.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    Version getVersion();
}
