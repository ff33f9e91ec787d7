/*
 * Pins a copy of one list item over a RecyclerView as a sticky header. updateHeader is the entry
 * point. It picks the last header position at or before the given center, binds that item into the
 * factory's holder, and adds the holder's view to the RecyclerView's parent. translateHeader then
 * shifts the header so a following item can push it off. headerView, orientation and needsRefresh
 * are shared with the posted task and the layout listeners in this package, which read them later.
 */
package app.stickyheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.subforum.SubforumExpandableAdapter;
import app.forum.subforum.SubforumLayoutListener;
import app.forum.subforum.SubscribeClickListener;
import app.stickyheader.adapter.StickyHeaderHost;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StickyHeaderDecoration {

    public final RecyclerView recyclerView;
    @Nullable
    public StickyHeaderHost host;
    /**
     * Captured once at construction; when true, the header gets margins that mirror the padding
     * and is hidden while its own item still starts below the leading edge.
     */
    public final boolean hasPadding;
    /**
     * Compared with RecyclerView.VERTICAL; any other value is handled as horizontal.
     */
    public int orientation;
    /**
     * Adapter position of the pinned header, or -1 when none is pinned.
     */
    public int currentPosition;
    /**
     * A value of -1 means no elevation is applied.
     */
    public int elevationDp;
    /**
     * Elevation in pixels, computed lazily from elevationDp; -1 until computed.
     */
    public float headerElevation;
    /**
     * Set when the header should be dropped and cleared whenever a header is bound;
     * HeaderClearTask reads it.
     */
    public boolean needsRefresh;

    /**
     * Adapter positions of header items; the searches in updateHeader assume it is non-null and in
     * ascending order.
     */
    public List<Integer> headerPositions;
    @Nullable
    public RecyclerView.ViewHolder headerHolder;
    @Nullable
    public View headerView;

    public StickyHeaderDecoration(@NonNull RecyclerView rv) {
        currentPosition = -1;
        headerElevation = -1.0F;
        elevationDp = -1;
        recyclerView = rv;
        hasPadding = rv.getPaddingLeft() > 0 || rv.getPaddingRight() > 0 || rv.getPaddingTop() > 0;
    }

    /**
     * Returns height when vertical and width otherwise, or 0 when no header is attached.
     */
    public static int getHeaderSize(@NonNull StickyHeaderDecoration stickyHeaderDecoration) {
        return stickyHeaderDecoration.headerView == null ? 0 :
                stickyHeaderDecoration.orientation == RecyclerView.VERTICAL ?
                        stickyHeaderDecoration.headerView.getHeight() : stickyHeaderDecoration.headerView.getWidth();
    }

    // Wires the more-action button and the subscribed icon of the pinned subforum title.
    public final void bindSubforumHeader(int adapterPosition){
        if (host != null) {
            View header = headerView;
            // The host must be a SubforumLayoutListener, or this cast throws.
            SubforumLayoutListener listener = (SubforumLayoutListener) host;
            SubforumExpandableAdapter adapter = listener.fragment.adapter;
            // Converts the flat adapter position to a group index through the expandable position
            // of the expand manager.
            int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(
                    adapter.expandManager.getExpandablePosition(adapterPosition));
            Subforum subforum = adapter.data.getGroup(groupPosition);
            // A null group leaves the header's icons untouched.
            if (subforum != null) {
                ImageView moreActionIcon = (ImageView) header.findViewById(R.id.subforum_title_moreaction_icon);
                ImageView subscribeIcon = (ImageView) header.findViewById(R.id.subforum_title_icon);
                if (moreActionIcon != null) {
                    moreActionIcon.setOnClickListener(new SubscribeClickListener(listener, subforum));
                }
                if (subscribeIcon != null) {
                    if (subforum.isSubscribe()) {
                        subscribeIcon.setVisibility(View.VISIBLE);
                        subscribeIcon.setImageResource(R.drawable.subforum_subscribed);
                    } else {
                        subscribeIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void translateHeader(@NonNull Map<Integer, View> childMap) {
        if (headerView == null) {
        } else if (headerView.getHeight() == 0) {
            if (headerView != null) {
                headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderMeasureListener(this, headerView, childMap));
            }

        } else {
            boolean waitingForTransition = false;
            // Only the first entry, in the map's iteration order, whose position is after
            // currentPosition decides the offset.
            Iterator<Map.Entry<Integer, View>> it = childMap.entrySet().iterator();
            float childOffset;
            boolean hasKickedOut;
            while (true) {
                if (it.hasNext()) {
                    Map.Entry<Integer, View> entry = it.next();
                    if (entry.getKey()> currentPosition) {
                        View nextHeader = entry.getValue();
                        if (orientation == RecyclerView.VERTICAL) {
                            // Example: with header height 100 and the next view at y=60,
                            // translation becomes -40; at y=150 the header is not pushed and is
                            // reset to 0.
                            hasKickedOut = nextHeader.getY() < (float) headerView.getHeight();
                        } else {
                            hasKickedOut = nextHeader.getX() < (float) headerView.getWidth();
                        }
                        if (hasKickedOut) {
                            if (orientation == RecyclerView.VERTICAL) {
                                childOffset = nextHeader.getY() - (float) headerView.getHeight();
                                headerView.setTranslationY(childOffset);
                            } else {
                                childOffset = nextHeader.getX() - (float) headerView.getWidth();
                                headerView.setTranslationX(childOffset);
                            }
                        } else {
                            childOffset = -1.0F;
                        }
                        if (childOffset != -1.0F) {
                            waitingForTransition = false;
                            break;
                        }
                        waitingForTransition = true;
                        break;
                    }
                } else {
                    // With no later entry, nothing pushes the header.
                    waitingForTransition = true;
                    break;
                }
            }
            if (waitingForTransition) {
                if (orientation == RecyclerView.VERTICAL) {
                    headerView.setTranslationY(0.0F);
                } else {
                    headerView.setTranslationX(0.0F);
                }
            }

            // The header was added invisible in updateHeader, so it only appears once it has been
            // positioned.
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no header is attached.
     */
    public final void removeHeader(int position) {
        if (headerView != null) {
            ViewGroup parent=getRecyclerParent();
            parent.removeView(headerView);
            if (this.host != null) {
                SubforumLayoutListener listener = (SubforumLayoutListener) this.host;
            }

            headerView = null;
            headerHolder = null;
        }

    }



    @NonNull
    public final ViewGroup getRecyclerParent() {
        // Header views are added to the RecyclerView's parent, so that parent must be a ViewGroup.
        return (ViewGroup) recyclerView.getParent();
    }

    /**
     * Returns true when the view starts past the leading edge (y > 0 when vertical, x > 0
     * otherwise); null gives false.
     */
    public final boolean isOffscreen(@Nullable View view) {
        if (view == null) {
            return false;
        } else {
            return orientation == RecyclerView.VERTICAL ? view.getY() > 0.0F : view.getX() > 0.0F;
        }
    }

    public void updateHeader(
            int center,
            @NonNull Map<Integer, View> viewPositionMap,
            @NonNull ViewHolderFactory factory) {
        View centerView = viewPositionMap.get(center);
        // Precedence groups the null check with the orientation test, so a null center view gives
        // false in both orientations.
        boolean centerOffscreen = centerView != null && orientation == RecyclerView.VERTICAL ? centerView.getY() > 0.0F : centerView != null && centerView.getX() > 0.0F;
        int adapterPosition;
        int indexOfCenter;
        // If the center item is itself a header still below the edge, the previous header is
        // shown; for example, with [0,5,12], center 5 at y>0 gives 0.
        if (centerOffscreen && (indexOfCenter = headerPositions.indexOf(center)) > 0) {
            adapterPosition = headerPositions.get(indexOfCenter - 1);
        } else {
            // Otherwise the last header at or before center wins: with [0,5,12], center 8 gives 5,
            // and a center before 0 gives -1.
            Iterator<Integer> it = headerPositions.iterator();
            int lastInverse = -1;
            while (true) {
                if (it.hasNext()) {
                    int position = it.next();
                    if (position <= center) {
                        lastInverse = position;
                        continue;
                    }
                    adapterPosition = lastInverse;
                    break;
                } else {
                    adapterPosition = lastInverse;
                    break;
                }
            }
        }

        View adapterPositionView = viewPositionMap.get(adapterPosition);
        if (adapterPosition != currentPosition) {
            // -1 means no header applies; with padding, nothing is pinned while its item still
            // starts below the edge.
            if (adapterPosition != -1 && (!hasPadding || !isOffscreen(adapterPositionView))) {
                currentPosition = adapterPosition;
                // The factory must be the default implementation, or this cast throws.
                ViewHolderFactory.DefaultViewHolderFactory defaultFactory = (ViewHolderFactory.DefaultViewHolderFactory) factory;
                // The single cached holder is reused while the view type is unchanged; a new type
                // creates a fresh holder.
                if (defaultFactory.viewType != defaultFactory.recyclerView.getAdapter().getItemViewType(adapterPosition)) {
                    defaultFactory.viewType = defaultFactory.recyclerView.getAdapter().getItemViewType(adapterPosition);
                    defaultFactory.holder = defaultFactory.recyclerView.getAdapter().createViewHolder(
                            (ViewGroup) defaultFactory.recyclerView.getParent(), defaultFactory.viewType);
                }
                RecyclerView.ViewHolder holderTemp = defaultFactory.holder;
                // Same holder: it is rebound in place, and HeaderLayoutListener corrects the push
                // offset if the size changes.
                if (headerHolder == holderTemp) {
                    if (this.host != null) {
                        SubforumLayoutListener listener = (SubforumLayoutListener) this.host;
                    }

                    recyclerView.getAdapter().onBindViewHolder(headerHolder, adapterPosition);
                    headerHolder.itemView.requestLayout();
                    if (headerView != null) {
                        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this, headerView));
                    }
                    bindSubforumHeader(adapterPosition);
                    needsRefresh = false;
                } else {
                    // A different holder: the old header view is detached before the new one is
                    // bound and added.
                    removeHeader(currentPosition);
                    headerHolder = holderTemp;
                    recyclerView.getAdapter().onBindViewHolder(headerHolder, adapterPosition);
                    headerView = headerHolder.itemView;
                    bindSubforumHeader(adapterPosition);
                    Context context = headerView.getContext();
                    // Converted once; for example, 4 dp at density 2.5 gives 10 px.
                    if (elevationDp != -1 && headerElevation == -1.0F) {
                        headerElevation = (float) elevationDp * context.getResources().getDisplayMetrics().density;
                    }

                    // Added hidden, so it cannot flash at an unpositioned spot before
                    // translateHeader runs.
                    headerView.setVisibility(View.INVISIBLE);
                    headerView.setId(com.brandongogetap.stickyheaders.R.id.header_view);

                    ViewGroup recyclerParent=getRecyclerParent();
                    recyclerParent.addView(headerView);

                    if (hasPadding) {
                        // The header's layout params must be MarginLayoutParams here; vertical
                        // lists mirror the left and right padding, horizontal ones the top
                        // padding.
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                        int leftMargin = 0;
                        int topMargin = 0;
                        int rightMargin = 0;
                        if (orientation == RecyclerView.VERTICAL) {
                            leftMargin = recyclerView.getPaddingLeft();
                            rightMargin = recyclerView.getPaddingRight();
                        } else {
                            topMargin = recyclerView.getPaddingTop();
                        }

                        marginParams.setMargins(leftMargin, topMargin, rightMargin, 0);
                    }

                    needsRefresh = false;
                }
            } else {
                // The removal is posted rather than done now; a bind before it runs clears
                // needsRefresh and cancels it.
                needsRefresh = true;
                final int refreshPosition = currentPosition;
                getRecyclerParent().post(new HeaderClearTask(this, refreshPosition));
                // Resetting to -1 makes the next call rebind even if the same position returns.
                currentPosition = -1;
            }
        } else if (hasPadding && isOffscreen(adapterPositionView)) {
            // Same header, but with padding its item has moved past the edge, so it is removed at
            // once.
            removeHeader(currentPosition);
            currentPosition = -1;
        }

        translateHeader(viewPositionMap);
        // Posted so it runs after layout. Elevation is raised only while the header is at rest and
        // dropped while it is being pushed. The tag records the raised state, so each change
        // animates once.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (headerElevation != -1.0F && headerView != null) {
                    if (orientation == RecyclerView.VERTICAL && headerView.getTranslationY() == 0.0F || orientation == RecyclerView.HORIZONTAL && headerView.getTranslationX() == 0.0F) {
                        if (headerView.getTag() == null) {
                            headerView.setTag(true);
                            headerView.animate().z(headerElevation);
                        }
                    } else if (headerView.getTag() != null) {
                        headerView.setTag(null);
                        headerView.animate().z(0.0F);
                    }
                }

            }
        });
    }

}
