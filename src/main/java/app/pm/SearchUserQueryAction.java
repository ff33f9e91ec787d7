/*
 * Runs the same search_user JSON call as SearchUserAction, but leaves the request engine's limit
 * and offset untouched and routes the reply to SearchUserResultCallback, which wraps it as an
 * OnlineUsersResult. The owner's replyText is set to the keyword before sending.
 */
package app.pm;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchUserQueryAction implements Action1 {

    public final RecipientListCallback owner;
    public final String keyword;
    public final int page;
    public final int perPage;

    public SearchUserQueryAction(RecipientListCallback owner, String keyword, int page, int perPage) {
        this.owner = owner;
        this.keyword = keyword;
        this.page = page;
        this.perPage = perPage;
    }


    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new SearchUserResultCallback(this, emitter),
                owner.forumStatus, owner.appContext, null);
        owner.replyText = keyword;
        // LinkedHashMap keeps keywords, page and perPage in the order they are put.
        LinkedHashMap sendData = new LinkedHashMap();
        sendData.put("keywords", keyword.getBytes());
        sendData.put("page", page);
        sendData.put("perPage", perPage);
        engine.callSync("search_user", sendData, null, MelvodexEngine.PluginType.JSON);
    }


}
