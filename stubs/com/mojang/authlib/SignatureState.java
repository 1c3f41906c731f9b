// Stand-in for the host (authlib): the outcome of checking a profile property's signature.
package com.mojang.authlib;

public enum SignatureState {
    UNSIGNED,
    INVALID,
    SIGNED
}
