package com.syledor.tapatalkpro.push

/**
 * The importance a push notification is built with; NotificationBuilder starts at IMPORTANCE_DEFAULT.
 */
enum class PushImportance {
    /**
     * This is the only constant, so a when over this enum needs one branch.
     */
    IMPORTANCE_DEFAULT
}
