/*
 * Runs the topic deletion as an RxJava action once the stream hands it its Emitter. It shows a
 * cancelable progress dialog, then sends a delete-topic moderation request for the fragment's
 * topic using the pair's name and code; ReportResponseCallback closes the progress and emits the
 * response.
 */
package app.notice.award;

import app.blog.request.ModerationRequest;
import app.util.ProgressHelper;
import app.post.data.IdNamePair;
import rx.Emitter;
import rx.functions.Action1;

public class SubmitReplyAction implements Action1 {
    public final ThreadFragment presenter;
    public final IdNamePair post;

    public SubmitReplyAction(ThreadFragment presenter, IdNamePair post) {
        this.presenter = presenter;
        this.post = post;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter)o;
        ProgressHelper progressHolder = new ProgressHelper(presenter.activity);
        // The progress is shown before the request starts; the callback dismisses it when the
        // response comes.
        progressHolder.showCancelable();
        ModerationRequest moderator = new ModerationRequest(presenter.activity, presenter.forumStatus);
        moderator.deleteTopic(
                presenter.topic.getId(),
                post.name,
                post.code,
                new ReportResponseCallback(this, progressHolder, emitter)
        );
    }
}
