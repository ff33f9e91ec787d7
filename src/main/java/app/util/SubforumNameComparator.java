/*
 * Orders subforums alphabetically by name, ignoring case; both names must be non-null.
 */
package app.util;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.Comparator;

public final class SubforumNameComparator implements Comparator<Subforum> {

    @Override
    public int compare(Subforum s, Subforum s1) {
        return s.getName().compareToIgnoreCase(s1.getName());
    }
}
