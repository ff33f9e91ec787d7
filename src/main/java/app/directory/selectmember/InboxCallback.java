package app.directory.selectmember;

/**
 * Marker type; the click listeners cast it to MessageInboxFragment.
 */
public interface InboxCallback {
}
