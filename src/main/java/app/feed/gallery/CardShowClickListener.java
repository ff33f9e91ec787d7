/*
 * Handles the dialog button that hides a feed card by saving the current time under a preference
 * key chosen by the card action. Then it removes the card from the adapter. Some keys are written
 * through the passed editor with StringHelper.putCurrentTime. Others are saved through the context
 * with PrefsUtil.saveTimestamp. Most keys get the suffix appended, so each suffix keeps its own
 * time.
 */
package app.feed.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.cache2.PrefsUtil;
import app.feed.card.FeedCardAdapter;
import app.text.StringHelper;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public final class CardShowClickListener implements DialogInterface.OnClickListener {
    public final CardActionName cardAction;
    public final SharedPreferences.Editor editor;
    public final String suffix;
    public final Context context;
    public final FeedCardAdapter callback;
    public final int position;

    public CardShowClickListener(CardActionName cardAction, SharedPreferences.Editor editor, String suffix, Context context, FeedCardAdapter callback, int position) {
        this.cardAction = cardAction;
        this.editor = editor;
        this.suffix = suffix;
        this.context = context;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CardActionName cardAction = this.cardAction;
        SharedPreferences.Editor editor = this.editor;
        String suffix = this.suffix;
        Context context = this.context;
        FeedCardAdapter callback = this.callback;
        int position = this.position;

        // The cases are CardActionName ordinals, so reordering that enum changes which key a card
        // action writes. An action with no case saves nothing but still removes the card.
        switch (cardAction.ordinal()) {
            case 6:
                // This key and the trending one below take no suffix, so a single time is shared
                // across every suffix.
                StringHelper.putCurrentTime(editor, "show_feed_personalize_melvodex_card");
                break;
            case 11:
                // The key is joined with the suffix, so each suffix gets a separate entry in the
                // editor.
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_main_feed_subforum_card", suffix));
                break;
            case 17:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_feed_personalize_melvodex_card", suffix));
                break;
            case 26:
                // The key is plain concatenation, so for example a suffix "5" gives
                // most_recent_card_dismiss_timemills_5.
                PrefsUtil.saveTimestamp(context, "most_recent_card_dismiss_timemills_" + suffix);
                break;
            case 27:
                PrefsUtil.saveTimestamp(context, "unread_discussions_card_dismiss_timemills_" + suffix);
                break;
            case 28:
                PrefsUtil.saveTimestamp(context, "subscribed_discussions_card_dismiss_timemills_" + suffix);
                break;
            case 29:
                // This prefix has no trailing underscore, so the suffix is appended directly to
                // the prefix text.
                PrefsUtil.saveTimestamp(context, "last_dismiss_forum_welcome_message_timemills_prefix" + suffix);
                break;
            case 30:
                PrefsUtil.saveTimestamp(context, "forum_feed_forumupdate_dismiss_timemills" + suffix);
                break;
            case 44:
                StringHelper.putCurrentTime(editor, "show_feed_google_trending_card");
                break;
            case 51:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_feed_forum_trending_card", suffix));
                break;
            case 52:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_feed_new_articles_card", suffix));
                break;
            case 59:
                // The suffix is ignored here, so one timestamp serves all suffixes.
                PrefsUtil.saveTimestamp(context, "show_recent_forum_card");
                break;
            case 67:
                PrefsUtil.saveTimestamp(context, "forum_feed_forums_card_dismiss_timemills" + suffix);
                break;
            case 68:
                PrefsUtil.saveTimestamp(context, "subscribed_subforums_card_dismiss_timemills_" + suffix);
                break;
            case 70:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_notification_card", suffix));
                break;
            case 71:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_inbox_card", suffix));
                break;
            case 72:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_feed_gallery_card", suffix));
                break;
            case 121:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_currently_online_card", suffix));
                break;
            case 132:
                StringHelper.putCurrentTime(editor, StringHelper.concatTwoStrings("show_forum_feed_donation_card", suffix));
                break;
            default:
                break;
        }

        // Removal runs after the time is saved. A null adapter skips the removal, but the time is
        // still written.
        if (callback != null) {
            callback.removeCardAt(position);
        }
    }
}
