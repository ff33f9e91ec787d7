/*
 * Sends mark_pm_read for one message as an Rx emitter action, using the helper's forum status and
 * application context; PmResultCallback turns the reply into an OperationResult.
 */
package app.pm;

import app.util.StringUtils;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class MarkPmReadAction implements Action1<Emitter<PmActionHelper.OperationResult>> {
    public final PmActionHelper helper;
    public final String pmId;

    public MarkPmReadAction(PmActionHelper helper, String pmId) {
        this.helper = helper;
        this.pmId = pmId;
    }

    @Override
    public void call(Emitter<PmActionHelper.OperationResult> emitter) {
        ArrayList<Object> params = new ArrayList<>();
        // A null or empty id is left out, so the call is then made with an empty parameter list.
        if (StringUtils.isNotEmpty(pmId)) params.add(pmId);
        new MelvodexEngine(new PmResultCallback(this, emitter), helper.forumStatus, helper.appContext, null).callSyncList("mark_pm_read", params);
    }
}
