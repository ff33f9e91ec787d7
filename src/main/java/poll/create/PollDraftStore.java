/*
 * Reads and clears a poll draft kept in the private poll_draft SharedPreferences file. The load
 * methods return stored values only when the forum id passed equals the pollId given at
 * construction, and otherwise return empty defaults. isSubmitted reports the saved submit flag.
 */
package poll.create;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PollDraftStore {
  public Context context;
  public int pollId;

  public PollDraftStore(Context context, int pollId) {
    this.context = context;
    this.pollId = pollId;
  }

  /**
   * apply writes to disk in the background, but reads in this process see the removals at once.
   */
  public void clearDraft() {
    SharedPreferences pref = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.remove("forumId");
    editor.remove("submit");
    editor.remove("subject");
    editor.remove("item_size");
    editor.remove("item");
    editor.apply();
  }

  public boolean isSubmitted() {
    SharedPreferences pref = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    return pref.contains("submit") && pref.getBoolean("submit", false);
  }

  /**
   * Options are stored as item_size plus the keys item_0, item_1 and so on. Example: item_size 3
   * reads item_0 to item_2, and a missing key gives empty text.
   */
  public List<String> loadOptions(int forumId) {
    if (forumId != pollId) {
      return new ArrayList<>();
    }

    SharedPreferences pref = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    int size = pref.getInt("item_size", 0);
    List<String> options = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      options.add(pref.getString("item_" + i, ""));
    }

    return options;
  }

  public String loadSubject(int forumId) {
    if (forumId != pollId) {
      return "";
    }

    SharedPreferences pref = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    return pref.getString("subject", "");
  }

  /**
   * Returns 0 both for a different forum and when no time_length was stored.
   */
  public int loadTimeLength(int forumId) {
    if (forumId != pollId) {
      return 0;
    }

    SharedPreferences pref = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    return pref.getInt("time_length", 0);
  }
}
