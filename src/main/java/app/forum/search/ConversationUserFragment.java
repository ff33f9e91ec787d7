/*
 * Shows users in a RecyclerView and, when one is tapped, acts according to the origin string from
 * the arguments. Depending on origin, it returns the chosen user to the calling activity, invites
 * them to a conversation, or opens a private-message compose screen. onCreateView must run before
 * onActivityCreated, because the latter configures the RecyclerView found there. Results arrive
 * through updateAdapterUsers, which replaces the adapter's items wholesale. On the global_pm path
 * the chosen user is kept, so a later login event for the same forum can reopen the compose
 * screen.
 */
package app.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.base.BaseFragment2;
import app.feed.card.CardActionListener;
import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.ExtraBundle;
import app.util.ValueConverter;
import app.util.ProgressHelper;
import app.pm.RecipientListCallback;
import app.pm.ConversationManager;
import app.pm.InviteParticipantAction;
import app.forum.ui.PmNavigator;
import app.toolbar.BaseForumActivity;

public class ConversationUserFragment extends BaseFragment2 implements CardActionListener{

    public RecyclerView recyclerView;
    public UserResultAdapter adapter;
    public BaseForumActivity activity;
    /**
     * Decides what onCardSelected does; it stays "global_pm" when there are no arguments or the
     * key is absent.
     */
    public String origin = "global_pm";
    public ArrayList<UserBean> userList;
    public ArrayList<String> excludeNameList;
    public ForumStatus forumStatus;
    public Conversation conversation;
    public Subscription subscription;
    public RecipientListCallback helper;
    /**
     * Set only on the global_pm path, so the login_request event knows whom to compose to.
     */
    public UserBean selectedUser;
    /**
     * Used as the username of the placeholder entry built when a search returns no users.
     */
    public String forumUsername;
    /**
     * Read from "trackevent_value" with 102 as the fallback when the arguments bundle lacks that
     * key; passed through to each compose call.
     */
    public Integer trackEventValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing below runs without an activity, since the forum status and the adapter's context
        // both come from it.
        activity = (BaseForumActivity) getActivity();
        if (null == activity) return;
        Bundle bundle = getArguments();
        if (null != bundle) {
            origin = bundle.getString("origin", "global_pm");
            userList = (ArrayList<UserBean>) bundle.getSerializable("user_list");
            excludeNameList = bundle.getStringArrayList("exclude_name_list");
            conversation = (Conversation) bundle.getSerializable("conversation_bean");
            trackEventValue = bundle.getInt("trackevent_value", 102);
        }
        forumStatus = activity.getForumStatus();
        helper = new RecipientListCallback(forumStatus,activity);
        adapter = new UserResultAdapter(activity, forumStatus);
        // The adapter reports taps back through onCardSelected on this fragment.
        adapter.listener = this;
        // recyclerView was assigned in onCreateView, which the fragment lifecycle runs before this
        // method.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollDownListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        return v;
    }

    @Override
    public void onEvent(ExtraBundle data) {
        switch (data.getName()) {
            case "com.syledor.tapatalkpro.activity|login_request":
                // With no user chosen yet there is no one to compose to.
                if (selectedUser == null) return;
                // Only a login event for this screen's forum reopens compose; ids are compared as
                // int values, so equal ids match even as separate Integer objects.
                if (ValueConverter.toInteger(data.getExtras().get("forumid")).intValue() == forumStatus.getId().intValue()) {
                    PmNavigator.openPmCompose(activity,forumStatus,selectedUser,1,trackEventValue);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCardSelected(CardActionName actionName, int pos) {
        // Positions holding anything other than a UserBean are ignored.
        if (!(adapter.getItems().get(pos) instanceof UserBean)) return;
        UserBean userBean = (UserBean) adapter.getItems().get(pos);
        switch (origin) {
            case "compose_topic":
                Intent intent = new Intent();
                // Hands the chosen user's display name, falling back to the username, back to the
                // caller, which then closes.
                intent.putExtra("at_forum_username", userBean.getForumUserDisplayNameOrUserName());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case "conv_invite":
                // An invite needs a conversation id, so without the conversation bean the tap does
                // nothing.
                if (null == conversation) return;
                ProgressHelper progressHelper = new ProgressHelper(activity);
                // The progress helper is handed to ConversationInviteSubscriber together with the
                // user.
                progressHelper.showNonCancelable();
                ConversationManager conservationManager = new ConversationManager(forumStatus,activity);
                // The invite runs on the io scheduler, its result is delivered on the main thread,
                // and bindToLifecycle unsubscribes it when the fragment's lifecycle ends.
                Observable.create(new InviteParticipantAction(conservationManager,userBean,conversation.getConv_id()), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.bindToLifecycle())
                        .subscribe(new ConversationInviteSubscriber(this, progressHelper, userBean));
                break;
            case "group_pm":
                Intent group_intent = new Intent();
                // Returns the whole UserBean under "add_user", not just a name.
                group_intent.putExtra("add_user",userBean);
                activity.setResult(Activity.RESULT_OK, group_intent);
                activity.finish();
                break;
            case "group_home_page":
                // The same compose call as global_pm, but it passes 2 where global_pm passes 1 and
                // does not remember the user for a later login event.
                PmNavigator.openPmCompose(activity,forumStatus,userBean,2,trackEventValue);
                break;
            case "global_pm":
                // Remembered so that a login_request event for this forum can retry the compose.
                selectedUser = userBean;
                PmNavigator.openPmCompose(activity,forumStatus,userBean,1,trackEventValue);
                break;
            default:
                break;
        }
    }

    /**
     * Static helper that takes the fragment explicitly. An empty result is replaced by a single
     * placeholder user carrying the forum id and forumUsername; otherwise the signed-in user is
     * removed.
     */
    public static void updateAdapterUsers(ConversationUserFragment fragment, List items) {
        if (AppUtils.isEmpty(items)) {
            List<UserBean> filterList = new ArrayList<>();
            UserBean userBean = new UserBean();
            userBean.setFid(fragment.forumStatus.getId());
            userBean.setForumUsername(fragment.forumUsername);
            filterList.add(userBean);
            items = filterList;
        } else {
            // drop the signed-in user from the results
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                // The loop stops after the first match, so at most one entry with the signed-in
                // auid is removed.
                if (((UserBean) iterator.next()).getAuid() == UserSession.getInstance().getAuid()) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Clearing and then adding replaces the contents of the adapter's own list object, and
        // notifyDataSetChanged redraws every row.
        fragment.adapter.getItems().clear();
        fragment.adapter.getItems().addAll(items);
        fragment.adapter.notifyDataSetChanged();
    }
}
