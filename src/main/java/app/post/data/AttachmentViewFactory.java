package app.post.data;

import android.content.Context;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.context.AttachmentDownloadPresenter;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;

/**
 * Attachment helpers: the MIME type of a file extension, and the row that shows a post's
 * attachment.
 */
public class AttachmentViewFactory {

    /** The MIME type an extension names; a value that is a type already stays, an unknown one is any type. */
    public static String getMimeType(String extension) {
        if (extension == null) return "*/*";
        // A value with a slash is taken as a MIME type already, so "image/png" comes back
        // unchanged.
        if (extension.contains("/")) return extension;
        // Looked up trimmed and in lower case, so " JPG " finds image/jpeg.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.trim().toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** The row of a post's attachment: a tap downloads it, or opens the copy already downloaded. */
    public static View createView(final Context context, ForumStatus forumStatus, final Attachment attachment, Object post) {
        AttachmentViewImp view = new AttachmentViewImp(context, null, 0);
        // The presenter decides between downloading and opening the copy already downloaded.
        view.setPresenter(new AttachmentDownloadPresenter(view, attachment, forumStatus));
        return view;
    }
}
