/*
 * Sends a Kin tip when the tip view's button is clicked. It copies the amount chosen in the
 * stepper into the Tip, logs tip and award-click analytics and shows a confirmation toast. It then
 * starts an Rx chain that makes sure a wallet exists and pays the recipient. The chain runs on the
 * io scheduler and reports on the main thread to TipSubscriber. The reward listener is told of
 * every click, even when the view holds no tip data.
 */
package app.ui;

import android.view.View;

import app.conversation.dialog.KinRewardDialog;

import app.kin.EnsureWalletAction;
import app.kin.KinManager;
import app.kin.PayToUserFunc;

import app.post.data.Tip;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.dialog.KinTipView;
import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;
import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class KinTipClickListener implements View.OnClickListener {
	public final KinTipView tipView;
	public final KinRewardDialog.RewardClickListener listener;

	public KinTipClickListener(KinTipView tipView, KinRewardDialog.RewardClickListener listener) {
		this.tipView = tipView;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		KinTipView tipView = this.tipView;
		KinRewardDialog.RewardClickListener listener = this.listener;
		int defaultValue = KinTipView.DEFAULT_VALUE;
		Tip tip = tipView.tipData;
		// Without tip data nothing is paid, logged or shown; only listener.onClicked runs.
		if (tip != null) {
			HashMap hashMap = new HashMap();
			// The amount picked in the stepper is the amount tipped.
			tip.amount = ((TKChangeRewardAmountView) tipView.findViewById(R.id.changeRewardAmountView)).getAmount();
			hashMap.put("Num", tip.amount);
			hashMap.put("Type", "Manual");
			hashMap.put("Kind", "Kin");
			MelvodexTracker melvodexTracker = MelvodexTracker.getInstance();
			MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
			melvodexTracker.logEventWithParams("Discussion_Discussion: Tip", hashMap);
			// The toast appears before the payment starts, so it confirms the request, not a
			// completed transfer.
			ToastUtils.showToastSafe(tipView.getContext(),
					tipView.getResources().getString(com.melvodex.iap.R.string.common_kin_tip_dialog_tip,
							tip.recipient.getForumUserDisplayNameOrUserName()));
			HashMap hashMap2 = new HashMap();
			hashMap2.put("Kind", "Kin");
			MelvodexTracker.getInstance().logEventWithParams("Discussion_Discussion: Award Click", hashMap2);
			KinManager kinManager = KinManager.INSTANCE;
			// BUFFER keeps the wallet step's emissions until flatMap takes them, and each emission
			// is mapped through PayToUserFunc to the payment.
			Observable.create(new EnsureWalletAction(kinManager, tip), Emitter.BackpressureMode.BUFFER)
					.flatMap(new PayToUserFunc(kinManager, tip)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new TipSubscriber(tipView));
		}

		// This runs right after subscribing; with subscribeOn(io) the payment is still in progress
		// at this point.
		listener.onClicked();
	}

}
