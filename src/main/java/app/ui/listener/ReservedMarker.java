package app.ui.listener;

/**
 * Has no members.
 */
public class ReservedMarker {
}
