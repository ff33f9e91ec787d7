/*
 * Runs the get_box_info request as an Rx emitter action. An engine bound to the context's forum
 * status and Android context is called with an empty parameter map, and BoxInfoCallback turns the
 * reply into the emitter's single item.
 */
package app.pm;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class BoxInfoAction implements Action1<Emitter<EngineResponse>> {
    public final PmRequestContext repository;

    public BoxInfoAction(PmRequestContext repository) {
        this.repository = repository;
    }

    @Override
    public void call(Emitter<EngineResponse> emitter) {
        new MelvodexEngine(new BoxInfoCallback(this, emitter), repository.forumStatus, repository.context, null)
                .callSync("get_box_info", new LinkedHashMap<>(), null, MelvodexEngine.PluginType.JSON);
    }
}
