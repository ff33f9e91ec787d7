package app.onboarding;

import android.content.Context;

import app.cache.dir.CacheManager;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Loads interest tags as an Observable. The static cachedKey is shared by all instances, so it
 * tracks the last user key seen by a key-checking load in the whole process.
 */
public class OnboardingTagsLoader {
    public Context context;
    /**
     * Set on each loadTags call and read by NotOnboardingTagsFetcher to decide whether its cached
     * tags can be reused.
     */
    public boolean keyChanged;
    public static String cachedKey = "";

    public OnboardingTagsLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<ArrayList<InterestTagBean>> loadTags(boolean isOnboarding){
        // cachedKey changes only when isOnboarding is true, so after a non-onboarding call with a
        // new user key, keyChanged stays true until an onboarding call records that key.
        if (cachedKey.equals(AppUtils.getUserKey(context))) {
            keyChanged = false;
        } else {
            keyChanged = true;
            if (isOnboarding) {
                cachedKey = AppUtils.getUserKey(context);
            }
        }

        // isOnboarding false uses OnboardingTagsFetcher with the onboarding=0 query; true uses
        // NotOnboardingTagsFetcher with onboarding=1.
        if (!isOnboarding) {
            String url = AppUtils.buildUrl(context, "https://apis.forumhub.example/api/onboarding/categories?onboarding=0");
            return Observable.create(new OnboardingTagsFetcher(this, url), Emitter.BackpressureMode.BUFFER);
        } else {
            String url = AppUtils.buildUrl(context, "https://apis.forumhub.example/api/onboarding/categories?onboarding=1");
            return Observable.create(new NotOnboardingTagsFetcher(this, url),Emitter.BackpressureMode.BUFFER);
        }
    }


    /**
     * Reads the not-onboarding cache and requests tags only when nothing is cached or the user key
     * has changed.
     */
    static class NotOnboardingTagsFetcher implements Action1<Emitter<ArrayList<InterestTagBean>>> {

        final OnboardingTagsLoader loader;
        private final String url;

        NotOnboardingTagsFetcher(OnboardingTagsLoader loader, String url) {
            this.loader = loader;
            this.url = url;
        }

        @Override
        public void call(Emitter<ArrayList<InterestTagBean>> emitter) {
            ArrayList<InterestTagBean> tagList = (ArrayList<InterestTagBean>) CacheManager.
                    getInstance(loader.context).get("cache_not_onboarding_key_v3");
            // Both conditions are needed; cached tags from an earlier user are refetched even when
            // present.
            if (tagList != null && !loader.keyChanged) {
                emitter.onNext(tagList);
                emitter.onCompleted();
            } else {
                // The request runs synchronously, and NotOnboardingTagsCallback emits and caches
                // on success.
                new OkTkAjaxAction(loader.context).syncGetObject(url, new NotOnboardingTagsCallback(this, emitter));
            }
        }

    }

    /**
     * Reads the onboarding cache and requests tags only when nothing is cached; the user key is
     * not consulted.
     */
    static class OnboardingTagsFetcher implements Action1<Emitter<ArrayList<InterestTagBean>>> {

        final OnboardingTagsLoader loader;
        private final String url;

        OnboardingTagsFetcher(OnboardingTagsLoader loader, String url) {
            this.loader = loader;
            this.url = url;
        }

        @Override
        public void call(Emitter<ArrayList<InterestTagBean>> emitter) {
            ArrayList<InterestTagBean> tagList = (ArrayList<InterestTagBean>) CacheManager.
                    getInstance(loader.context).get("cache_onboarding_key_v3");
            // Any cached list is reused, so a change of user does not refetch here.
            if (tagList != null){
                emitter.onNext(tagList);
                emitter.onCompleted();
            } else {
                new OkTkAjaxAction(loader.context).syncGetObject(url, new OnboardingTagsCallback(this, emitter));
            }
        }

    }
}
