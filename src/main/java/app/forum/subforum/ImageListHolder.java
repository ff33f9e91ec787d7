/*
 * A list row that shows a horizontal, scrollable strip of square image thumbnails. The constructor
 * sets up the row's RecyclerView with a horizontal linear layout and an item decoration that gives
 * the outer ends more space than the gaps between thumbnails. ImageStripAdapter turns a list of
 * strings into SquaredImageHolder cells. Each cell passes its string to AppUtils.loadImage and
 * sizes itself to a fixed fraction of the screen width.
 */
package app.forum.subforum;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.image.SquaredImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageListHolder extends RecyclerView.ViewHolder {
    public Context context;

    public RecyclerView recyclerView;

    public ImageStripAdapter imageAdapter;

    public static class SquaredImageHolder extends RecyclerView.ViewHolder {
        public SquaredImageView image;

        public SquaredImageHolder(View itemView) {
            super(itemView);
            this.image = (SquaredImageView) itemView.findViewById(R.id.squared_image);
            setSquareWidth(itemView.getContext(), this.image);
        }

        /**
         * The width is (screen width in pixels minus the horizontal margin) / 4.8, truncated. For
         * example, 1080 px minus a 48 px margin leaves 1032, and 1032 / 4.8 = 215 px, so about 4.8
         * cells fill the visible width. A negative remainder leaves the layout width unchanged.
         */
        public final void setSquareWidth(Context context, SquaredImageView imageView) {
            float screenWidth = ((float) context.getResources().getDisplayMetrics().widthPixels) - context.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
            if (screenWidth >= 0.0f) {
                imageView.getLayoutParams().width = (int) (screenWidth / 4.8d);
            }
        }
    }

    public static class ImageStripAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;

        public List<String> items;

        /**
         * The entries are copied into a new list, so later changes to the caller's list do not
         * reach the adapter. A null list gives an empty strip.
         */
        public ImageStripAdapter(Context context, List<String> list) {
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList();
            if (list != null) {
                this.items.addAll(list);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates SquaredImageHolder, so this check always passes for
            // holders from this adapter.
            if (holder instanceof SquaredImageHolder) {
                AppUtils.loadImage(this.items.get(position), ((SquaredImageHolder) holder).image, 0);
                ((SquaredImageHolder) holder).setSquareWidth(holder.itemView.getContext(), ((SquaredImageHolder) holder).image);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return new SquaredImageHolder(this.inflater.inflate(R.layout.layout_only_imageview, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    public ImageListHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        // The orientation is horizontal and not reversed, so the first item sits at the left.
        LinearLayoutManager manager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setFocusable(false);
        // With nested scrolling off, the strip's own horizontal scrolling does not take part in
        // nested scrolling with its parent.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For a view that is being removed this can be NO_POSITION (-1), which falls into
                // the gap branches below.
                int position = parent.getChildAdapterPosition(view);
                // The first cell gets dimen_10 on its left, and every other cell gets half of
                // dimen_8. Two neighbours therefore add up to one full dimen_8 gap: with dimen_8
                // at 8 px, each side is 4 px.
                if (position == 0) {
                    outRect.left = ImageListHolder.this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.left = ImageListHolder.this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
                // The last cell gets dimen_10 on its right, so a single-item strip gets dimen_10
                // on both sides.
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = ImageListHolder.this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.right = ImageListHolder.this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
            }
        };
        // Index -1 appends this decoration after any that are already attached.
        this.recyclerView.addItemDecoration(itemDecoration, -1);
    }
}
