/*
 * Orders Subforum objects by name, ignoring case, so "beta" sorts after "Alpha".
 */
package app.settings.notify2;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.Comparator;

public class SubforumNameComparator implements Comparator {
    public SubforumNameComparator(AllSubforumListActivity allSubforumListActivity) {
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments must be Subforum instances, or the cast throws ClassCastException.
        return ((Subforum) first).getName().compareToIgnoreCase(((Subforum) second).getName());
    }
}
