/*
 * Handles a refetched message for the PM content fragment. Both success and error hide the inline
 * progress view and try to dismiss the activity's progress dialog, ignoring any exception from
 * that. On success the message bean is rebuilt from the response map and rebound, the action bar
 * title is refreshed when the fragment is visible, and the options menu is rebuilt.
 */
package app.pm.content;

import android.view.View;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Subscriber;

public class MessageReloadSubscriber extends Subscriber {

    public final PmContentFragment owner;

    public MessageReloadSubscriber(PmContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        owner.progressView.setVisibility(View.GONE);
        try {
            owner.activity.progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onNext(Object object) {
        EngineResponse response = (EngineResponse) object;
        owner.progressView.setVisibility(View.GONE);

        try {
            owner.activity.progressDialog.dismiss();
        } catch (Exception e) {
        }

        // Assumes the response payload is a HashMap; any other type throws here.
        HashMap messageMap = (HashMap) response.getResponse();

        // Puts the current message id into the map so the rebuilt bean receives it along with the
        // server fields.
        messageMap.put("msg_id", owner.privateMessage.getMsgId());
        owner.privateMessage.getMsgTo().clear();

        // Keeps the box id and inbox flag of the old bean, which are read before the field is
        // replaced.
        owner.privateMessage = PrivateMessage.createPMBean(messageMap, owner.activity, owner.privateMessage
                .getBoxId(), owner.privateMessage.isInbox());

        // Must follow the reassignment so the new bean is the one bound.
        PmContentFragment.bindMessage(owner);

        // Only a visible fragment changes the shared action bar title.
        if (owner.isVisible()) {
            owner.actionBar.setTitle(owner.privateMessage.getMsgSubject());
        }

        owner.cancelImageLoads();
        owner.activity.invalidateOptionsMenu();
    }
}
