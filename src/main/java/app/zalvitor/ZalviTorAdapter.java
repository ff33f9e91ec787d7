/*
 * RecyclerView adapter for reordering forum tabs and showing or hiding them. It holds a mixed list
 * of CustomizationTabBean rows and non-tab entries, and each position's type comes from its item:
 * tabs become draggable rows with a checkbox, the "confirm_button" entry an OK button wired to
 * SaveOrderClickListener, and anything else the tip. Drags start only from a row's move icon.
 * Moves reorder the same items list that SaveOrderClickListener saves under forumId.
 */
package app.zalvitor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ThemeStyler;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import java.util.ArrayList;

public class ZalviTorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DraggableItemAdapter {
    public Activity activity;
    /**
     * Created lazily by getItems; it may hold tab beans and other objects, so readers check types.
     */
    public ArrayList<Object> items;
    /**
     * Decides whether each row's move icon is visible at bind time.
     */
    public boolean showMoveHandles = true;
    /**
     * Forum whose order and warning flag are saved; it stays empty until a caller sets it.
     */
    public String forumId = "";

    public ZalviTorAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids let RecyclerView and the drag library track rows across moves; the ids come
        // from getItemId.
        setHasStableIds(true);
    }

    public ArrayList<Object> getItems() {
        if (null == this.items) {
            this.items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Null or empty input does nothing. Tab id 9001 is always skipped, and the other tabs are
     * appended after whatever is already in the list.
     */
    public void addTabs(ArrayList<CustomizationTabBean> tabs) {
        if (null != tabs && tabs.size() != 0) {
            for (CustomizationTabBean t : tabs) {
                if (t.getTabId() != 9001)
                    getItems().add(t);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public long getItemId(int position) {
        // Tab rows use their tab id, so the id survives moves; other entries fall back to
        // hashCode, so the "confirm_button" string always maps to the same id.
        if (getItems().get(position) instanceof CustomizationTabBean) {  // itemview
            CustomizationTabBean tab = (CustomizationTabBean) getItems().get(position);
            return tab.getTabId();
        }
        return this.getItems().get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        // Types are 1 for a tab, 2 for an item equal to "confirm_button" and 3 for anything else;
        // onCreateViewHolder maps them back to layouts.
        if (item instanceof CustomizationTabBean) { // itemview
            return 1;
        } else if (item.equals("confirm_button")) { // ok button
            return 2;
        } else {  // tipview
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TabViewHolder) {
            TabViewHolder itemViewHolder = (TabViewHolder) holder;
            CustomizationTabBean tab = (CustomizationTabBean) getItems().get(position);

            // Visibility and listeners are all reset here because holders are recycled between
            // positions.
            itemViewHolder.itemView.setVisibility(View.VISIBLE);

            // set the icon for item drag
            itemViewHolder.moveIcon.setVisibility(
                    showMoveHandles ? View.VISIBLE : View.GONE);

            // name text
            itemViewHolder.nameText.setText(tab.getTabName().toUpperCase());

            itemViewHolder.moveIcon.setImageResource(ThemeStyler.pickThemedInverse(activity, R.drawable.move_icon, R.drawable.move_icon_dark));

            // checkbox
            itemViewHolder.checkBox.setVisibility(View.GONE); // default is not visible
            // Tab 7003 never gets a checkbox or a row click, so its visibility cannot be changed
            // here; every other tab shows its local visibility state.
            if (tab.getTabId() == 7003) {
                itemViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                // setChecked runs before the new listener is attached; a listener left from an
                // earlier bind ignores this change because it is not pressed.
                itemViewHolder.checkBox.setChecked(tab.isShowByLocal());
                itemViewHolder.checkBox.setOnCheckedChangeListener(new TabVisibilityListener(this, tab));
            }

            // onclick listener
            if (tab.getTabId() == 7003) {
                // Clearing the listener stops a recycled holder from toggling the previous tab.
                itemViewHolder.itemView.setOnClickListener(null);
            } else {
                itemViewHolder.itemView.setOnClickListener(
                        new TabRowClickListener(this, (TabViewHolder) holder, tab));
            }
        } else if (holder instanceof MoreTabOkHolder) {
            ((MoreTabOkHolder) holder).okButton.setOnClickListener(
                    new SaveOrderClickListener(this));
        }
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (holder instanceof TabViewHolder) {
            TabViewHolder tab = (TabViewHolder) holder;

            // move icon
            View dragHandleView = tab.moveIcon;
            View containerView = tab.container;

            // x and y are shifted by the container's position so they can be compared with the
            // icon's left and top; translations are rounded by adding 0.5. Example: a container at
            // left 16 and a touch at x 40 give 24, which starts a drag if the icon spans 0 to 48.
            final int containerOffsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
            final int offsetY = containerView.getTop() + (int) (containerView.getTranslationY() + 0.5f);
            x -= containerOffsetX;
            y -= offsetY;

            final int handleWidth = dragHandleView.getWidth();
            final int handleHeight = dragHandleView.getHeight();
            final int handleLeft = dragHandleView.getLeft() + (int) (dragHandleView.getTranslationX() + 0.5f);
            final int handleRight = handleLeft + handleWidth;
            final int handleTop = dragHandleView.getTop() + (int) (dragHandleView.getTranslationY() + 0.5f);
            final int handleBottom = handleTop + handleHeight;
            // The bounds are inclusive on every edge; holders that are not tab rows never start a
            // drag.
            return x >= handleLeft && x <= handleRight && y >= handleTop && y <= handleBottom;
        } else return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 inflates the tip and type 1 a tab row; any other type, in practice 2, gets the OK
        // button layout.
        if (viewType == 3) { // tipview
            final View v = LayoutInflater.from(activity).inflate(R.layout.home_moretab_tipitem, parent, false);//返回的view作为holder里面的view值
            return new RecyclerView.ViewHolder(v) {};
        } else if (viewType == 1) { // itemview
            final View v = LayoutInflater.from(activity).inflate(R.layout.customizationtab_item_view, parent, false);//返回的view作为holder里面的view值
            return new TabViewHolder(v);
        } else {  // ok button
            final View v = LayoutInflater.from(activity).inflate(R.layout.home_moretab_okitem, parent, false);//返回的view作为holder里面的view值
            return new MoreTabOkHolder(v);
        }
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A move to the same position does nothing.
        if (fromPosition == toPosition) return;

        // Removing and then inserting at toPosition shifts the items between by one; for example,
        // moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
        Object target = getItems().remove(fromPosition);
        if (target instanceof CustomizationTabBean) {
            CustomizationTabBean tab = (CustomizationTabBean) target;
            getItems().add(toPosition, tab);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // A drop is allowed at any position.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // Returning null sets no range limit, so a row can be dragged across the tip and button
        // entries too.
        return null;
    }

    /**
     * Inner holder for a tab row; its views are looked up once per inflation and reused on every
     * bind.
     */
    public class TabViewHolder extends AbstractDraggableItemViewHolder {
        public View container;
        public ImageView moveIcon;
        public TextView nameText;
        public CheckBox checkBox;

        public TabViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.customizationtab_container);
            moveIcon = v.findViewById(R.id.customizationtab_moveicon);
            nameText = v.findViewById(R.id.customizationtab_name);
            checkBox = v.findViewById(R.id.customizationtab_checkbox);
        }
    }

    /**
     * Holds the OK button, whose click listener is replaced on every bind.
     */
    public class MoreTabOkHolder extends RecyclerView.ViewHolder {
        public TextView okButton;

        public MoreTabOkHolder(View view) {
            super(view);
            okButton = view.findViewById(R.id.home_moretab_ok_button);
        }
    }

}
