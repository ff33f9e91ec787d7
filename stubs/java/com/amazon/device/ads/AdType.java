/* Stand-in for Amazon Publisher Services (DTB) SDK (refused by the registry): called members only. */
package com.amazon.device.ads;

public enum AdType {
    DISPLAY
}
