/*
 * Completion listener for a Task<Void> that only queries isSuccessful and takes no further action.
 */
package app.account;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        task.isSuccessful();
    }
}
