/*
 * Post content host that also splits its attachments into an inline list and a bottom list.
 */
package app.post.model;

import com.melvodex.postlib.model.Attachment;

import java.util.List;

public interface PostAttachments extends PostContentHost {
    List<Attachment> getInLineAttachments();
    List<Attachment> getBottomAttachments();
}
