package app.feed.card;

import android.app.Activity;

import app.account.ForumRepository;
import app.forum.cache.AppUtils;
import app.notice.award.ForumIntentBuilder;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/** Opens the first forum a lookup by id found, for a card that names its forum only by id. */
public class OpenForumCallback implements ForumRepository.ForumListListener {
    public final Activity activity;

    public OpenForumCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        // An empty result opens nothing; with several matches only the first forum is opened.
        if (!AppUtils.isEmpty(forums)) {
            new ForumIntentBuilder(activity, forums.get(0)).start();
        }
    }
}
