/*
 * The middle step of the chain: it takes the search results and loads topic previews for them
 * through TopicPreviewAction, passing the forum id as a string. If the session has been canceled,
 * the list passes on unchanged and no previews are loaded.
 */
package app.account.sync;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import app.topiclist.ui.TopicPreviewAction;
import app.topiclist.ui.TopicPreviewLoader;
import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class SearchTopicsMapper implements Func1<ArrayList, Observable<ArrayList<Topic>>> {

    public final SearchSession session;

    public SearchTopicsMapper(SearchSession session) {
        this.session = session;
    }

    @Override
    public Observable<ArrayList<Topic>> call(ArrayList items) {
        Observable<ArrayList<Topic>> o;
        if (session.canceled) {
            o = Observable.just(items);
        } else {
            // A new preview loader is created for each call.
            TopicPreviewLoader helper = new TopicPreviewLoader(session.context);
            o = Observable.create(new TopicPreviewAction(
                    helper, items, String.valueOf(session.forum.getId())),
                    Emitter.BackpressureMode.BUFFER);
        }
        return o;
    }

}
