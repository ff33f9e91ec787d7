/*
 * Builds the lazy Rx chain that resolves a link. UrlNormalizer emits a cleaned string,
 * CampaignParser turns it into a LinkOpenModeBean and ForumRedirectOnSubscribe wraps that in a
 * RedirectBean. SubforumTask and AccessLevelResolver then each re-emit a RedirectBean, and a last
 * step may run an ID-based forum lookup. Each stage is chained with flatMap, so a stage starts
 * only when the previous one emits, and an error in any stage ends the chain. All stages share one
 * LinkResolver that holds the activity as its context, and nothing runs until the returned
 * Observable is subscribed.
 */
package app.forum.nav;

import android.app.Activity;
import android.content.Context;

import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import rx.Observable;
import rx.functions.Func1;

/**
 * Resolves a link into a {@link RedirectBean} through a chain of Rx steps.
 */
public class LinkResolver {
    public Context context;
    public LinkResolver(Context context){
        this.context = context;
    }

    public static Observable<RedirectBean> resolveOptional(Activity activity, String url, boolean isinApp) {
       // Resolves without a user name.
       return resolve(activity, url,null,isinApp);
    }

    public static Observable<RedirectBean> resolveDefault(Activity activity, String url, int index) {
        // Always resolves as in-app and without a user name, whatever index is passed.
        return resolve(activity, url,null,true);
    }



    /**
     * Starts the complete link resolution chain.
     */
    public static Observable resolve(Activity activity, String url, String userName,boolean isinApp) {
        // This one instance is handed to every stage below.
        LinkResolver openLinkManager = new LinkResolver(activity);

        //Initialize the flow with url string type
        return Observable.create(new UrlNormalizer(openLinkManager, url))
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object campaignUrlObj) {
                        String campaignUrl = (String) campaignUrlObj;
                        return Observable.create(new CampaignParser(openLinkManager, campaignUrl));
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object openModeParsedObj) {
                        LinkOpenModeBean openModeParsed = (LinkOpenModeBean)openModeParsedObj;
                        // Every parsed bean gets the caller's in-app flag before the redirect
                        // step.
                        openModeParsed.isInApp = isinApp;
                        // The user name is copied only for open mode 263; other modes never
                        // receive it here.
                        if (openModeParsed.openMode == 263) {
                            openModeParsed.userName = userName;
                        }
                        return Observable.create(new ForumRedirectOnSubscribe(openLinkManager, openModeParsed));
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object redirectObj) {
                        RedirectBean redirectObject = (RedirectBean) redirectObj;
                        return Observable.create(new SubforumTask(openLinkManager, redirectObject));
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object redirectObj) {
                        RedirectBean redirectObject = (RedirectBean) redirectObj;
                        return Observable.create(new AccessLevelResolver(openLinkManager, redirectObject));
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object redirectObj) {
                        RedirectBean redirectObjectWrapped = (RedirectBean)redirectObj;
                        // This nested chain handles ID-based lookups only if necessary
                        int openMode = redirectObjectWrapped.linkOpenMode.openMode;
                        // The lookup runs only for modes 0 or 65536 and a forum with a nonzero id.
                        // For example, mode 65536 with forum id 42 goes through the lookup, while
                        // mode 7, or mode 0 with no forum, passes the result through unchanged.
                        if ((openMode == 0 || openMode == 65536) && redirectObjectWrapped.forum != null && redirectObjectWrapped.forum.getId().intValue() != 0) {
                            // The forum passes through ForumInfoMapper and
                            // IdLookupObservableFactory, and ForumStateUpdater maps the outcome
                            // back into the final result.
                            return Observable.just(redirectObjectWrapped.forum)
                                    .flatMap(new ForumInfoMapper(openLinkManager))
                                    .flatMap(new IdLookupObservableFactory(openLinkManager, redirectObjectWrapped))
                                    .map(new ForumStateUpdater(openLinkManager, redirectObjectWrapped));
                        } else {
                            return Observable.just(redirectObjectWrapped);
                        }
                    }
                });
    }


}
