/*
 * Logs that a blog entry was opened by sending a GET to a search-log endpoint, with the query
 * built from the blog and forum ids. The class is its own callback and ignores the reply.
 */
package app.forum.tasks;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.StringUtils;

public class BlogLogRequest extends HttpRequestHelper.Callback2 {
  public Context context;
  public HttpRequestHelper client;

  @Override
  public void onSuccess(Object object) {}

  /**
   * Prefers the application context. If the application context is null, the context passed in is
   * used instead.
   */
  public BlogLogRequest(Context context1){
    Context context2 = context1.getApplicationContext();
    if (context2 != null) {
      context1 = context2;
    }
    context = context1;
    client = new HttpRequestHelper(context1);
  }

  public void loadSearchLog(BlogListItem blog, String forumId){
    Context ctx = context;
    String blogId = blog.getBlogId();
    String blogTime = blog.getTimeStamp();
    BlogLogRequest callback = this;
    String endPoint;
    // With no context, the request still goes out, with an empty endpoint.
    if (ctx == null) {
      endPoint = "";
    } else {
      endPoint = AppUtils.buildUrl(ctx, "http://search-log.forum-app.example/LogTopic.php");
      // Each optional field is added only when it is non-empty, while last_read and total_post_num
      // are always sent as 0. For forum 12, blog 34 and no time stamp, the URL ends with
      // &fid=12&tid=34&last_read=0&total_post_num=0&type=2.
      if (!StringUtils.isEmptyString(forumId)) {
        endPoint = StringHelper.concatThreeStrings(endPoint, "&fid=", forumId);
      }
      if (!StringUtils.isEmptyString(blogId)) {
        endPoint = StringHelper.concatThreeStrings(endPoint, "&tid=", blogId);
      }
      endPoint = StringHelper.concatStringStringInt(endPoint, "&last_read=", 0);
      endPoint = StringHelper.concatStringStringInt(endPoint, "&total_post_num=", 0);
      if (!StringUtils.isEmptyString(blogTime)) {
        endPoint = StringHelper.concatThreeStrings(endPoint, "&time_stamp=", blogTime);
      }
      endPoint = StringHelper.concatTwoStrings(endPoint, "&type=2");
    }
    client.ajaxAction.getObject(endPoint, callback);
  }
}
