/*
 * Turns a list of UploadFileInfo into UploadRequest objects for the upload chain, one per item and
 * in the same order. The uri, file name and mime type come from each item; the forum id, user id
 * and user name come from the composer. An empty input gives an empty list.
 */
package app.pm.content;

import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import app.post.data.UploadRequest;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class UploadFileListMapper implements Func1{

    public final CreateMessageActivity activity;

    @Override
    public final Object call(Object obj) {
        CreateMessageActivity owner = this.activity;
        List items = (List)obj;
        // Presized to the input, since each item yields exactly one request.
        List newItems = (List)(new ArrayList(items.size()));

        for (UploadFileInfo item : (List<UploadFileInfo>) items) {
            UploadRequest request = new UploadRequest();
            request.forumId = owner.forumStatus.getForumId();
            request.uri = item.getUri();
            request.fileName = item.getFileName();
            request.userId = owner.forumStatus.getUserId();
            // The user name comes from melvodexForum while the user id comes from forumStatus.
            request.userName = owner.melvodexForum.getUserName();
            request.mimeType = item.getMimeType();
            newItems.add(request);
        }

        return newItems;
    }

    public UploadFileListMapper( CreateMessageActivity activity) {
        this.activity = activity;
    }
}
