/*
 * Empty marker interface; StickyHeaderDecoration casts its host to SubforumLayoutListener.
 */
package app.stickyheader.adapter;

public interface StickyHeaderHost {
}
