/*
 * On success, extracts second-level interest tags from the reply, caches them under the
 * not-onboarding key, and emits them before completing.
 */
package app.onboarding;

import app.account.HttpRequestHelper;
import app.cache.dir.CacheManager;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import java.util.ArrayList;

import rx.Emitter;

public class NotOnboardingTagsCallback extends HttpRequestHelper.Callback2 {
    public final OnboardingTagsLoader.NotOnboardingTagsFetcher fetcher;
    public final Emitter emitter;

    public NotOnboardingTagsCallback(OnboardingTagsLoader.NotOnboardingTagsFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        ArrayList<InterestTagBean> res = InterestTagBean.getSecondTags(result);
        // Stored with time argument -1, unlike the 86400 that OnboardingTagsCallback passes for
        // its cache.
        CacheManager.getInstance(fetcher.loader.context).put("cache_not_onboarding_key_v3", res, -1);
        emitter.onNext(res);
        emitter.onCompleted();
    }
}
