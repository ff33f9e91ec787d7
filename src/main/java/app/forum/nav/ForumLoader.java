/*
 * Holds an application context and declares ForumListener, which receives one loaded forum or
 * null.
 */
package app.forum.nav;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

public class ForumLoader {
    public Context appContext;
    public ForumLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public interface ForumListener {
        void onForumLoaded(MelvodexForum forum);
    }
}
