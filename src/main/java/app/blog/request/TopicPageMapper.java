package app.blog.request;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Reads a topic list answer of the forum into a page of topics.
 */
public class TopicPageMapper implements Func1<EngineResponse, Observable<TopicListApi.TopicListResult>> {
    public final TopicListApi api;

    public TopicPageMapper(TopicListApi api) {
        this.api = api;
    }

    @Override
    public Observable<TopicListApi.TopicListResult> call(EngineResponse response) {
        // The stream never fails here; errors come back inside the result, with success false.
        return Observable.just(api.parse(response));
    }
}
