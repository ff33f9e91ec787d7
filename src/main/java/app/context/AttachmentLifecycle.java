package app.context;

/**
 * The attachment row's presenter, told when its row is attached to a window so that it binds it.
 */
public interface AttachmentLifecycle {
    /**
     * May run on every attach; the download presenter's binding only sets the row, so repeats do
     * no harm.
     */
    void onViewAttached();
}
