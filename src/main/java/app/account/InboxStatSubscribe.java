/*
 * Observable.OnSubscribe that sends get_inbox_stat synchronously for each subscriber;
 * InboxStatResponseHandler emits the counts.
 */
package app.account;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Observable;
import rx.Subscriber;

public class InboxStatSubscribe implements Observable.OnSubscribe {

    public final AccountRepository repository;

    public InboxStatSubscribe(AccountRepository accountRepository) {
        this.repository = accountRepository;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        MelvodexEngine engine = new MelvodexEngine(new InboxStatResponseHandler(this, subscriber), this.repository.forum, this.repository.context, null);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The request has no parameters and uses the JSON plugin type.
        engine.callSync("get_inbox_stat", params, null, MelvodexEngine.PluginType.JSON);
    }

}
