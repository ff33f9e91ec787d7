/*
 * Callback that receives a single resolved MelvodexForum.
 */
package app.follow;

import com.melvodex.base.model.MelvodexForum;

public interface ForumCallback {
    void onForum(MelvodexForum melvodexForum);
}
