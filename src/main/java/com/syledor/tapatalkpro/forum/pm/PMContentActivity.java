package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.widget.TextView;

import app.pm.PmActionHelper;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shows one private message of a forum: subject, sender and text. The message comes in the
 * "PrivateMessage" extra with at least its id; its text is fetched with get_message once the
 * forum's status is loaded.
 */
public class PMContentActivity extends BaseForumActivity {
    public PrivateMessage privateMessage;
    public TextView subjectView;
    public TextView fromView;
    public TextView bodyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_content_activity);
        setupToolbar(findViewById(R.id.toolbar));
        subjectView = findViewById(R.id.pm_subject);
        fromView = findViewById(R.id.pm_from);
        bodyView = findViewById(R.id.pm_body);
        privateMessage = (PrivateMessage) getIntent().getSerializableExtra("PrivateMessage");
        if (privateMessage == null || melvodexForum == null) {
            finish();
            return;
        }
        showMessage();
        Observable<ForumStatus> status = forumStatus != null ? Observable.just(forumStatus) : fetchForumStatus(melvodexForum);
        status.flatMap(new Func1<ForumStatus, Observable<EngineResponse>>() {
            @Override
            public Observable<EngineResponse> call(ForumStatus loaded) {
                return new PmActionHelper(PMContentActivity.this, loaded).getMessage(privateMessage.getMsgId(), privateMessage.getBoxId());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EngineResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                bodyView.setText(R.string.network_error);
            }

            @Override
            public void onNext(EngineResponse response) {
                if (response != null && response.isSuccess() && response.getResponse() instanceof HashMap) {
                    new PmActionHelper(PMContentActivity.this, forumStatus).fillMessage((HashMap<String, Object>) response.getResponse(), privateMessage);
                    showMessage();
                } else {
                    bodyView.setText(response != null ? response.getErrorMessage() : getString(R.string.network_error));
                }
            }
        });
    }

    public void showMessage() {
        subjectView.setText(privateMessage.getMsgSubject());
        fromView.setText(privateMessage.getMsgFrom());
        bodyView.setText(privateMessage.getTextBody());
    }
}
