/*
 * On success, extracts second-level interest tags from the reply, caches them under the onboarding
 * key, and emits them before completing.
 */
package app.onboarding;

import app.account.HttpRequestHelper;
import app.cache.dir.CacheManager;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import java.util.ArrayList;

import rx.Emitter;

public class OnboardingTagsCallback extends HttpRequestHelper.Callback2 {
    public final OnboardingTagsLoader.OnboardingTagsFetcher fetcher;
    public final Emitter emitter;

    public OnboardingTagsCallback(OnboardingTagsLoader.OnboardingTagsFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        ArrayList<InterestTagBean> res = InterestTagBean.getSecondTags(result);
        // Caching before emitting lets a later OnboardingTagsFetcher call return this list without
        // a request.
        CacheManager.getInstance(fetcher.loader.context).put("cache_onboarding_key_v3", res, 86400);
        emitter.onNext(res);
        emitter.onCompleted();
    }
}
