/*
 * Names the places a Kin flow can be opened from, including unknown.
 */
package com.syledor.tapatalkpro.dialog

enum class KinOpenFrom {
    OPEN_FROM_UNKNOWN, OPEN_FROM_NOTIFICATION, OPEN_FROM_MARKET_PLACE, OPEN_FROM_TRIGGER, OPEN_FROM_POST_KIN_ICON, OPEN_FROM_VIP_DIALOG
}
