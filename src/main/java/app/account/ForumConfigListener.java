package app.account;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

/**
 * Takes the forum and the rebranding config that ForumInfoCallback parsed (both null when the
 * request failed).
 */
public interface ForumConfigListener extends SsoRequestContext.Callback2 {
    /**
     * Implementations must check both for null before use.
     */
    void onConfigLoaded(MelvodexForum forum, RebrandingConfig config);
}
