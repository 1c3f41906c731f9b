// Stand-in for the host (authlib): a signed profile property (such as skin textures).
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
}
