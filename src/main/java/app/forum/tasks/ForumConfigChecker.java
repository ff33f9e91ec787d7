/*
 * Holds the state shared during a forum config check: the CMS URL, which ConfigCheckCallback may
 * extend with "/index.php", the retry counter, the prefs and key where a success is recorded, and
 * the listener that is told the outcome.
 */
package app.forum.tasks;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

public class ForumConfigChecker {
    public String cmsUrl;
    public SharedPreferences prefs;
    public ForumStatus forumStatus;
    public String prefsKey;
    /**
     * Starts at 0; ConfigCheckCallback retries only while this is below 1.
     */
    public int retryCount = 0;
    public ForumConfigListener listener;
    public MelvodexForum forum;
    public Activity activity;

    /**
     * Declares no methods; ConfigCheckCallback casts the listener to ForumConfigHandler to report.
     */
    public interface ForumConfigListener {

    }

    public ForumConfigChecker(Activity activity,
                              MelvodexForum forum,
                              ForumConfigListener listener) {
        this.listener = listener;
        this.activity = activity;
        // Taken from the forum once at construction; later retries change only this copy.
        this.cmsUrl = forum.getCms_url();
        this.forum = forum;
        this.forumStatus = new ForumStatus(this.activity);
        forumStatus.melvodexForum = this.forum;
    }
}
