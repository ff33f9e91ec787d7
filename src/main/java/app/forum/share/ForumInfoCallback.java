/*
 * Completes an rx Emitter from a forum repository result. When AppUtils.isEmptyList reports the
 * list empty, it emits a TkRxException error; otherwise it emits only the first forum, then
 * completes. ForumInfoEmitter creates it when the forum is not in the cache.
 */
package app.forum.share;

import app.account.ForumRepository;
import app.forum.cache.AppUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;

import rx.Emitter;

public class ForumInfoCallback implements ForumRepository.ForumListListener {
    public final Emitter emitter;

    public ForumInfoCallback(final ForumInfoEmitter forumInfoEmitter, final Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onForumsLoaded(final ArrayList<MelvodexForum> list) {
        if (AppUtils.isEmptyList(list)) {
            emitter.onError(new TkRxException("Get Forum Info Failed"));
        } else {
            final MelvodexForum forum = list.get(0);
            emitter.onNext(forum);
            emitter.onCompleted();
        }
    }
}
