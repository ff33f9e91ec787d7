/*
 * Sends report_pm as an Rx emitter action with a positional parameter list and lets
 * ReportPmCallback turn the reply into an OperationResult.
 */
package app.pm;

import app.util.StringUtils;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class ReportPmAction implements Action1<Emitter<PmActionHelper.OperationResult>> {
    public final PmActionHelper helper;
    public final String text;
    public final byte[] evidence;

    public ReportPmAction(PmActionHelper helper, String text, byte[] evidence) {
        this.helper = helper;
        this.text = text;
        this.evidence = evidence;
    }

    @Override
    public void call(Emitter<PmActionHelper.OperationResult> emitter) {
        ArrayList<Object> params = new ArrayList<>();
        // Each part is added only when present, so positions shift. Empty text with three bytes of
        // evidence sends [evidence], text without evidence sends [text], and both send [text,
        // evidence].
        if (StringUtils.isNotEmpty(text)) params.add(text);
        boolean noEvidence = evidence == null || evidence.length == 0;
        if (!noEvidence) params.add(evidence);
        new MelvodexEngine(new ReportPmCallback(this, emitter), helper.forumStatus, helper.appContext, null).callSyncList("report_pm", params);
    }
}
