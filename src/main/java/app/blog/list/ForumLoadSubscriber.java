/*
 * An RxJava subscriber for one resolved redirect. onNext dismisses the progress dialog, then hands
 * the redirect to ForumLinkHelper together with the adapter's activity. onError only dismisses the
 * dialog and shows nothing.
 */
package app.blog.list;

import android.app.ProgressDialog;

import app.forum.link.ForumLinkHelper;
import app.model.RedirectBean;

import rx.Subscriber;

/** Opens a blog's "read more" link once it is resolved, closing the loading dialog either way. */
public class ForumLoadSubscriber extends Subscriber<RedirectBean> {
    public final BlogDetailAdapter adapter;
    public final ProgressDialog progressDialog;

    public ForumLoadSubscriber(BlogDetailAdapter adapter, ProgressDialog progressDialog) {
        this.adapter = adapter;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
    }

    @Override
    public void onNext(RedirectBean redirectBean) {
        progressDialog.dismiss();
        // The adapter is held so that its activity can be the context the link is opened from.
        ForumLinkHelper.handleNotificationAction(adapter.activity, redirectBean);
    }
}
