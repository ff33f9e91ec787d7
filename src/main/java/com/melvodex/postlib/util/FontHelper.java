/*
 * Works out a text-size offset in pixels for text views that opt into adjustable fonts. The
 * constructor reads the flexibleFont attribute to pick a ViewType. Adjustable types get a base of
 * 2 sp and a scale string read from PrefsUtil.getFontSize. getFontOffset turns that base into
 * pixels and signs it by the scale. setViewType applies the same mapping after construction.
 */
package com.melvodex.postlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.cache2.PrefsUtil;

import com.melvodex.postlib.R;

public class FontHelper {


    public ViewType viewType;
    public int fontSize = 0;
    public String fontScale = "0";
    public Context context;

    public FontHelper(Context context, AttributeSet attrs){

        this.context = context;

        TypedArray viewAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextView);

        boolean canChangeTextSize = viewAttributes.getBoolean(R.styleable.TextView_flexibleFont, false);
        // The flexibleFont attribute is read here as an integer: 1 selects DiscussionCard, 2
        // selects DiscussionView, and 0 or any other value selects the fixed-size type with no
        // offset.
        switch (viewAttributes.getInteger(R.styleable.TextView_flexibleFont,0)){
            case 1:
                viewType = ViewType.DiscussionCard;
                fontSize = 2;
                String s =  PrefsUtil.getFontSize(this.context);
                fontScale = s;
                break;
            case 2:
                viewType = ViewType.DiscussionView;
                fontSize = 2;
                fontScale = PrefsUtil.getFontSize(this.context);
                break;
            case 0:
            default:
                viewType = ViewType.CannotChangeFontView;
                fontSize = 0;
                fontScale = "0";
                break;
        }
        // Recycling returns the TypedArray to the system, and this is safe only because everything
        // needed has already been copied into plain fields.
        try {
            viewAttributes.recycle();
        }catch (Exception ignore){

        }
    }

    /**
     * With fontSize 2 and a scaled density of 3, applyDimension gives 6.0f, so a scale of "1"
     * returns 6 and "-1" returns -6. Any other stored scale, including "0", returns 0.
     */
    public int getFontOffset(){
        if (viewType != null && viewType != ViewType.CannotChangeFontView) {

            float scaledFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics());

            if ("1".equals(fontScale)){
                return (int)scaledFontSize;
            } else if ("-1".equals(fontScale)){
                return -(int)scaledFontSize;
            }
        }
        return 0;
    }

    /**
     * The preference is read again on each call, so calling this again picks up a scale the user
     * has changed since construction.
     */
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
        switch (viewType){
            case DiscussionCard:
                fontSize = 2;
                fontScale = PrefsUtil.getFontSize(this.context);
                break;
            case DiscussionView:
                fontSize = 2;
                fontScale = PrefsUtil.getFontSize(this.context);
                break;
            case CannotChangeFontView:
                fontSize = 0;
                fontScale = "0";
                break;
        }
    }

    public  enum ViewType {
        CannotChangeFontView,
        DiscussionCard,
        DiscussionView
    }
}
