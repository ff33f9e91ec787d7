/*
 * RxJava mapping function that turns a list of selected images into upload requests, one per image
 * and in the same order. An empty list gives an empty list. File name and MIME type come from
 * ForumHelper.getUploadFileInfo, and the forum, user and topic come from the activity, so
 * activity.forumStatus must be set before this runs.
 */
package app.forum.newtopic.prefix;

import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.forum.follow.ForumHelper;
import app.post.data.UploadRequest;
import app.util.ErrorLogger;
import rx.functions.Func1;

public final class ImageToUploadMapper implements Func1 {

  public final CreateTopicActivity activity;

  public ImageToUploadMapper(CreateTopicActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final Object call(Object imagesObject) {
    List images = (List) imagesObject;
    // The list is sized to the input, so adding requests never grows it.
    ArrayList requests = new ArrayList(images.size());
    Iterator iterator = images.iterator();
    while (iterator.hasNext()) {
      Uri uri;
      Image image = (Image) iterator.next();
      try {
        uri = Uri.parse(image.getUri());
      } catch (Exception e) {
        // A parse failure is logged instead of thrown, so one bad URI does not fail the whole
        // batch.
        ErrorLogger.log(e);
        // fall back to the local file path
        uri = Uri.fromFile(new File(image.getPath()));
      }

      UploadFileInfo fileInfo = ForumHelper.getUploadFileInfo(activity, uri);
      UploadRequest request = new UploadRequest();
      request.forumId = activity.forumStatus.getForumId();
      request.fileName = fileInfo.getFileName();
      request.userId = activity.forumStatus.getUserId();
      request.userName = activity.forumStatus.melvodexForum.getUserName();
      request.topicId = activity.topicId;
      request.mimeType = fileInfo.getMimeType();
      // The request carries the same URI that gave the file info, so its name and type match its
      // content.
      request.uri = uri;
      requests.add(request);
    }
    return requests;
  }

}
