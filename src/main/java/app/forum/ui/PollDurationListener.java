/*
 * Applies the poll duration picked in the dialog: it shows the chosen label and stores in
 * CreatePollActivity.timeLength the number of days from now to the chosen end date. It relies on
 * PollChoiceListener having first stored the choice index in reservedInt; the button index passed
 * to onClick is not used.
 */
package app.forum.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.util.DateUtils;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import poll.create.ExpirationPicker;

public final class PollDurationListener implements DialogInterface.OnClickListener {
    public final PollDialogHost target;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PollDialogHost t = this.target;
        if (t != null) {
            ((ExpirationPicker) t).activity.pollTimeText.setVisibility(View.VISIBLE);
            CreatePollActivity activity = ((ExpirationPicker) t).activity;
            // reservedInt must be a valid index into expirationTimes, or this line throws before
            // any duration is computed.
            activity.pollTimeText.setText(activity.expirationTimes[activity.reservedInt]);
            int year = 0;
            int month = 0;
            int days = 0;
            try {
                CreatePollActivity activity2 = ((ExpirationPicker) t).activity;
                Date startDateStr = new Date();
                // Choices 1 to 7 add that many days, 8 and 9 add 14 and 21 days, 10 to 15 add one
                // to six months, and 16 and 17 add one or two years; 0 and any other value add
                // nothing, which leaves the end date at today.
                switch (((ExpirationPicker) t).activity.reservedInt) {
                    case 1:
                        days += 1;
                        break;
                    case 2:
                        days += 2;
                        break;
                    case 3:
                        days += 3;
                        break;
                    case 4:
                        days += 4;
                        break;
                    case 5:
                        days += 5;
                        break;
                    case 6:
                        days += 6;
                        break;
                    case 7:
                        days += 7;
                        break;
                    case 8:
                        days += 14;
                        break;
                    case 9:
                        days += 21;
                        break;
                    case 10:
                        month += 1;
                        break;
                    case 11:
                        month += 2;
                        break;
                    case 12:
                        month += 3;
                        break;
                    case 13:
                        month += 4;
                        break;
                    case 14:
                        month += 5;
                        break;
                    case 15:
                        month += 6;
                        break;
                    case 16:
                        year += 1;
                        break;
                    case 17:
                        year += 2;
                        break;
                    default:
                        break;
                }
                Calendar calendar = Calendar.getInstance();
                int curProcision1 = calendar.get(Calendar.DAY_OF_MONTH);
                int curMonth1 = calendar.get(Calendar.MONTH);
                int curYear1 = calendar.get(Calendar.YEAR);
                // Calendar is lenient by default, so a day or month past the end of its range
                // rolls over: day 25 plus 14 in a 30-day month becomes the 9th of the next month.
                // The time of day stays the current one.
                calendar.set(curYear1 + year, curMonth1 + month, curProcision1 + days);

                long endTime = calendar.getTimeInMillis();
                // The ParseException caught below can only come from DateUtils.daysBetween; if it
                // is thrown, the stack trace is printed and timeLength keeps its previous value.
                activity2.timeLength = DateUtils.daysBetween(startDateStr, new Date(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public PollDurationListener(PollDialogHost target) {
        this.target = target;
    }
}
