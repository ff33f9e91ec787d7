/*
 * Handles taps on drawer rows. It closes the menu, looks up the tapped TabItem in the fragment's
 * adapter by position and dispatches on its menu id: sign-up, login, members, settings or logout,
 * or opening a custom WEB or SUB-FORUM tab. All state comes from the LeftMenuFragment passed in,
 * whose fields must already be set by its onActivityCreated.
 */
package app.slidingmenu.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.account.AccountRepository;
import app.forum.cache.AppUtils;
import app.util.SubforumUtils;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.cache.dao.TkForumDaoCore;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MenuItemSelectListener implements AdapterView.OnItemClickListener {

    public final LeftMenuFragment menuFragment;

    public MenuItemSelectListener(LeftMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The menu closes first for every row, including the 2002 entry, which does nothing else.
        menuFragment.activity.closeMenu();
        // position indexes tabItems directly; this works because TabMenuAdapter renders the same
        // list in the same order.
        TabItem item = menuFragment.tabAdapter.tabItems.get(position);
        switch (item.getMenuId()) {
            case 1026: {
                menuFragment.activity.openSignUp();
                break;
            }
            case 1027: {
                menuFragment.activity.openLogin(true);
                break;
            }
            case 1028: {
                MembersContainerActivity.start(
                        menuFragment.activity,
                        menuFragment.forumStatus.getId());
                break;
            }
            case 1029: {
                Intent intent = new Intent(
                        menuFragment.activity, SettingsActivity.class);
                intent.putExtra("channel", "settings");
                intent.putExtra("melvodex_forum_id", menuFragment.forumStatus.getId());
                menuFragment.activity.startActivity(intent);
                break;
            }
            case 2002:
                break;
            case 1032: {
                // Logout runs only for a logged-in status; otherwise the tap just closes the menu.
                if (menuFragment.forumStatus != null && menuFragment.forumStatus.isLogin()) {
                    menuFragment.activity.closeMenu();
                    menuFragment.activity.loadingView.setVisibility(View.VISIBLE);
                    // logout(false) is subscribed on the io scheduler and observed on the main
                    // thread, so LoginResultAction can touch views. bindToLifecycle ties the
                    // subscription to the activity's lifecycle, so a result that arrives after
                    // teardown is not delivered.
                    new AccountRepository(
                            menuFragment.activity,
                            menuFragment.forumStatus
                            )
                            .logout(false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(menuFragment.activity.bindToLifecycle())
                            .subscribe(new LoginResultAction(menuFragment));
                }
                break;
            }
            // Custom rebranding tabs land here. Names are compared ignoring case, and
            // item.getValue() is the URL for WEB and the key passed to fetchSubforum for
            // SUB-FORUM. Rows with any other name do nothing.
            default:
                if (item.getName().equalsIgnoreCase("WEB")) {
                    SubforumUtils.openUrl(menuFragment.activity,
                            item.getValue());
                } else if (item.getName().equalsIgnoreCase("SUB-FORUM")) {
                    // The subforum is read synchronously from the DAO on the click thread and sent
                    // as the subforum extra together with the forum id.
                    Subforum subforum = TkForumDaoCore.getSubforumDao()
                            .fetchSubforum(menuFragment.forumStatus.getId(), item.getValue());
                    Intent intentToSubforum = new Intent(menuFragment.activity, SubForumActivity.class);
                    intentToSubforum.putExtra("melvodex_forum_id", menuFragment.forumStatus.getId());
                    intentToSubforum.putExtra("subforum", subforum);
                    menuFragment.getActivity().startActivity(intentToSubforum);
                    AppUtils.overridePendingAnimation(menuFragment.activity);
                }
                break;
        }
    }
}
