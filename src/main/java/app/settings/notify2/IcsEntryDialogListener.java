/*
 * On a dialog click, whichever button was pressed, this empties both shared view pools of the
 * RecycledViewPoolHolder singleton. It then launches IcsEntryActivity as a fresh task and finishes
 * the fragment's activity.
 */
package app.settings.notify2;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.RecycledViewPoolHolder;

import com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity;

public final class IcsEntryDialogListener implements DialogInterface.OnClickListener {
    public final MainSettingsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        // Either pool may be null and is then skipped; clearing both keeps pooled view holders out
        // of the new task.
        RecycledViewPoolHolder poolHolder = RecycledViewPoolHolder.SharedPoolHolder.INSTANCE;
        RecyclerView.RecycledViewPool firstPool = poolHolder.forumPool;
        if (firstPool != null) {
            firstPool.clear();
        }
        RecyclerView.RecycledViewPool secondPool = poolHolder.defaultPool;
        if (secondPool != null) {
            secondPool.clear();
        }
        Intent intent = new Intent();
        // NEW_TASK combined with CLEAR_TASK removes every activity in the current task before
        // IcsEntryActivity starts, so Back cannot return to these settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(fragment.activity, IcsEntryActivity.class);
        fragment.activity.startActivity(intent);
        fragment.activity.finish();
    }

    public IcsEntryDialogListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
