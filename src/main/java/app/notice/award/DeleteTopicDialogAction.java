/*
 * Builds and shows the delete-topic dialog as the body of an Observable made with
 * Observable.create. The emitter it receives is handed to the button listeners, so the
 * subscriber's result depends on which button is pressed. The view holds a reason field, a
 * delete-type radio group and a ban checkbox. Submit gives the field, group and emitter to
 * DeleteTopicReasonListener, and Cancel signals an error through CancelDeleteListener.
 */
package app.notice.award;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.activity.R;

import rx.Emitter;
import rx.functions.Action1;

public class DeleteTopicDialogAction implements Action1 {
    public final ThreadFragment thread;

    public DeleteTopicDialogAction(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public void call(Object object) {
        Emitter emitter = (Emitter) object;
        // Inflating against the fragment's view with attachToRoot false gives the layout proper
        // params without adding it to the fragment's hierarchy.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.thread.activity).inflate(R.layout.deletetopic, (ViewGroup) this.thread.getView(), false);
        EditText editText = (EditText) linearLayout.findViewById(R.id.delete_reason);
        RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.delete_type);
        // The box offers to ban the topic's author, where the forum lets this user ban.
        CheckBox ban = linearLayout.findViewById(R.id.delete_other_post);
        ban.setText(this.thread.activity.getString(com.melvodex.iap.R.string.ban) + " " + this.thread.topic.getRealName());
        // GONE rather than INVISIBLE, so the box takes no space when the topic cannot be banned.
        ban.setVisibility(this.thread.topic.isCanBan() ? View.VISIBLE : View.GONE);
        ban.setOnCheckedChangeListener(new BanOptionsCheckedListener(this.thread));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.thread.activity);
        builder.setTitle(this.thread.activity.getString(com.melvodex.iap.R.string.delete_topic));
        // Not cancelable, so the dialog has to be answered through a button; otherwise the
        // emitter would get neither onNext nor onError.
        builder.setCancelable(false);
        builder.setView(linearLayout);
        builder.setPositiveButton(com.melvodex.iap.R.string.submit, new DeleteTopicReasonListener(this, editText, emitter, radioGroup));
        builder.setNegativeButton(com.melvodex.iap.R.string.cancel, new CancelDeleteListener(this, emitter));
        builder.show();
    }
}
