package app.ads;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Loads the placeholder ad of type "fake_ad": it takes the place of an ad and has nothing to load,
 * so the stream completes at once.
 */
public class FakeAdAction implements Action1<Emitter<Object>> {
    /**
     * Both fields are kept but never read; the ad has nothing to load.
     */
    public final MelvodexForum forum;
    public final Context context;

    public FakeAdAction(MelvodexForum forum, Context context) {
        this.forum = forum;
        this.context = context;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        // Completes with no item, so a subscriber sees the ad stream end without any ad.
        emitter.onCompleted();
    }
}
