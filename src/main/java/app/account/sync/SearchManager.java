/*
 * Holds an application context and a forum list, together with nested holder types for forum
 * lists, search result groups and an empty marker.
 */
package app.account.sync;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class SearchManager {
    public Context context;
    public ForumList forumList = new ForumList();

    public SearchManager(Context ctx) {
        // The application context is kept rather than the caller's context, so this holder does
        // not hold on to a shorter-lived context.
        this.context = ctx.getApplicationContext();
    }

    public static class ForumList {
        public ArrayList<MelvodexForum> forums = new ArrayList<>();

        /**
         * Any two ForumList instances compare equal whatever forums they contain; only null and
         * other types are unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ForumList)) {
                return false;
            }
            return true;
        }
    }

    public static class SearchResultGroup {
        public String keyword;
        public ArrayList items = new ArrayList<>();
        public int pageSize;
        public boolean hasMore;

        public SearchResultGroup() {
            // allocated but not kept
            new ArrayList<>();
        }
    }

    /**
     * Has no members, so only its type can be used, as a marker.
     */
    public static class EmptyTag {
    }
}
