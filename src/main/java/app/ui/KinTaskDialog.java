/*
 * Shows a bottom-anchored, full-width dialog describing one Kin task, its progress and its action
 * button, then posts a KinTaskDialogRunnable 500 ms after showing. The constructor sets the window
 * attributes and the state. onCreate inflates KinTaskView, wires its callback and fills it from
 * the task. An unfinished task gets either its description or a confirm-email hint, with an OK
 * button. A finished task gets the ring-complete text and a VIP or Kin reward button.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.model.UserProfilePrefs;
import app.post.data.Task;
import app.status.UserSession;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.syledor.tapatalkpro.dialog.KinTaskView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.text.StringsKt;

public class KinTaskDialog extends AppCompatDialog {
    public Activity activity;
    public KinTaskView taskView; 
    /**
     * Set only to STATE_SHOW_TASK by the constructor; onCreate builds content only in that state.
     */
    public int state; 
    public Task task; 
    public KinOpenFrom openFrom;

    public KinTaskDialog(Activity activity, Task task, KinOpenFrom openFrom) {
        super(activity, R.style.KinRewardDialogStyle);
        this.activity = activity;
        this.task = task;
        state = STATE_SHOW_TASK; 
        this.openFrom = openFrom;
        // Copying the current attributes first keeps the other window settings while gravity, size
        // and animation are overridden.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.KinRewardDialogAnimationStyle;
        getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the inflated content visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (STATE_SHOW_TASK == state) {
            taskView = (KinTaskView) View.inflate(activity, R.layout.common_dialog_layout_kin_task, null);
            // The null check also guards the second block, so without a view no text is filled and
            // the dialog stays empty.
            if (null != taskView) {
                setContentView(taskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                taskView.setCallback(new ViewCallbackHolder(this));
            }
        }
        if (STATE_SHOW_TASK == state && null != taskView) {
            taskView.task = task;
            taskView.openFrom = openFrom;
            taskView.trackKinEvent(false);
            // The progress text reads current/target, for example 3/5, and the percent comes from
            // the progress ratio.
            taskView.progressBar.setText(task.getCurrentProgress() + "/" + task.getTargetNumber());
            taskView.progressBar.setPercent(task.getProgressRatio());
            // A ratio below 1.0 means the task is unfinished: the text asks to complete the ring
            // and the button reads OK. At 1.0 or above, the ring-complete text and a reward button
            // are shown.
            if (task.getProgressRatio() < 1.0F) {
                // an avatar task at step 1 may show the confirm-email hint instead
                boolean askToConfirmEmail = false;
                // The action match ignores case. The email hint applies only when the current
                // number is exactly 1 and the session email is empty; UserProfilePrefs.init runs
                // before that email is read.
                if (StringsKt.equals("upload_avatar", task.getAction(), true) && task.getCurrentNumber() == 1) {
                    UserProfilePrefs.init(taskView.getContext());
                    askToConfirmEmail = StringUtils.isEmpty(UserSession.getInstance().getEmail());
                }
                if (askToConfirmEmail) {
                    taskView.description.setText(Html.fromHtml(taskView.getResources()
                            .getString(com.melvodex.iap.R.string.common_kin_task_dialog_to_confirm_email)
                            + "<br/><br/><b>" + taskView.getResources()
                            .getString(com.melvodex.iap.R.string.common_kin_task_dialog_to_complete_the_ring)
                            + "</b>"));
                } else {
                    taskView.description.setText(Html.fromHtml(task.getDescription() + "<br/><br/><b>" + taskView.getResources()
                            .getString(com.melvodex.iap.R.string.common_kin_task_dialog_to_complete_the_ring)
                            + "</b>"));
                }
                taskView.actionButton.setText(taskView.getResources().getString(com.melvodex.iap.R.string.ok));
            } else {
                taskView.description.setText(Html.fromHtml(task.getDescription() + "<br/><br/><b>"
                        + taskView.getResources().getString(com.melvodex.iap.R.string.common_kin_task_dialog_ring_complete)
                        + "</b>"));
                // The match ignores case: a vip reward shows the get-VIP label, and any other
                // reward type shows the get-Kin label.
                if (StringsKt.equals("vip", task.getRewardType(), true)) {
                    taskView.actionButton.setText(taskView.getResources().getString(com.melvodex.iap.R.string.common_task_get_vip));
                } else {
                    taskView.actionButton.setText(taskView.getResources().getString(com.melvodex.iap.R.string.common_get_kin));
                }
            }
        }
    }

    @Override
    public void show() {
        // super.show() runs first, and Dialog.show calls onCreate on the first show, so the
        // content exists before the delayed runnable is posted.
        super.show();
        // link the delayed runnable into a lock-guarded chain before posting it
        ReentrantLock lock = new ReentrantLock();
        b.e.a.a.a_2 head = new b.e.a.a.a_2(lock, null);
        Handler handler = new b.e.a.a.b_2();
        KinTaskDialogRunnable runnable = new KinTaskDialogRunnable(this);
        Objects.requireNonNull(runnable, "Runnable can't be null");
        b.e.a.a.a_2 ref = new b.e.a.a.a_2(lock, runnable);
        // The relinking happens between lock and unlock on head.d, with unlock in finally so an
        // exception cannot leave it held.
        head.d.lock();
        try {
            b.e.a.a.a_2 next = head.a;
            // If head already has an a, that node's b is pointed at ref; ref then takes that node
            // as its a and head as its b, and head's a becomes ref.
            if (next != null) {
                next.b = ref;
            }
            ref.a = next;
            head.a = ref;
            ref.b = head;
        } finally {
            head.d.unlock();
        }
        // Posts ref.c rather than the runnable itself, DELAY_TIME_TO_TRY_SHOW_REWARD milliseconds
        // after the dialog is shown.
        handler.postDelayed(ref.c, DELAY_TIME_TO_TRY_SHOW_REWARD);
    }

    private static final int STATE_SHOW_TASK = 2;
    /**
     * Delay in milliseconds used when posting after show.
     */
    private static final long DELAY_TIME_TO_TRY_SHOW_REWARD = 500;
}
