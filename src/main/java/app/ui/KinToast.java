/*
 * Shows a small bottom dialog announcing that a Kin task for an action has been reached, and opens
 * the full task dialog when its view button is clicked. The constructor looks up an offer for the
 * action, sets the task's current number to its target and records in the default shared
 * preferences that this task's toast was shown. If no offer is found, no dialog is created and
 * show2 returns false. KinToastDialog fills in its text according to the action and the target
 * count.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;

import app.cache2.PrefsUtil;
import app.kin.KinManager;
import app.post.data.Task;
import app.text.StringHelper;

public class KinToast {
    public Activity activity;
    public KinToastDialog dialog;

    public KinToast(Activity activity, String action) {
        this.activity = activity;

        // The like-post count stored by PrefsUtil is passed to findOffer together with the action.
        Task task = KinManager.INSTANCE.findOffer(action,
                PrefsUtil.getKinLikePostCount(activity));
        if (task == null) {
            return;
        }
        task.setCurrentNumber(task.getTargetNumber());

        // Each of the three known actions writes a per-task flag under its own key; any other
        // action writes nothing but still gets a dialog.
        switch (action) {
            case "post":
                StringHelper.putBooleanForKey("Kin_already_show_toast_for_replies",
                        task.getTaskId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                break;
            case "like_post":
                StringHelper.putBooleanForKey("Kin_already_show_toast_for_like",
                        task.getTaskId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                break;
            case "new_topic":
                StringHelper.putBooleanForKey("Kin_already_show_toast_for_topic",
                        task.getTaskId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                break;
        }

        dialog = new KinToastDialog(activity, task);
    }

    /**
     * Returns true only when the constructor found an offer and built a dialog to show.
     */
    public Boolean show2() {
        if (null != dialog) {
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * An inner class, so it uses the outer activity to inflate views, load strings and open
     * KinTaskDialog.
     */
    public class KinToastDialog extends Dialog implements View.OnClickListener {
        public Task task;

        public KinToastDialog(Context context, Task task) {
            super(context);
            this.task = task;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(getWindow().getAttributes());
            layoutParams.gravity = Gravity.BOTTOM;
            // Unlike KinTaskDialog, the width wraps the content instead of filling the screen.
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void onClick(View view) {
            // Dismissing first removes this dialog before the task dialog opens with
            // OPEN_FROM_TRIGGER.
            dismiss();
            // open the task sheet for this task
            new KinTaskDialog(activity, task, KinOpenFrom.OPEN_FROM_TRIGGER).show();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_toast_view_kin, null, false);
            setContentView(contentView);
            // The text view id comes from the com.facebook R class, while the button id comes from
            // the app's own R class.
            TextView tvContent = contentView.findViewById(com.facebook.R.id.text);
            contentView.findViewById(R.id.view_btn).setOnClickListener(this);

            // Only new_topic checks the target: a target of 1 gives the single-topic string with
            // no numbers. Any other target, and the post and like_post actions, format the target
            // and reward counts, for example 3 and 10. Any other action leaves the text as
            // inflated.
            switch (task.getAction()) {
                case "new_topic":
                    if (task.getTargetNumber() == 1) {
                        tvContent.setText(activity.getString(com.melvodex.iap.R.string.common_task_reach_start_new_topic));
                    } else {
                        tvContent.setText(activity.getString(com.melvodex.iap.R.string.common_task_reach_start_new_topics,
                                task.getTargetNumber(), task.getRewardCount()));
                    }
                    break;
                case "post":
                    tvContent.setText(activity.getString(com.melvodex.iap.R.string.common_task_reach_making_replies,
                            task.getTargetNumber(), task.getRewardCount()));
                    break;
                case "like_post":
                    tvContent.setText(activity.getString(com.melvodex.iap.R.string.common_task_reach_like_posts,
                            task.getTargetNumber(), task.getRewardCount()));
                    break;
            }
        }
    }
}
