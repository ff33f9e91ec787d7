/*
 * Fetches one page of messages from the inbox or the sent box as an Rx emitter action. It needs
 * the PmBoxId produced by BoxInfoMapper and picks the inbox or sent box id by the inbox flag. It
 * sends get_box with that id, the page number and ten messages per page, and BoxPageCallback
 * parses the reply and emits the result.
 */
package app.pm;

import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class BoxPageAction implements Action1<Emitter<PmRequestContext.PmMessageList>> {
    public final PmRequestContext repository;
    public final PmBoxId boxId;
    public final boolean inbox;
    public final int page;

    public BoxPageAction(PmRequestContext repository, PmBoxId boxId, boolean inbox, int page) {
        this.repository = repository;
        this.boxId = boxId;
        this.inbox = inbox;
        this.page = page;
    }


    @Override
    public void call(Emitter<PmRequestContext.PmMessageList> emitter) {
        // A missing box record ends the stream with an error before any request is made, so the
        // box-info step has to run first.
        if (boxId == null) {
            emitter.onError(new TkRxException("Empty PmBoxId"));
            emitter.onCompleted();
            return;
        }

        MelvodexEngine engine = new MelvodexEngine(new BoxPageCallback(this, emitter),
                repository.forumStatus, repository.context, null);
        LinkedHashMap<Object, Object> params = new LinkedHashMap<>();
        params.put("boxId", inbox ? boxId.getInboxId() : boxId.getSendBoxId());
        params.put("page", page);
        params.put("perPage", 10);

        engine.callSync("get_box", params, null, MelvodexEngine.PluginType.JSON);
    }
}
