/*
 * Handles the dialog button that dismisses a main feed card, then removes the card from the
 * adapter. One action keeps a set of fid-time strings in the default preferences, holding at most
 * one entry per fid, and stamps a trending card key with the suffix. Two other actions only stamp
 * their own key with the suffix through the editor field.
 */
package app.feed.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.feed.card.FeedCardAdapter;
import app.feed.card.FeedDismissStore;
import app.text.StringHelper;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import java.util.HashSet;
import java.util.Set;

public final class MainFeedDismissClickListener implements DialogInterface.OnClickListener {
    public final CardActionName cardAction;
    public final Context context;
    public final String suffix;
    public final SharedPreferences.Editor editor;
    public final FeedCardAdapter callback;
    public final int position;

    public MainFeedDismissClickListener(CardActionName cardAction, Context context,
                                        String suffix, SharedPreferences.Editor editor,
                                        FeedCardAdapter callback, int position) {
        this.cardAction = cardAction;
        this.context = context;
        this.suffix = suffix;
        this.editor = editor;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cases are CardActionName ordinals. Any other action changes no preferences but still
        // removes the card.
        switch (cardAction.ordinal()) {
            case 46:
                FeedDismissStore store = new FeedDismissStore(context);
                String fid = suffix;
                // This local editor, on the default preferences, hides the editor field inside
                // this case. The field is reached as this.editor.
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
                if (PreferenceManager.getDefaultSharedPreferences(store.context)
                        .contains("main_feed_dimiss_fids")) {
                    // The stored set is copied before it is changed, because Android requires that
                    // a set returned by getStringSet is not modified.
                    Set<String> set = new HashSet<>(PreferenceManager
                            .getDefaultSharedPreferences(store.context)
                            .getStringSet("main_feed_dimiss_fids", new HashSet<String>()));
                    String dimissString = null;
                    for (String item : set) {
                        // A match needs exactly two parts and a first part equal to the fid. For
                        // example, "12-500" matches fid "12", while a fid that contains '-' never
                        // matches.
                        String[] dismissArray = item.split("-");
                        if (dismissArray != null && dismissArray.length == 2
                                && dismissArray[0].equals(fid)) {
                            dimissString = item;
                            break;
                        }
                    }
                    // Either branch leaves one entry for this fid, holding the current time.
                    if (dimissString == null) {
                        set.add(StringHelper.newBuilderOfTwo(fid, "-").append(System.currentTimeMillis()).toString());
                    } else {
                        set.remove(dimissString);
                        set.add(fid + "-" + System.currentTimeMillis());
                    }
                    editor.putStringSet("main_feed_dimiss_fids", set).apply();
                } else {
                    Set<String> newSet = new HashSet<>();
                    newSet.add(StringHelper.newBuilderOfTwo(fid, "-").append(System.currentTimeMillis()).toString());
                    // With no saved set, a new set holding only this fid's entry is written.
                    editor.putStringSet("main_feed_dimiss_fids", newSet).apply();
                }
                // This writes to the editor passed by the caller, not to the default-preferences
                // editor used above.
                StringHelper.putCurrentTime(this.editor,
                        StringHelper.newBuilderFromString("show_feed_forum_trending_card")
                                .append(suffix).toString());
                break;
            case 48:
                StringHelper.putCurrentTime(this.editor,
                        StringHelper.newBuilderFromString("show_feed_new_articles_card")
                                .append(suffix).toString());
                break;
            case 72:
                StringHelper.putCurrentTime(this.editor,
                        StringHelper.newBuilderFromString("show_feed_gallery_card")
                                .append(suffix).toString());
                break;
        }
        // A null adapter skips removal, but the preferences are still written.
        if (callback != null) {
            callback.removeCardAt(position);
        }
    }
}
