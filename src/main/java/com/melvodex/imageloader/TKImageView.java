/*
 * An ImageView subclass that adds no behavior, only forwarding each of the three standard view
 * constructors to ImageView.
 */
package com.melvodex.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TKImageView extends ImageView  {
	/** constructors **/
	public TKImageView(Context context) {
		super(context);
	}
	
	public TKImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TKImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
