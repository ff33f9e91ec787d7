/*
 * Shows a recycler list of contacts that the user can either invite by email or follow, depending
 * on the type passed to newInstance. The arguments bundle carries the type and sender details.
 * onActivityCreated reads them, builds the adapter with an InviteListener wired back to this
 * fragment, and starts an Rx chain that loads contact emails off the main thread, but only once
 * per host activity. After that, the host pushes users in through setUsers and the search text
 * through setKeyword. invitedEmails keeps invite state across those list refreshes.
 */
package app.emailinvite;

import android.os.Bundle;

import app.toolbar.BaseRecyclerFragment;
import app.forum.tasks.FollowUserAction;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;

import java.util.HashSet;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailInviteFragment extends BaseRecyclerFragment {

    /**
     * Fallback for the type argument. Only 1 switches the adapter into invite mode, so 0 and any
     * other value give follow mode.
     */
    public static final int DEFAULT_TYPE = 0;

    public int inviteType;
    public String senderUsername;
    public String senderEmail;
    public PersonAdapter adapter;

    public InviteSender inviteSender;
    public FollowUserAction emailSearcher;

    /**
     * Emails invited while this fragment lives, filled by InviteListener.onInvite. setUsers uses
     * it to mark users as invited again when a fresh list replaces the old one.
     */
    public HashSet<String> invitedEmails;

    /**
     * The values go into the arguments bundle so they survive fragment re-creation, and
     * onActivityCreated reads them back under the same keys.
     */
    public static EmailInviteFragment newInstance(int type, String username, String email) {
        EmailInviteFragment fragment = new EmailInviteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        bundle.putString("extra_sender_username", username);
        bundle.putString("extra_sender_email", email);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * True when the adapter's allFollowed flag is set, or when every listed user is invited
     * (invite mode) or followed according to the follow DAO (follow mode). An empty list passes
     * the loop and gives true, while a fragment without an adapter gives false.
     */
    public boolean allFollowed() {
        if (adapter == null) {
            return false;
        } else {
            boolean result = true;
            if (adapter.inviteMode) {
                for (UserBean user : adapter.users) {
                    if (!user.isInvited()) {
                        result = false;
                        break;
                    }
                }
            } else {
                for (UserBean user : adapter.users) {
                    if (!TkForumDaoCore.getFollowUserDao().isFollowing(user)) {
                        result = false;
                        break;
                    }
                }
            }
            return adapter.allFollowed || result;
        }
    }

    public void setKeyword(String keyword) {
        if (adapter != null)
            adapter.keyword = keyword;
    }

    /**
     * Does nothing until onActivityCreated has created both the set and the adapter, so earlier
     * calls are dropped. Users whose email was already invited are flagged before the list is
     * replaced wholesale and redrawn.
     */
    public void setUsers(List<UserBean> users) {
        if (invitedEmails != null && adapter != null && users != null) {
            for (UserBean user: users) {
                if (invitedEmails.contains(user.getEmail()))
                    user.setInvited(true);
            }
            adapter.users.clear();
            adapter.users.addAll(users);
            adapter.notifyDataSetChanged();
        }
    }

    public void showSearchEmpty() {
        showNoDataMessage(getString(R.string.search_directory_result), com.syledor.tapatalkpro.activity.R.drawable.empty_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All set-up depends on this host type. With any other activity the fields stay null, and
        // setUsers and setKeyword do nothing.
        if (hostActivity instanceof EmailContactActivity) {

            Bundle bundle = getArguments();

            inviteType = bundle.getInt("extra_type", DEFAULT_TYPE);
            senderUsername = bundle.getString("extra_sender_username", "");
            senderEmail = bundle.getString("extra_sender_email", "");

            inviteSender = new InviteSender(hostActivity);
            emailSearcher = new FollowUserAction(hostActivity);

            invitedEmails = new HashSet<>();

            // Pull-to-refresh and paging are off because the list is only filled through setUsers.
            refreshLayout.setEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);

            adapter = new PersonAdapter(hostActivity, inviteType == 1);
            adapter.listener = new InviteListener(EmailInviteFragment.this);

            CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(hostActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            /** 请求host Activity加载email list */
            EmailContactActivity emailActivity = (EmailContactActivity)hostActivity;
            // hasLoaded is set right after subscribing, so a re-created fragment on the same host
            // does not start a second load. Contacts are read on an io thread, then on the main
            // thread each result passes through EmailListUpdater, EmailJoiner and
            // EmailSearchMapper before reaching EmailListSubscriber, with lifecycle binding ending
            // the chain alongside the host.
            if (!emailActivity.hasLoaded) {
                Observable.create(new ContactEmailLoader(emailActivity, null), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(emailActivity.bindToLifecycle())
                        .doOnNext(new EmailListUpdater(emailActivity))
                        .map(new EmailJoiner(emailActivity))
                        .flatMap(new EmailSearchMapper(emailActivity))
                        .compose(emailActivity.bindToLifecycle())
                        .subscribe(new EmailListSubscriber(emailActivity));
                emailActivity.hasLoaded = true;
            }
        }
    }
}
