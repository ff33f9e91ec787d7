/*
 * Builds and shows the account menu of the entry screen as a RecyclerView list and routes taps on
 * its rows. buildItems picks an ordered list of row types from the current UserSession (signed in
 * or silent, email confirmed, VIP status) and copies it into the ProfileAdapter. The list is
 * rebuilt on creation, on resume, on certain bus events and after avatar changes. Taps come back
 * through onItemClick, which opens screens and dialogs or signs out. The avatar presenter created
 * in onActivityCreated receives forwarded permission and activity results, so onCreateView must
 * run first to supply recyclerView.
 */
package com.syledor.tapatalkpro.directory.profile.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.follow.ActivityUtils;
import app.account.sync.ProboardsForumCreator;
import app.directory.profile.ProfileAdapter;
import app.avatar.presenter.AvatarPresenter;
import app.avatar.presenter.AvatarView;
import app.avatar.upload.AvatarUploadPresenter;
import app.kin.KinManager;
import app.util.SubforumUtils;
import app.util.ExtraBundle;
import app.cache2.PrefsUtil;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.toolbar.BaseToolbarActivity;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.follow.ForumHelper;
import app.directory.profile.callback.ProfileFragmentCallback;
import app.directory.profile.callback.ProfileLinkOpener;
import app.base.BaseFragment2;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EntryProfileFragment extends BaseFragment2 implements AvatarView {
    /**
     * Host activity; it is only filled from getActivity() when still null, so the cast throws
     * ClassCastException if the host is any other activity type.
     */
    public AccountEntryActivity activity = null;
    public RecyclerView recyclerView = null;
    public CustomizeLinearLayoutManager layoutManager;
    /**
     * The fragment's own row list; buildItems clears and refills it, then copies its entries into
     * the adapter's separate list.
     */
    public ArrayList<EntryProfileItem> items = new ArrayList<>();
    public ProfileAdapter adapter;
    /**
     * Null until onActivityCreated, which is why every forwarding method checks it first.
     */
    public AvatarPresenter controller;
    public static final int defaultCode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.me_layout, container, false);

        // Looked up here and used in onActivityCreated, which relies on onCreateView having run
        // first.
        recyclerView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.profile_listview);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity == null)
            activity = (AccountEntryActivity) getActivity();

        // The layout manager and adapter are set before buildItems so the first build already
        // reaches the adapter; buildItems skips the adapter while it is null.
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ProfileFragmentCallback callback = new ProfileFragmentCallback(this);
        adapter = new ProfileAdapter(activity, callback);
        recyclerView.setAdapter(adapter);

        buildItems();
        MelvodexTracker.getInstance().logEvent2("Profile View Viewed");
        // The presenter is created after the list exists and is also kept as controller, so later
        // results and loadData reach the same instance.
        AvatarUploadPresenter presenter = new AvatarUploadPresenter(this);
        controller = presenter;
        presenter.initLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up session changes made in other screens, such as
        // signing in or buying VIP. On first display the list is built twice, once here and once
        // in onActivityCreated, which is harmless because buildItems clears before filling.
        buildItems();

        if (isVisible()) {
            // This only throws NullPointerException when the static application instance is null;
            // the result is not used.
            Objects.requireNonNull(MelvodexApp.instance);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's loadingHelper is cleared so it holds nothing from this fragment after
        // destruction.
        if (controller != null)
            ((AvatarUploadPresenter) controller).loadingHelper = null;
    }

    @Override
    public BaseToolbarActivity getHostContext() {
        return activity;
    }

    @Override
    public void onEvent(ExtraBundle extras) {
        // Email, VIP purchase and profile updates can change which rows exist, so they rebuild the
        // whole list. A follow update only needs the existing rows redrawn.
        if ("com.syledor.tapatalkpro.activity|update_email".equals(extras.getName())
                || "purchase_vip_successfully".equals(extras.getName())
                || "com.syledor.tapatalkpro.activity|update_user_profile".equals(extras.getName())) {
            buildItems();
        } else if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(extras.getName())) {
            adapter.notifyDataSetChanged();
        }
    }

    public void buildItems() {
        // Signed in and not silent gives NORMAL or UNCONFIRMED_EMAIL; not signed in, or signed in
        // silently, gives SILENT_TID.
        SignInfoTag signInfoTag;
        if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isSilent()) {
            // An unconfirmed email only shows the UnConfirmEmail row while "email_resend_status"
            // is not "1" (default "0"). Once it reads "1", the user gets the NORMAL layout despite
            // the unconfirmed email.
            if (!UserSession.getInstance().isEmailConfirmed() && !"1".equals(UserSession.getInstance().prefs.getString("email_resend_status", "0"))) {
                signInfoTag = SignInfoTag.UNCONFIRMED_EMAIL;
            } else signInfoTag = SignInfoTag.NORMAL;
        } else
            signInfoTag = SignInfoTag.SILENT_TID;

        List<EntryProfileItem.ItemType> itemTypes = new ArrayList<>();

        if (signInfoTag != SignInfoTag.SILENT_TID) {
            // The top VIP banner needs both a non-VIP user and PrefsUtil.isPromptDue to be true
            // for the "vip_close_time" key.
            if (!UserSession.getInstance().isVip() && !UserSession.getInstance().isVipPlus() &&
                    PrefsUtil.isPromptDue(activity, "vip_close_time")) {
                itemTypes.add(EntryProfileItem.ItemType.Vip_Top);
                itemTypes.add(EntryProfileItem.ItemType.Space);
            }

            if (signInfoTag == SignInfoTag.UNCONFIRMED_EMAIL) {
                itemTypes.add(EntryProfileItem.ItemType.UnConfirmEmail);
            } else {
                // Example for a confirmed VIP user outside the ob flavor: Profile, DividerOuter,
                // Space, DividerOuter, Groups, DividerInner, MyAccount, DividerInner, Setting,
                // DividerInner, ConnectUs, DividerInner, TellFriends, DividerInner, SignOut,
                // DividerOuter, then AppVersion, giving 17 rows.
                itemTypes.add(EntryProfileItem.ItemType.Profile);
            }
            itemTypes.add(EntryProfileItem.ItemType.DividerOuter);
            itemTypes.add(EntryProfileItem.ItemType.Space);
            itemTypes.add(EntryProfileItem.ItemType.DividerOuter);
            itemTypes.add(EntryProfileItem.ItemType.Groups);
            itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            itemTypes.add(EntryProfileItem.ItemType.MyAccount);
            itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            itemTypes.add(EntryProfileItem.ItemType.Setting);
            itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            // The Vip row and its divider are left out for users with either VIP level.
            if (!UserSession.getInstance().isVip() && !UserSession.getInstance().isVipPlus()) {
                itemTypes.add(EntryProfileItem.ItemType.Vip);
                itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            }
            itemTypes.add(EntryProfileItem.ItemType.ConnectUs);
            itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            if (!ActivityUtils.isObFlavor(activity)) {
                itemTypes.add(EntryProfileItem.ItemType.TellFriends);
            }
            itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            itemTypes.add(EntryProfileItem.ItemType.SignOut);
            itemTypes.add(EntryProfileItem.ItemType.DividerOuter);
        } else {
            // The silent branch always gives 8 rows with AppVersion: SilentTidCard, DividerOuter,
            // MiddleSpace, DividerOuter, Setting, DividerInner, ConnectUs, AppVersion.
            itemTypes.add(EntryProfileItem.ItemType.SilentTidCard);
            itemTypes.add(EntryProfileItem.ItemType.DividerOuter);
            itemTypes.add(EntryProfileItem.ItemType.MiddleSpace);
            itemTypes.add(EntryProfileItem.ItemType.DividerOuter);
            itemTypes.add(EntryProfileItem.ItemType.Setting);

            itemTypes.add(EntryProfileItem.ItemType.DividerInner);
            itemTypes.add(EntryProfileItem.ItemType.ConnectUs);
        }

        // AppVersion is added in both branches, so it is always the last row.
        itemTypes.add(EntryProfileItem.ItemType.AppVersion);

        // Clearing first keeps repeated calls from appending duplicate rows.
        items.clear();
        for (EntryProfileItem.ItemType itemType : itemTypes) {
            items.add(new EntryProfileItem(itemType));
        }

        if (adapter != null) {
            // The adapter's list is created when null, emptied and refilled, so the adapter ends
            // up holding exactly the freshly built rows.
            if (adapter.items == null) {
                adapter.items = new ArrayList<>();
            }
            if (adapter.items.size() > 0) {
                adapter.items.clear();
            }
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go on to the avatar presenter, which handles the avatar picking flow.
        if (controller != null)
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of requests started by this fragment arrive here, such as request code 10
        // from the settings rows. Requests started on the host activity, like code 101, return to
        // the activity instead.
        if (controller != null)
            controller.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The dimension is read again for the new configuration and applied as equal left and
            // right padding, with top and bottom padding set to 0.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * NORMAL and UNCONFIRMED_EMAIL both lead to the full menu and differ only in its top row;
     * SILENT_TID leads to the short menu.
     */
    public enum SignInfoTag {
        NORMAL, SILENT_TID, UNCONFIRMED_EMAIL
    }

    @Override
    public void showImagePicker() {
        // Here, showing the picker only rebuilds the list.
        buildItems();
    }

    @Override
    public void onAvatarUpdated() {
        buildItems();
        // After an avatar change, the avatar offer is claimed through the activity, but only when
        // KinManager reports an "upload_avatar" offer and the host is set.
        if (KinManager.INSTANCE.hasOfferOfKind("upload_avatar")) {
            if (activity != null)
                activity.claimAvatarOffer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The "profile" background action runs every time the fragment becomes visible to the
            // user, not only the first time.
            ForumHelper.runBackgroundAction("profile", true);
        }
    }

    /**
     * Created lazily by the forum creation row and reused on later taps.
     */
    public ProgressDialog progressDialog;

    /**
     * Row types without a case fall through to default and do nothing.
     */
    public final void onItemClick(EntryProfileItem item) {
        // Cases are ItemType ordinals.
        switch (item.itemType.ordinal()) {
            case 0:
                MelvodexTracker.getInstance().trackVipSubscriptionStart("ProfileCard");
                ViewGroupUtilsApi14.m0();
                break;
            case 1:
            case 2:
                // Both cases reload the avatar state through loadData.
                loadData();
                break;
            case 3:
                ObJoinActivity.startJoin(activity, "data_from_entry_profile", null);
                break;
            case 8:
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("channel", "settings");
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SettingsActivity on the back stack.
                // Request code 10 sends its result back to this fragment's onActivityResult.
                startActivityForResult(intent, 10);
                break;
            case 9:
                ViewGroupUtilsApi14.composeEmail(activity, "Forumly Feedback (Contact Us) ", "", null);
                break;
            case 10:
                MelvodexTracker.getInstance().trackVipSubscriptionStart("ProfileTab");
                VipPurchaseActivity.start(activity, "ProfileTab");
                break;
            case 11:
                intent = new Intent(activity, AdvanceSettingActivity.class);
                intent.putExtra("channel", "melvodex_push_settings");
                startActivity(intent);
                break;
            case 12:
                intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("channel", "feed_settings");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 10);
                break;
            case 13:
                String forumURL = "https://forumly.example/id/manage.php";
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // The code parameter is AppUtils.encrypt applied to the user id and email joined
                // by "|".
                String encryptPassword = AppUtils.encrypt(UserSession.getInstance().getUserId() + "|" + UserSession.getInstance().getEmail());
                String userName = mSharedPreferences.getString("handle", "");
                forumURL = forumURL + "?from=" + userName + "&code=" + encryptPassword;
                // "&in_app=1" is added before AppUtils.buildUrl processes the address.
                String url = AppUtils.buildUrl(activity, forumURL + "&in_app=1");
                SubforumUtils.openUrl(activity, url);
                break;
            case 14:
                activity.onEntryItemSelected();
                break;
            case 16:
                if (UserSession.getInstance().isSilent()) {
                    // Silent users get three choices: save the profile through the join screen,
                    // sign out anyway, or cancel.
                    new AlertDialog.Builder(activity).setTitle(R.string.logout_melvodexId)
                            .setMessage(R.string.slient_user_sign_out_dialog_message)
                            .setPositiveButton(R.string.save_profile,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ObJoinActivity.startJoin(activity, "data_from_entry_profile", null);
                                        }
                                    })
                            .setNegativeButton(R.string.ics_slidingmenu_signout,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            activity.signOut();
                                        }
                                    })
                            .setNeutralButton(R.string.cancel, null).create()
                            .show();
                } else {
                    // Users who are not silent get a plain yes/no confirmation; only yes calls
                    // signOut.
                    new AlertDialog.Builder(activity).setTitle(R.string.logout_melvodexId)
                            .setMessage(R.string.melvodex_id_sign_out)
                            .setNegativeButton(R.string.button_no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.signOut();
                                }
                            }).create().show();
                }
                break;
            case 17:
                // Exceptions from creating or showing the dialog are swallowed, so forum creation
                // below still starts.
                try {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
                    }
                    // The isShowing check stops a second show on repeated taps, and the
                    // isFinishing check stops a dialog from being shown on a finishing activity.
                    if (!progressDialog.isShowing() && !activity.isFinishing()) {
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                } catch (Exception e) {
                }
                ProboardsForumCreator forumCreator = new ProboardsForumCreator(activity);
                // The ProfileLinkOpener is built with this fragment, which gives it access to the
                // fragment.
                forumCreator.createForum(new ProfileLinkOpener(this));
                break;
            case 26:
                activity.tellFriends();
                break;
            case 27:
                BaseToolbarActivity hostActivity = activity;
                // This is started on the host activity, so result code 101 goes to the activity's
                // onActivityResult, not this fragment's.
                hostActivity.startActivityForResult(new Intent(hostActivity, MelvodexAccountSettingsActivity.class), 101);
                AppUtils.overridePendingAnimation(hostActivity);
                break;
            default:
                break;
        }
    }

    public void loadData() {
        // Reloading reuses the presenter's onResume and does nothing before onActivityCreated has
        // created the presenter.
        if (controller != null)
            controller.onResume();
    }
}
