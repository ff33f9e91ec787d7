/*
 * Handles the confirm button of a card-dismiss dialog; the action string chosen at construction
 * decides which feed card is removed through the helper's listener and which default-preference
 * keys record the close. The sign-up style cards and the welcome card are removed by name and
 * write their preference even without a listener. The other cards are removed by adapter position
 * and touch preferences and caches only when a listener is attached. Actions outside the listed
 * cases do nothing.
 */
package app.feed.card;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.forum.follow.ForumHelper;
import app.text.StringHelper;
import app.util.StringUtils;

public class CardDismissListener implements DialogInterface.OnClickListener {

    public final FeedCardHelper host;
    public final String action;
    public final String forumId;
    public final int position;

    /**
     * position is read only by the cases that call removeCardAt, and forumId only by the people
     * and subforum cases.
     */
    public CardDismissListener(FeedCardHelper host, String action,int position,String forumId) {
        this.host = host;
        this.action = action;
        this.position = position;
        this.forumId = forumId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // action must not be null, since switching on a null String throws; the button index which
        // is ignored.
        switch (action){
            case "registration":
            case "confirm_profile":
            case "confirm_email":

                // All three sign-up style actions remove the same card id, so dismissing any of
                // them clears the one confirm-profile card slot.
                if(host.listener != null) {
                    host.listener.removeCard("confirm_profile_info");
                }
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(host.activity).edit();

                // Each action stores a false show flag plus the close time in milliseconds under
                // its own pair of keys, and apply writes them asynchronously.
                if("registration".equals(action)) {
                    editor.putBoolean("show_feed_signup_card", false);
                    editor.putLong("signup_card_close_time",System.currentTimeMillis());
                } else if ("confirm_email".equals(action)){
                    editor.putBoolean("show_feed_confirm_email_card", false);
                    editor.putLong("confirm_email_card_close_time",System.currentTimeMillis());
                } else {
                    //confirm_profile
                    editor.putBoolean("show_feed_confirm_profile_card", false);
                    editor.putLong("confirm_profile_card_close_time",System.currentTimeMillis());
                }
                editor.apply();

                break;
            case "item_welcome":

                if(host.listener != null){
                    host.listener.removeCard("item_welcome");
                }
                //记录下首页 welcome card 的关闭时间
                StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(host.activity).edit(), "feed_welcomecard_close_time");

                break;
            case "recommend_forums":

                if(host.listener != null){
                    StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(host.activity).edit(), "show_feed_recommend_forums_card");
                    host.listener.removeCardAt(position);
                }

                break;
            case "trend_tags":

                if (host.listener != null) {
                    StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(host.activity).edit(), "show_feed_google_trending_card");
                    host.listener.removeCardAt(position);
                }

                break;
            case "people":

                if(host.listener != null){

                    // With forumId 42 the key becomes show_feed_recommend_user_card42, and with an
                    // empty id it is the bare global key. The cached recommendation data is
                    // deleted under a matching per-forum or global cache key, so the card is not
                    // rebuilt from cache.
                    final String keyString = "show_feed_recommend_user_card" + (StringUtils.isEmptyString(forumId) ? "" : forumId);

                    StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(host.activity).edit(), keyString);
                    ForumHelper.deleteCache(host.activity,
                            !StringUtils.isEmptyString(forumId) ? ForumHelper.getForumCacheKey("feedlist_recommend_user_data_cache_key660", forumId) : ForumHelper.getCacheKey("feedlist_recommend_user_data_cache_key660"));
                    host.listener.removeCardAt(position);

                }

                break;
            case "subforum":
            case "recommend_sub_forums":

                if(host.listener != null){

                    StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(host.activity).edit(), "show_main_feed_subforum_card" + forumId);
                    ForumHelper.deleteCache(host.activity, ForumHelper.getForumCacheKey(forumId,"feedlist_recommend_subforum_data_cache_key660"));
                    host.listener.removeCardAt(position);

                }

                break;
        }
    }
}
