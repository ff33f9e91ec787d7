/*
 * Shows the action menu for one forum-list entry as a dialog fragment. create stores the target,
 * position, handler and view on the instance. onCreateDialog then builds a list of menu keys from
 * the handler's answers and the forum's state. MenuAdapter draws each key as an icon and a label,
 * and onClick sends the tapped key to the handler, to a confirmation dialog or to a share chooser.
 * The items list is shared by all three, so the row index passed to onClick points at the same key
 * that was shown.
 */
package app.teldara.list;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.util.ForumStatusCache2;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.text.StringHelper;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.util.ArrayList;

public class ForumMenuDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    public Object target;
    public int position;
    public View view;
    public Context context;
    public ForumMenuHandler handler;

    /**
     * The ordered menu keys. A key's index is both the row the adapter draws and the which value
     * onClick receives.
     */
    public ArrayList<String> items = new ArrayList<>();

    /**
     * Draws the keys in items as rows. Every row uses the same layout, so a single view type is
     * reported.
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its holder is
            // kept in the view's tag for reuse.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity())
                        .inflate(com.syledor.tapatalkpro.activity.R.layout.forummenuitem, parent, false);

                holder = new ViewHolder((TextView) convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Object item = items.get(position);

            // A key not listed in the switch keeps the empty title and the -1 icon value.
            String title = "";
            int icon = -1;

            // Each key maps to a label string and to one of two drawables that
            // ThemeStyler.pickThemedInverse picks for the current theme. "delete" and "leave"
            // share the unfollow icon but have different labels.
            switch (item != null ? items.get(position) : "") {
                case "move_to_top":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.move_to_top,
                            com.syledor.tapatalkpro.activity.R.drawable.move_to_top_dark);
                    title = getResources().getString(R.string.move_to_top);
                    break;
                case "move_to_end":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.move_to_end,
                            com.syledor.tapatalkpro.activity.R.drawable.move_to_end_dark);
                    title = getResources().getString(R.string.move_to_end);
                    break;
                case "collapse":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.ic_menu_collapse,
                            com.syledor.tapatalkpro.activity.R.drawable.ic_menu_collapse_dark);
                    title = getResources().getString(R.string.teldara_dialog_collapse_subscribe);
                    break;
                case "expand":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.ic_menu_expand,
                            com.syledor.tapatalkpro.activity.R.drawable.ic_menu_expand_dark);
                    title = getResources().getString(R.string.teldara_dialog_expand_subscribe);
                    break;
                case "addmore":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_add_more,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_add_more_dark);
                    title = getResources().getString(R.string.teldara_add_more);
                    break;
                case "delete":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_unfollow,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_unfollow_dark);
                    title = getResources().getString(R.string.feedcard_dialog_unfollow);
                    break;
                case "share":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_share,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_share_dark);
                    title = getResources().getString(R.string.share);
                    break;
                case "leave":
                    icon = ThemeStyler.pickThemedInverse(context,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_unfollow,
                            com.syledor.tapatalkpro.activity.R.drawable.menu_unfollow_dark);
                    title = getResources().getString(R.string.leave);
                    break;
            }

            holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            // The 20dp padding is converted to pixels for the screen density and separates the
            // icon from the text.
            holder.label.setCompoundDrawablePadding(AppUtils.dpToPx(context, 20.0F));
            holder.label.setText(title);

            return convertView;

        }

        /**
         * Holds the row's TextView, which is the whole inflated row. Its label carries both the
         * icon and the text.
         */
        public class ViewHolder {
            public TextView label;

            public ViewHolder(TextView view) {
                label = view;
            }
        }
    }


    /**
     * Fields are set directly instead of through arguments, so they are not restored if the system
     * recreates the fragment; onCreate then closes the menu.
     */
    public static ForumMenuDialog create(Context context, Object target, int position, ForumMenuHandler handler, View view) {
        ForumMenuDialog dialog = new ForumMenuDialog();
        dialog.target = target;
        dialog.position = position;
        dialog.view = view;
        dialog.handler = handler;
        dialog.context = context;
        // Each instance gets its own empty key list, which onCreateDialog appends to.
        dialog.items = new ArrayList<>();

        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the menu has no target, handler or context to build it from.
        if (handler == null) {
            // With showsDialog off, the fragment does not build or show a dialog, so the null
            // context and handler are never used. dismissAllowingStateLoss removes it even while
            // the state is being restored.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Non-forum targets still get a menu, but with an empty title and no unfollow row. Their
        // share row does nothing in onClick.
        MelvodexForum forum = (target instanceof MelvodexForum) ? (MelvodexForum) target : null;

        String title = forum != null ? forum.getName() : "";

        // The order of these checks fixes the row order: move to top, move to end, expand or
        // collapse, share, then unfollow. Example: a ForumMenuCallback that says the position is
        // the top one, and that it can expand but is not expanded, gives move_to_end, expand,
        // share. Other handler types get share and possibly delete only.
        if (handler instanceof ForumMenuCallback) {
            if (!((ForumMenuCallback) handler).isTop(position)) {
                items.add("move_to_top");
            }
            if (!((ForumMenuCallback) handler).isBottom(position)) {
                items.add("move_to_end");
            }

            if (((ForumMenuCallback) handler).canExpand(position)) {
                if (((ForumMenuCallback) handler).isExpanded(position)) {
                    items.add("collapse");
                } else {
                    items.add("expand");
                }
            }
        }

        // Share option always available.
        items.add("share");

        // A forum gets the unfollow row when isTtm() is true. It also gets it when the user is not
        // the owner, the SSO status is not SSO_SUCCESS_ADMIN, and isTtgStageOver1() is true.
        // Example: a non-owner forum with both isTtm() and isTtgStageOver1() false gets no delete
        // row.
        if (forum != null && ((!forum.isOwner() && forum.getSsoStatus() != SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN && forum.isTtgStageOver1())
                || forum.isTtm())) {
            items.add("delete");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Dialog title is the forum name, or empty when the target is not a MelvodexForum.
        builder.setTitle(title);

        MenuAdapter adapter = new MenuAdapter();
        // The fragment itself listens for row clicks, so a tap reaches onClick with the row index.
        // The list dialog closes after the tap.
        builder.setAdapter(adapter, this);

        return builder.create();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is a row index into items, in the same order the adapter drew them.
        String item = items.get(which);

        MelvodexForum forum = (target instanceof MelvodexForum) ? (MelvodexForum) target : null;

        switch (item) {
            case "expand":
            case "collapse":
                // Expand and collapse both go to toggleExpand; the handler decides the direction
                // from its own state.
                if(handler instanceof ForumMenuCallback){
                    ((ForumMenuCallback) handler).toggleExpand(target, position, view);
                }
                break;
            case "addmore":
                // loadMore is declared on the base ForumMenuHandler, so no ForumMenuCallback check
                // is needed.
                handler.loadMore();
                break;
            case "leave":
            case "delete":
                // Unfollowing asks for confirmation first. The yes button goes to a
                // ForumConfirmListener and the no button to a ForumCancelListener, each built with
                // this dialog.
                if (forum != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.unfollow_title, forum.getName()));
                    builder.setPositiveButton(context.getString(R.string.yes), new ForumConfirmListener(this));
                    builder.setNegativeButton(context.getString(R.string.no), new ForumCancelListener(this));
                    // The extra tip is shown only when isTtgStageOver1() is true and the cached
                    // ForumStatus reports a logged-in user. With no cached status, the
                    // confirmation shows just the title and buttons.
                    ForumStatus status = ForumStatusCache2.SingletonHolder.INSTANCE.get(forum.getId());
                    if (forum.isTtgStageOver1() && status != null && status.isLogin()) {
                        builder.setMessage(context.getString(R.string.leave_forum_tip));
                    }
                    builder.create().show();
                }
                break;
            case "share":
                if (forum != null) {
                    // The shared text is a fixed web base, then "/forum/", then the forum id. It
                    // is sent as plain text through a chooser so the user picks the receiving app.
                    StringBuilder sb = StringHelper.newBuilderOfTwo("https://www.forums.example", "/forum/")
                            .append(forum.getId());
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    context.startActivity(
                            Intent.createChooser(share, context.getString(R.string.share)));
                }
                break;
            case "move_to_end":
                // Moves need a MelvodexForum target; other targets are ignored.
                if(handler instanceof ForumMenuCallback && target instanceof MelvodexForum){
                    ((ForumMenuCallback) handler).moveToEnd((MelvodexForum)target, position, view);
                }
                break;
            case "move_to_top":
                if(handler instanceof ForumMenuCallback && target instanceof MelvodexForum){
                    ((ForumMenuCallback) handler).moveToTop((MelvodexForum)target, position, view);
                }
                break;
            // Unknown keys are ignored.
            default:
        }
    }
}
