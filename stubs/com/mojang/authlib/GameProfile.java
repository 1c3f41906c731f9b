// Stand-in for the host (authlib): a player's profile, its id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
