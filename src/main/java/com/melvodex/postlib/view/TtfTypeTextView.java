/*
 * An emoji-capable TextView that picks a typeface and line spacing from its initial style, and
 * adds a size offset from a FontHelper to every text size it sets. init runs from both
 * constructors, keeps the size in pixels in textSize and applies one of three styles. Each style
 * ends by setting the size again through the overridden setTextSize. That override stores the size
 * without the offset and passes size plus offset to the base class, so applying styles or view
 * types again never adds the offset twice.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.emoji.widget.EmojiTextView;

import app.post.image.AssetsHolder;

import com.melvodex.postlib.util.FontHelper;

public class TtfTypeTextView extends EmojiTextView
{
	public float textSize = 0;
	public FontHelper fontHelper = null;
	public Context context;
	private boolean mediumPaddingAdded = false;

	public TtfTypeTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context, attrs);
	}

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
	
	public final void init(Context context, AttributeSet attrs) 
	{
		this.context = context;
		textSize = getTextSize();
		fontHelper = new FontHelper(context, attrs);
		// A typeface that is both bold and italic falls through to the default style, as does a
		// missing typeface.
		int styleIndex = (getTypeface() == null? Typeface.NORMAL : getTypeface().getStyle());
		
		switch (styleIndex) {
		case Typeface.ITALIC:
			applyItalicStyle();
			break;
		case Typeface.BOLD:
			applyMediumStyle();
			break;
		default:
			applyDefaultStyle();
			break;
		}
	}
	
	public final void applyMediumStyle() {
		AssetsHolder.getInstance(context);
			setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			// Adds 2 px to each line and multiplies line height by 1.1, the same in all three
			// styles.
			setLineSpacing(2, 1.1f);
			// Example: with textSize 42 and an offset of 4, the base class gets 46 while textSize
			// stays 42.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// The 3 px is added to the current bottom padding only once per view.
			if (!mediumPaddingAdded) {
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + 3);
				mediumPaddingAdded = true;
			}
	}
	
	public final void applyItalicStyle() {
		AssetsHolder.getInstance(context);
			setTypeface(Typeface.DEFAULT);
			setLineSpacing(2, 1.1f);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	public final void applyDefaultStyle() {
		AssetsHolder.getInstance(context);
			setTypeface(Typeface.DEFAULT);
			setLineSpacing(2, 1.1f);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// When text is selected, a new touch first resets the text to itself, which drops the
			// selection before the touch is handled.
			if(getSelectionStart() != getSelectionEnd()) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					CharSequence text = getText();
					setText(null);
					setText(text);
				}
			}
			return super.dispatchTouchEvent(event);
		} catch (Exception exception) {
			return false;
		}
	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		// An unset selection on spannable text is replaced with an empty selection at the start,
		// and the base class is not told about it.
		if( selStart == -1 || selEnd == -1 ){
			CharSequence text = getText();
			if( text instanceof Spannable) {
				Selection.setSelection((Spannable)text, 0, 0);
			}
		} else {
			super.onSelectionChanged(selStart, selEnd);
		}
	}
	
	public void setFlexible(FontHelper.ViewType viewType) {
		fontHelper.setViewType(viewType);
		// Re-applying the stored size picks up the offset for the new view type.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	public void setRoundedCorner(float radius) {
		GradientDrawable gradientDrawable = new GradientDrawable();  
		gradientDrawable.setCornerRadius(radius);
		setBackground(gradientDrawable);
	}

	@Override
	public void	setTextSize(float size) {
		// A bare size is read as scaled pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	public void setTtfType(int aIndex) {
		// Indices other than 0, 1 and 2 change nothing.
		switch (aIndex) {
		case 0:
			applyDefaultStyle();
			break;
		case 1:
			applyMediumStyle();
			break;
		case 2:
			applyItalicStyle();
			break;
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		// Converts any unit to pixels with the current display metrics before storing it.
		textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + fontHelper.getFontOffset());
	}
}
