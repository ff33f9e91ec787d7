/*
 * Holds the application context and forum status that the search actions hand to the engine, and
 * turns a search response map into a TopicSection of summary fields and parsed topics. The topic
 * and post arrays of a response are parsed into separate lists.
 */
package app.forum.search;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import app.post.data.TopicSection;
import app.util.MapPrefs;

public class SearchResultParser {
   public Context context;
   public ForumStatus forumStatus;

   public SearchResultParser(Context context, ForumStatus forumStatus) {
      // Keeps the application context rather than the one passed in, so a parser that outlives an
      // activity does not hold that activity.
      this.context = context.getApplicationContext();
      this.forumStatus = forumStatus;
   }

   public static TopicSection parseResponse(SearchResultParser searchResultParser, HashMap map) {
      TopicSection section = new TopicSection();
      MapPrefs response = new MapPrefs(map);
      // A null map yields a new TopicSection with none of its fields set here.
      if (map != null) {
         section.title = response.getString("result_text", "");
         section.hasMore = response.getBooleanOrDefault("result", Boolean.FALSE);
         section.name = response.getString("search_id", "");
         section.count = response.getInteger("total_topic_num", 0);
         int i = response.getInteger("total_unread_num", MapPrefs.defaultInt);
         section.total = response.getInteger("total_post_num", MapPrefs.defaultInt);
         if (map.containsKey("topics")) {
            // Each entry is cast to HashMap and parsed into a Topic with the parser's context;
            // topics go to topics and posts to pinnedTopics, so a response with both fills both
            // lists.
            Object[] array = (Object[]) map.get("topics");
            ArrayList<Topic> topics = new ArrayList<>();
            for (i = 0; i < array.length; i++) {
               topics.add(ViewGroupUtilsApi14.parseTopic((HashMap) array[i], searchResultParser.context));
            }
            section.topics = topics;
         }
         if (map.containsKey("posts")) {
            Object[] posts = (Object[]) map.get("posts");
            ArrayList<Topic> pinnedTopics = new ArrayList<>();
            for (int postIndex = 0; postIndex < posts.length; postIndex++) {
               pinnedTopics.add(ViewGroupUtilsApi14.parseTopic((HashMap) posts[postIndex], searchResultParser.context));
            }
            section.pinnedTopics = pinnedTopics;
         }
      }
      return section;
   }
}
