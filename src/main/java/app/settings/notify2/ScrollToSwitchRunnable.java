/*
 * Scrolls the settings list to a position counted back from the end of the preference screen's
 * root adapter, chosen by the "scroll_to_which_switch" argument. Value 1 also schedules delayed
 * work that is constructed with an UncheckSwitchRunnable.
 */
package app.settings.notify2;

import android.os.Handler;
import android.widget.ListView;

import java.util.concurrent.locks.ReentrantLock;

public final class ScrollToSwitchRunnable implements Runnable {
    public final MainSettingsFragment fragment;
    public final ListView list;

    @Override
    public final void run() {
        // The default -1 is used when the key is absent and matches no case, so nothing scrolls;
        // getArguments must be non-null here or getInt throws.
        int scroll_to_which_switch = this.fragment.getArguments().getInt("scroll_to_which_switch", -1);
        switch (scroll_to_which_switch) {
            case 0: {
                // Example: with 12 adapter rows, value 0 selects position 10.
                this.list.setSelection(this.fragment.getPreferenceScreen().getRootAdapter().getCount() - 2);
                break;
            }
            case 1: {
                // Example: with 12 adapter rows, value 1 selects position 7.
                this.list.setSelection(this.fragment.getPreferenceScreen().getRootAdapter().getCount() - 5);
                // This one lock instance is passed to both objects built below.
                ReentrantLock lock = new ReentrantLock();

                b.e.a.a.a_2 first = new b.e.a.a.a_2(lock, null);
                Handler handler = new b.e.a.a.b_2();

                UncheckSwitchRunnable uncheckSwitchRunnable = new UncheckSwitchRunnable(this.fragment);
                b.e.a.a.a_2 second = new b.e.a.a.a_2(lock, uncheckSwitchRunnable);
                // insert the new entry right after the head of the chain
                first.d.lock();
                try {
                    b.e.a.a.a_2 next = first.a;
                    if (next != null) {
                        next.b = second;
                    }
                    second.a = next;
                    first.a = second;
                    second.b = first;
                } finally {
                    first.d.unlock();
                }

                // second.c is posted with a 1000 ms delay, only after the linking above has
                // finished under the lock.
                handler.postDelayed(second.c, 1000L);
            }
        }
    }

    public ScrollToSwitchRunnable(MainSettingsFragment fragment, ListView list) {
        this.fragment = fragment;
        this.list = list;
    }
}
