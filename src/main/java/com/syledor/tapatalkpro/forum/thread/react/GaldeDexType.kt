package com.syledor.tapatalkpro.forum.thread.react

/**
 * The reaction lists of a post, one tab each; RatingPresenter picks the list by ordinal
 * (0 likes, 1 thanks, 2 dislikes, 3 awards).
 */
enum class GaldeDexType {
    /**
     * Order matters: the ordinal picks the list, so reordering or inserting changes which list
     * each tab shows.
     */
    LIKE, THANK, DISLIKE, AWARD
}
