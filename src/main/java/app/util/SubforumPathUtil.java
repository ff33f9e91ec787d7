package app.util;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.List;

/**
 * Orders the subforums of a forum path ("3/17/42", outermost first).
 */
public final class SubforumPathUtil {

    /** Adds the path's subforums to chain innermost first, as the breadcrumb reads them; ids not stored are skipped. */
    public static void findParentChain(List<Subforum> subforums, String path, List<Subforum> chain) {
        // "3/17/42" gives the ids "3", "17" and "42". The path must not be null.
        String[] ids = path.split("/");
        // Walking backwards puts 42, 17, 3 into chain. Chain is appended to, not cleared, and
        // takes the first stored match per id.
        for (int i = ids.length - 1; i >= 0; i--) {
            for (Subforum subforum : subforums) {
                if (ids[i].equals(subforum.getSubforumId())) {
                    chain.add(subforum);
                    break;
                }
            }
        }
    }
}
