/*
 * Runs a search_user JSON call synchronously inside an Rx emitter, sending keywords as bytes plus
 * page and perPage in the insertion order that the LinkedHashMap keeps. Before the call it records
 * the keyword as the owner's replyText and zeroes the request engine's limit and offset;
 * SearchUserCallback parses the reply through the same owner.
 */
package app.pm;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchUserAction implements Action1 {

    public final RecipientListCallback owner;
    public final String keyword;
    public final int page;
    public final int perPage;

    public SearchUserAction(RecipientListCallback owner, String keyword, int page, int perPage) {
        this.owner = owner;
        this.keyword = keyword;
        this.page = page;
        this.perPage = perPage;
    }


    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new SearchUserCallback(this, emitter),
                owner.forumStatus, owner.appContext, null);
        engine.requestEngine.limit = 0;
        engine.requestEngine.offset = 0;
        owner.replyText = keyword;
        LinkedHashMap sendData = new LinkedHashMap();
        sendData.put("keywords", keyword.getBytes());
        sendData.put("page", page);
        sendData.put("perPage", perPage);
        engine.callSync("search_user", sendData, null, MelvodexEngine.PluginType.JSON);
    }


}
