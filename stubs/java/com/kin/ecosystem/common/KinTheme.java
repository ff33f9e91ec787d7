/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common;

public enum KinTheme {
    LIGHT, DARK
}
