/*
 * Splits a gutter between the columns of a grid RecyclerView so every column ends up the same
 * width. The first headerCount positions get no offsets, and the last footerCount get only a 12dp
 * bottom gap. Positions in between are counted from zero after the headers, and the column is that
 * index modulo spanCount. setSpacing sets the gutter, uniform, top and bottom spacing to one
 * value.
 */
package app.animation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	public int spanCount;

	public int gutter;
	/**
	 * -1 selects the gutter-only formula; any other value also sets the outer edges.
	 */
	public int uniformSpacing = -1;
	public int topSpacing;
	public int bottomSpacing;

	public int headerCount;
	public int footerCount;

	public void setUniformSpacing(int uniformSpacing) {
		this.uniformSpacing = uniformSpacing;
	}

	public void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}

	public void setSpacing(int spacing) {
		this.gutter = spacing;
		this.uniformSpacing = spacing;
		this.bottomSpacing = spacing;
		this.topSpacing = spacing;
	}
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position < headerCount) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		if (position >= parent.getAdapter().getItemCount() - footerCount){
			outRect.set(0, 0, 0, AppUtils.dpToPx(view.getContext(), 12.0f));
			return;
		}
		int gridPosition = position - headerCount;

		// Dish out some extra spacing to generate a grid arrangement.
		int column = gridPosition % spanCount;
		if (uniformSpacing == -1) {
			// With spanCount 3 and gutter 30, the columns get left/right 30/10, 20/20 and 10/30.
			// That makes 30 at the edges and 10+20 between neighbours.
			outRect.left = gutter - (column * gutter / spanCount);
			outRect.right = ((column + 1) * gutter / spanCount);
		}
		else {
			// With spanCount 2 and both values 20, column 0 gets 20/10 and column 1 gets 10/20.
			// Edges are 20 and the inner gap is 10+10.
			outRect.left = ((spanCount - column * 2) * uniformSpacing + column * gutter) / spanCount;
			outRect.right = (((column + 1) * 2 - spanCount) * uniformSpacing + (spanCount - column - 1) * gutter) / spanCount;
		}
		if ((gridPosition) < spanCount) {
			// Top spacing
			outRect.top = topSpacing;
		}
		// The last row starts at ((itemCount-1)/spanCount)*spanCount. For 10 items, 3 columns and
		// no headers that is 9, so only position 9 gets topSpacing as its bottom.
		if ((position + headerCount) >= ((parent.getAdapter()
				.getItemCount() - 1) / spanCount)*spanCount) {
			outRect.bottom = topSpacing;
		} else {
			// Bottom spacing
			outRect.bottom = bottomSpacing;
		}
	}
}
