/*
 * Applies a confirmed color to one settings row of ManageGroupActivity and saves it through the
 * activity's forumEditor. Preview selections are ignored. On confirm, the row shows the new color
 * at once. If the editor reports success, the result updates the forum info, the cache and the
 * delete view's background, and an "update_color" event is posted. If it reports failure, the
 * returned message is shown as a toast.
 */
package app.creategroup.ui;

import app.util.ExtraBundle;
import app.util.ThemeColors;
import app.util.ToastUtils;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

public class ColorSelectionCallback implements ColorPickerDialog.ColorPickerCallback {
    public final ManageGroupActivity activity;
    public final ForumUpdateOption option;

    /**
     * Grid taps change nothing; only OK applies a color.
     */
    @Override
    public void onColorSelected(int position, Integer destColor, String hexColor) {

    }

    @Override
    public void onColorConfirmed(final Integer destColor, final String hexColor) {
        // Set before the request so the row reflects the choice immediately. It is set again on
        // success, and on failure the row keeps showing the new color.
        this.option.setIconBackgroundColor(destColor);
        // The request field comes from getOptionType for this row and carries the hex string, not
        // the int color.
        this.activity.forumEditor.updateForumField(ForumEditor.EditRequest.create(this.activity.getOptionType(option), hexColor), new ForumEditor.ResultListener() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    option.setIconBackgroundColor(destColor);
                    // The forum info and the row description take the string returned in result,
                    // while the posted event carries the local hexColor.
                    activity.forumInfo.setColor(result);
                    activity.deleteGroupView.setBackground(
                            ThemeColors.ThemeColorsHolder.INSTANCE.createSelectorDrawable(activity, false));
                    ForumCache.InstanceHolder.INSTANCE.updateForum(activity.forumInfo);
                    int forumId = activity.forumId;
                    String forumColor = hexColor;
                    // The event carries the forum id under "forumid" and the hex string under
                    // "param_forum_color".
                    ExtraBundle bundle = new ExtraBundle("update_color");
                    bundle.getExtras().put("forumid", forumId);
                    bundle.getExtras().put("param_forum_color", forumColor);
                    AppUtils.postEvent(bundle);
                    option.setDescription(result);
                } else {
                    ToastUtils.showToastSafe(activity, result);
                }
            }
        });
    }

    public ColorSelectionCallback(ManageGroupActivity activity, ForumUpdateOption option) {
        this.activity = activity;
        this.option = option;
    }
}
