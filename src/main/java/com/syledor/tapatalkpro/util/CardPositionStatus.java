package com.syledor.tapatalkpro.util;

/**
 * Where a card keeps its 12dp gap. The order counts: BlogListAdapter switches on the ordinal
 * (0 no gap, 1 above, 2 above and below, 3 below).
 */
public enum CardPositionStatus {
    /**
     * Append new values at the end. Reordering changes the ordinals that BlogListAdapter switches
     * on.
     */
    margin_none, margin_top, margin_top_bottom, margin_bottom
}
