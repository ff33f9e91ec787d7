/*
 * Base presenter for an attachment view. It holds the attachment and the forum status that
 * subclasses use to implement startDownload.
 */
package app.context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;

import app.mvp.presenter.BasePresenter;

public abstract class AttachmentPresenter extends BasePresenter<AttachmentView> {
    public Attachment attachment;
    public ForumStatus forumStatus;

    public AttachmentPresenter(AttachmentView view, Attachment attachment, ForumStatus forumStatus) {
        super(view);
        this.attachment = attachment;
        this.forumStatus = forumStatus;
    }

    public abstract void startDownload();
}
