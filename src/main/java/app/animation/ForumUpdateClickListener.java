/*
 * Handles a tap on a group-settings option. It casts the option's item-click listener to
 * ManageGroupActivity and records the option type on it. It then branches on the option's view id:
 * cover photo and logo start image picking, and primary colour opens a colour picker. Every other
 * option opens a text dialog that edits the option's description.
 */
package app.animation;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import app.creategroup.ui.ColorPickerDialog;
import app.creategroup.ui.ColorSelectionCallback;
import app.creategroup.ui.DismissClickListener;
import app.creategroup.ui.ForumEditClickListener;
import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

public class ForumUpdateClickListener implements View.OnClickListener {

	public final ForumUpdateOption option;

	public ForumUpdateClickListener(ForumUpdateOption option) {
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		if (option.onItemClickListener != null) {
			// The listener must be a ManageGroupActivity, or this cast throws ClassCastException.
			ManageGroupActivity activity = ((ManageGroupActivity) option.onItemClickListener);
			int id = option.getId();
			// Stored before branching, so whichever callback finishes the edit can tell which
			// option was changed.
			activity.currentOptionType = activity.getOptionType(option);
			if (id == R.id.update_group_cover_photo) {
				activity.pickGroupImage(false);
			} else if (id == R.id.update_group_logo) {
				activity.pickGroupImage(true);
			} else if (id == R.id.update_group_primary_color) {
				ColorPickerDialog dialog = new ColorPickerDialog(activity, new ColorSelectionCallback(activity, option));
				// Light grey is used when the forum is missing or has no colour.
				String colorHex = "#cccccc";
				if (activity.currentActivity.melvodexForum != null && !StringUtils.isEmptyString(activity.currentActivity.melvodexForum.getColor())) {
					colorHex = activity.currentActivity.melvodexForum.getColor();
				}
				dialog.showColorPicker(colorHex, true);
			} else {
				EditText editText = new EditText(activity);
				editText.setText(option.getDescription());
				// Puts the cursor after the existing text so typing appends to it.
				editText.setSelection(editText.getText().toString().length());
				editText.setMaxHeight(AppUtils.dpToPx(activity, 180.0f));
				FrameLayout frameLayout = new FrameLayout(activity);
				frameLayout.addView(editText);
				int publicPadding = AppUtils.dpToPx(activity, 20.0f);
				// addView has just given the EditText the FrameLayout's default layout params, so
				// this check passes. The 20dp margins keep the field off the dialog edges.
				if(editText.getLayoutParams() instanceof FrameLayout.LayoutParams){
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
					params.setMarginStart(publicPadding);
					params.setMarginEnd(publicPadding);
					editText.setLayoutParams(params);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// title and content view are set directly on the builder's params
				builder.setTitle(option.getTitle());
				builder.setView(frameLayout);
				// ForumEditClickListener gets the EditText and applies the typed value. Cancel
				// hands the activity to DismissClickListener.
				builder.setPositiveButton(com.melvodex.iap.R.string.ok, new ForumEditClickListener(activity, option, editText));
				builder.setNegativeButton(com.melvodex.iap.R.string.cancel, new DismissClickListener(activity));
				builder.show();
			}
		}
	}
}
