/*
 * Handles the date chosen in the birthday picker of the account settings screen. It stores the
 * picked year, month and day on the activity, formats them with DateUtils and saves the result as
 * the profile birthday. It then rebinds the birthday row and shows a confirmation toast.
 */
package app.settings.notify2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.model.UserProfilePrefs;
import app.util.DateUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.melvodex.iap.R;

public class BirthdayDateListener implements DatePickerDialog.OnDateSetListener{
    public final MelvodexAccountSettingsActivity activity;

    public BirthdayDateListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.pendingRequestCode = year;
        // The picker's month is zero-based, so one is added: picking March arrives as 2 and is
        // stored as 3.
        activity.pendingResultCode = monthOfYear + 1;
        activity.pendingFlags = dayOfMonth;
        String dateStr = DateUtils.formatDate("", activity.pendingRequestCode, activity.pendingResultCode, activity.pendingFlags);
        // The instance returned by getInstance is not used here; the update goes through
        // Holder.INSTANCE after this call.
        UserProfilePrefs.getInstance(activity.selfActivity);
        UserProfilePrefs.Holder.INSTANCE.updateBirthday(dateStr, "");
        // Only the row whose key is "birth" is rebound, found by its position in the adapter's key
        // list.
        int index = activity.settingsAdapter.keys.indexOf("birth");
        activity.settingsAdapter.notifyItemChanged(index);
        ToastUtils.showToast(activity.selfActivity.getString(R.string.birthday_update_success));
    }
}
