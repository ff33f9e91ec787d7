/*
 * Base presenter for the upload choice screen. It declares the upload and event hooks that
 * subclasses implement. It looks up the forum status for the host activity's forum id in a shared
 * cache.
 */
package upload.choice;

import app.mvp.presenter.EventPresenter;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.toolbar.BaseForumActivity;
import app.post.data.UploadRequest;

import com.melvodex.base.forum.ForumStatus;

import java.util.List;

public abstract class UploadChoicePresenter extends EventPresenter<UploadChoiceView> {

    /**
     * Stays null until loadForumStatus finds both a view and a host activity; subclasses refuse to
     * upload while it is null.
     */
    public ForumStatus forumStatus;

    public UploadChoicePresenter(UploadChoiceView view) {
        super(view);
    }

    public abstract void uploadList(int type, List<UploadRequest> items);

    public abstract void uploadArray(int type, UploadRequest... items);

    @Override
    public abstract void onEvent(ExtraBundle event);

    public void loadForumStatus() {
        UploadChoiceView view = getView();
        // With no view or no host activity, forumStatus is left unchanged.
        if (view == null) return;
        BaseForumActivity context = view.getHostContext();
        if (null == context) return;
        this.forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(context.forumId);
    }
}
