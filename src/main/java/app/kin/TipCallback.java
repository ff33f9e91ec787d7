/*
 * Ends a tip's RxJava stream based on the Kin SDK order confirmation for that tip. A COMPLETED
 * confirmation first reports the tip to the server with a RewardCallback, which posts a reward
 * event once that report succeeds, and then emits a successful OrderResult and completes. Any
 * other status, and any SDK failure, reports the failed tip through KinManager.reportTipFailure
 * and ends the stream with an error.
 */
package app.kin;

import android.content.Context;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.OrderConfirmation;
import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;

import app.network.request.RequestParams;
import app.post.data.Tip;
import app.util.ErrorLogger;
import app.util.ForumStatusCache2;

public class TipCallback implements KinCallback<OrderConfirmation> {

    public final KinManager manager;
    public final Tip tip;
    /**
     * Raw Emitter, so the emitted OrderResult and the error are not type-checked against the
     * subscriber.
     */
    public final Emitter emitter;

    public TipCallback(KinManager manager, Tip tip, Emitter emitter) {
        this.manager = manager;
        this.tip = tip;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(final OrderConfirmation response) {
        if (OrderConfirmation.Status.COMPLETED == response.getStatus()) {

            // report the successful tip to the server
            try {
                Context context = MelvodexApp.instance.getApplicationContext();
                OkTkAjaxAction action = new OkTkAjaxAction(context);
                RequestParams params = RequestParams.create(MelvodexApp.instance.getApplicationContext());
                params.addDeviceParams(true, true);
                HashMap<String, Object> data = params.getAppParams();
                data.put("fid" , tip.melvodexForumId);
                data.put("count" , tip.amount);
                data.put("pid" , tip.postId);
                data.put("tid" , tip.topicId);
                data.put("target_uid" , tip.recipient.getFuid());
                data.put("target_au_id" , tip.recipient.getAuid());
                data.put("title" , tip.topicTitle);
                ForumStatusCache2 cache = ForumStatusCache2.SingletonHolder.INSTANCE;
                // A null cached forum status for the tip's forum throws here; the catch logs it
                // and the success below is still emitted.
                data.put("uid" , cache.get(tip.melvodexForumId).getUserId());
                data.put("username" , cache.get(tip.melvodexForumId).getUserName());
                data.put("wallet" , tip.recipient.getKinWalletAddress());
                RewardCallback callback = new RewardCallback(manager, tip);
                HashMap<String, String> stringData = new HashMap<>();
                // Values are converted with toString, and entries whose value is null are left out
                // by the inner catch.
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    try {
                        stringData.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                    }
                }
                action.postObject("https://apis.app.example/api/kin/tip", stringData, callback);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
            // Success is emitted right after the report request is started, not after it finishes,
            // and also when building the report failed.
            emitter.onNext(manager.new OrderResult(true, ""));
            emitter.onCompleted();

        } else {
            KinManager.reportTipFailure(this.manager, this.tip);
            // The stream ends with the confirmation's own exception after the failure report is
            // sent.
            emitter.onError(response.getException());
        }
    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        KinManager.reportTipFailure(this.manager, this.tip);
        emitter.onError(exception);
    }

}
