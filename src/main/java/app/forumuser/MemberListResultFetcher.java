/*
 * Rx emitter action that runs the forum's get_member_list method as a blocking engine call on
 * whatever thread subscribes. A MemberListResultCallback, built from this fetcher and the emitter,
 * receives the engine's response and turns it into the emitted OnlineUsersResult.
 */
package app.forumuser;

import app.forum.tasks.OnlineUsersLoader;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Runs get_member_list synchronously and emits a single OnlineUsersResult.
 */
public class MemberListResultFetcher implements Action1<Emitter<OnlineUsersLoader.OnlineUsersResult>> {
    public final ForumUserRepository repository;
    public final ArrayList params;

    public MemberListResultFetcher( ForumUserRepository repository,  ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<OnlineUsersLoader.OnlineUsersResult> emitter) {
        MemberListResultCallback listener = new MemberListResultCallback( this, emitter);
        // The engine reads the repository's forum status and context here, so both must be set
        // before the Observable is subscribed.
        MelvodexEngine engine = new MelvodexEngine( listener,  repository.forumStatus,  repository.context, null);
        // The callback emits and completes during this blocking call.
        engine.callSyncList("get_member_list", params);
    }
}
