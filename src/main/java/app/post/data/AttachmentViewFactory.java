package app.post.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;

/**
 * Attachment helpers: the MIME type of a file extension, and the row that shows a post's
 * attachment (its file name; a tap opens it).
 */
public class AttachmentViewFactory {

    /** The MIME type an extension names; a value that is a type already stays, an unknown one is any type. */
    public static String getMimeType(String extension) {
        if (extension == null) return "*/*";
        if (extension.contains("/")) return extension;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.trim().toLowerCase());
        return type == null ? "*/*" : type;
    }

    public static View createView(final Context context, ForumStatus forumStatus, final Attachment attachment, Object post) {
        TextView view = new TextView(context);
        view.setText(attachment.getFileName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachment.getUrl() != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl())));
                }
            }
        });
        return view;
    }
}
