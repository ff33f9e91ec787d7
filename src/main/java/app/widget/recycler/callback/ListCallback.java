package app.widget.recycler.callback;

/**
 * A list whose data changed outside its adapter's own calls, told to redraw.
 */
public interface ListCallback {
    /**
     * Carries no detail of which items changed.
     */
    void onDataChanged();
}
