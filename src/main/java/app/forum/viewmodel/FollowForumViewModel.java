/*
 * Turns one feed JSON object into display data for a "someone is now following" forum item.
 * fromJson parses the forum, reads the user and feed fields with JsonPrefs defaults, and builds a
 * styled HTML line from the user name and a localized following text. It also formats feedScore as
 * the item's time. toString lists the fields for debugging.
 */
package app.forum.viewmodel;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import app.forum.cache.AppUtils;
import app.forum.parse.ForumJsonParser;
import app.text.StringHelper;
import app.util.DateUtils;
import app.util.JsonPrefs;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import org.json.JSONObject;

public class FollowForumViewModel {

    public int ttAuid;

    public String ttUserName;

    public String ttAvatarUrl;

    public String feedType;

    public String feedId;

    public MelvodexForum melvodexForum;

    /**
     * Read from feed_score and passed to the time formatters as the item's time value.
     */
    public int feedScore;

    public Spanned nameSpan;

    public String time;

    public static FollowForumViewModel fromJson(Context context, JSONObject object) {
        // A null object yields null, not an empty model.
        if (null == object)
            return null;

        FollowForumViewModel model = new FollowForumViewModel();

        model.melvodexForum = ForumJsonParser.parseForum(object);

        JsonPrefs prefs = new JsonPrefs(object);
        // Missing integer keys fall back to JsonPrefs.defaultInt, and missing strings fall back to
        // the empty string.
        Integer defaultInt = JsonPrefs.defaultInt;
        model.ttAuid = prefs.getInteger("au_id", defaultInt);
        model.ttUserName = prefs.getString("tt_username", "");
        model.ttAvatarUrl = prefs.getString("tt_avatar", "");
        model.feedType = prefs.getString("feed_type", "");
        model.feedId = prefs.getString("feed_id", "");
        model.feedScore = prefs.getInteger("feed_score", defaultInt);

        // Two colored fragments are joined into one HTML string: the user name, then the following
        // text formatted with an empty string as its argument. Each fragment is passed a dark and
        // a light text color, and the two differ only in the final boolean.
        String mainText = AppUtils.wrapWithThemeFontColor(context, model.ttUserName,
                R.color.text_black_3b,
                R.color.text_white,
                true) + AppUtils.wrapWithThemeFontColor(context,
                context.getString(R.string.someone_is_now_following, ""),
                R.color.text_black_3b,
                R.color.text_white,
                false);

        model.nameSpan = Html.fromHtml(mainText);

        // The user's smart time setting decides between relative and absolute formatting of the
        // same feedScore.
        if (DateUtils.isSmartTimeEnabled(context))
            model.time = AppUtils.formatRelativeTime(context, model.feedScore);
        else
            model.time = AppUtils.formatDateTime(context, model.feedScore);

        return model;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringHelper.newBuilderFromString("FollowForumVM{");
        sb.append("ttAuid=").append(ttAuid);
        sb.append(", ttUserName='");
        StringHelper.appendStringCharString(sb, ttUserName, '\'', ", ttAvatarUrl='");
        StringHelper.appendStringCharString(sb, ttAvatarUrl, '\'', ", feedId='");
        StringHelper.appendStringCharString(sb, feedId, '\'', ", mMelvodexForum=");
        sb.append(melvodexForum);
        sb.append(", feedScore=").append(feedScore);
        sb.append(", feedType='");
        StringHelper.appendStringCharString(sb, feedType, '\'', ", nameSpan=");
        sb.append(nameSpan);
        sb.append(", time='").append(time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
