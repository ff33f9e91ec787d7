/*
 * Deferred removal posted by StickyHeaderDecoration when its pinned header should go away.
 */
package app.stickyheader;

public class HeaderClearTask implements Runnable {
    public final StickyHeaderDecoration decorator;
    public final int position;

    public HeaderClearTask(StickyHeaderDecoration decorator, int position) {
        super();
        this.decorator = decorator;
        this.position = position;
    }

    @Override
    public void run() {
        // A later bind in updateHeader clears needsRefresh, so a removal that is no longer wanted
        // is skipped.
        if (this.decorator.needsRefresh) {
            this.decorator.removeHeader(this.position);
        }

    }
}
