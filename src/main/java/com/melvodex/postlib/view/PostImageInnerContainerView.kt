/*
 * A RelativeLayout whose measured size can be forced to resizingWidth by resizingHeight. While
 * either value is 0, the normal measurement stands.
 */
package com.melvodex.postlib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class PostImageInnerContainerView : RelativeLayout {
    /**
     * Changing these does not request a new layout, so the new size applies only at the next
     * measure pass.
     */
    var resizingWidth = 0
    var resizingHeight = 0

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle)

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // super runs first so the children are still measured; setMeasuredDimension then replaces
        // only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only override the measured size once both dimensions are set
        if (resizingWidth != 0 && resizingHeight != 0) {
            setMeasuredDimension(resizingWidth, resizingHeight)
        }
    }
}
