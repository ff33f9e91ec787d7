/*
 * Shows one private message taken from the host activity's intent. The subject, sender and
 * plain-text body are bound at once, with a link card for each URL element found in the body.
 * onActivityCreated must run after onCreateView, because bindMessage writes into the views that
 * onCreateView looks up. The forum is then resolved on an io thread and handed to a subscriber on
 * the main thread. The message fetch chain is ensureLoggedIn, then loadPmBox, then reloadMessages.
 * That chain shares forumStatus and pmApi, so performPmAction works only once loadPmBox has
 * created pmApi.
 */
package app.pm.content;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.account.ForumLoginRequest;
import app.base.BaseFragment2;
import app.card.UniversalCardView;
import app.follow.LinkPreviewLoader;
import app.network.request.AbstractEngineListener;
import app.pm.PmActionHelper;
import app.pm.PmBoxIdFetcher;
import app.toolbar.BaseForumActivity;
import app.util.HtmlUtils;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.BBcodeUtil;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one private message: the "PrivateMessage" extra of the host activity at once, then its
 * full text fetched with get_message once the forum's logged-in status is loaded, each of its links
 * as a card below it. A message with no box id gets the forum's box ids first.
 */
public class PmContentFragment extends BaseFragment2 {
    public BaseForumActivity activity;
    public MelvodexForum melvodexForum;
    public ForumStatus forumStatus;
    public PrivateMessage privateMessage;
    public String source;
    public UserBean recipientBean;
    public PmActionHelper pmApi;
    public boolean singleRecipient;
    public HashMap userCache;
    public AlertDialog loginDialog;
    public ActionBar actionBar;
    public View progressView;
    public TextView subjectView;
    public TextView fromView;
    public TextView bodyView;
    public ViewGroup linksView;
    public View optionsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_content_fragment, container, false);
        subjectView = view.findViewById(R.id.pm_subject);
        fromView = view.findViewById(R.id.pm_from);
        bodyView = view.findViewById(R.id.pm_body);
        linksView = view.findViewById(R.id.pm_links);
        progressView = view.findViewById(R.id.progress);
        optionsButton = view.findViewById(R.id.pm_options);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseForumActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        melvodexForum = activity.melvodexForum;
        // The activity must carry a "PrivateMessage" extra, because the lines below dereference it
        // without a check.
        privateMessage = (PrivateMessage) activity.getIntent().getSerializableExtra("PrivateMessage");
        source = activity.getIntent().getStringExtra("source");
        // The sender's id and name become the sender row's tag in bindMessage, so that row's click
        // listener has a user to act on.
        recipientBean = new UserBean();
        recipientBean.setFuid(privateMessage.getMsgFromUserId());
        recipientBean.setForumUsername(privateMessage.getMsgFrom());
        bindMessage(this);
        fromView.setOnClickListener(new ProfileClickListener(this));
        optionsButton.setOnClickListener(new MessageOptionsClickListener(this));
        // Because of subscribeOn(io), the ForumMapper runs on a background thread, while
        // ForumStatusSubscriber receives its result on the main thread where views may be touched.
        Observable.just(melvodexForum).flatMap(new ForumMapper(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForumStatusSubscriber(this));
    }

    public static void bindMessage(PmContentFragment owner) {
        PrivateMessage message = owner.privateMessage;
        // Zero or one recipient counts as single; for example, a message sent to two users gives
        // false.
        owner.singleRecipient = message.getMsgTo().size() <= 1;
        owner.subjectView.setText(message.getMsgSubject());
        owner.fromView.setText(message.getMsgFromUsernameOrDisplay());
        owner.fromView.setTag(owner.recipientBean);
        // An empty text body falls back to the short content, and the same string feeds both the
        // visible text and the link parsing below.
        String body = StringUtils.isEmpty(message.getTextBody()) ? message.getShortContent() : message.getTextBody();
        // A null body shows as empty text instead of reaching HtmlUtils.
        owner.bodyView.setText(body == null ? "" : HtmlUtils.toPlainText(body));
        // Cards from an earlier bind are cleared first, so binding again does not duplicate them.
        owner.linksView.removeAllViews();
        // Only elements whose type is TYPE_URL become cards, so each link in the body adds one
        // card, in parse order.
        for (BBcodeUtil.BBElement element : new BBcodeUtil(owner.activity).process(body, owner.forumStatus, false, true, false, 0, message, true)) {
            if (BBcodeUtil.TYPE_URL.equals(element.getType())) {
                owner.linksView.addView(new UniversalCardView(owner.activity, element, message, owner.melvodexForum.getId(), false));
            }
        }
        // Previews are requested for this single message, and the results go to LinkParseCallback.
        new LinkPreviewLoader(owner.activity).loadLinkPreviews(Collections.singletonList(message), new LinkParseCallback(owner));
    }

    /** Signs in with the forum's stored login, then loads the message. */
    public void ensureLoggedIn() {
        // The login runs asynchronously, and only one of the two listener methods below decides
        // what happens next.
        new ForumLoginRequest(activity, forumStatus, MelvodexEngine.CallMethod.ASNC).login(new ForumLoginRequest.ForumLoginListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                // The returned status is stored before loadPmBox runs, because loadPmBox and the
                // PmActionHelper it creates read this field.
                forumStatus = status;
                loadPmBox();
            }

            @Override
            public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                // A failed login hides the spinner and shows the server's message; nothing is
                // retried.
                progressView.setVisibility(View.GONE);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadPmBox() {
        // pmApi is rebuilt from the current forumStatus, and reloadMessages and performPmAction
        // both depend on it.
        pmApi = new PmActionHelper(activity, forumStatus);
        // Box ids are fetched first only at API level 3 or higher and only when the message has no
        // box id; level 2, or a message with a box id, goes straight to reloadMessages.
        if (forumStatus.getApiLevel() >= 3 && StringUtils.isEmpty(privateMessage.getBoxId())) {
            PmBoxIdFetcher fetcher = new PmBoxIdFetcher(forumStatus, activity);
            // The listener is attached before the request starts, so the response has somewhere to
            // go.
            fetcher.listener = new PmBoxUpdater(this);
            fetcher.engine.callAsyncList("get_box_info", new ArrayList());
        } else {
            reloadMessages();
        }
    }

    public void reloadMessages() {
        progressView.setVisibility(View.VISIBLE);
        // bindToLifecycle ties the request to the activity, so a response that arrives after the
        // activity ends is not delivered to the subscriber.
        pmApi.getMessage(privateMessage.getMsgId(), privateMessage.getBoxId())
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MessageReloadSubscriber(this));
    }

    /** Reply (4), reply all (5) or forward (6): the composer opens with the message quoted. */
    public void performPmAction(final int actionType) {
        pmApi.getQuote(privateMessage.getMsgId(), new AbstractEngineListener() {
            @Override
            public void onResponse(EngineResponse response) {
                // Any progress dialog the activity shows is closed whatever the outcome.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                if (response.isSuccess()) {
                    // On success the quoted text replaces the body; a missing "text_body" key
                    // gives an empty body.
                    privateMessage.setTextBody(new MapPrefs((HashMap) response.getResponse()).getString("text_body", ""));
                }
                // The composer opens even when the quote failed, using the body the message
                // already had.
                pmApi.openComposer(actionType, privateMessage);
            }
        });
    }

    /** The message is shown in full: the loading indicator goes. */
    public void cancelImageLoads() {
        progressView.setVisibility(View.GONE);
    }
}
