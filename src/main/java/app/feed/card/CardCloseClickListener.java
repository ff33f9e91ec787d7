/*
 * Asks the user to confirm hiding a recommended-users card. A click opens a dialog titled with the
 * showless string. Its yes button passes the stored helper, data model and card holder to
 * FeedCardHelper.dismissRecommend, and its cancel button only closes the dialog.
 */
package app.feed.card;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.melvodex.iap.R;

import app.feed.card2.RecommendUsersCardHolder;
import androidx.appcompat.app.AlertDialog;

public class CardCloseClickListener implements View.OnClickListener {

    public final FeedCardHelper owner;
    public final FeedRecommendDataModel dataModel;
    public final RecommendUsersCardHolder callback;

    public CardCloseClickListener(FeedCardHelper owner, FeedRecommendDataModel dataModel, RecommendUsersCardHolder callback) {
        this.owner = owner;
        this.dataModel = dataModel;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        // The dialog is built on the helper's activity, so owner.activity must be a live activity
        // context when the click arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.showless);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FeedCardHelper.dismissRecommend(owner,dataModel, callback);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
