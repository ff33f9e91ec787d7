/*
 * Builds a loading indicator as a LinearLayout holding a ProgressBar and, for some styles, a
 * centered TextView showing R.string.loading. The style is an integer passed to the code
 * constructor or read from the loadingStyle XML attribute. Each constructor stores the style
 * before calling buildLayout, which creates the children for that style. Callers then reach the
 * children through the getters and switch visibility with setState.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvodex.base.R;

public class MelvoDexLoading extends LinearLayout {
	public ProgressBar progressBar;
	public TextView textView;

	/**
	 * Style 0 is a small bar alone, 1 a small bar with text beside it, 2 a big bar alone and 3 a
	 * big bar with text under it; any other value builds no children.
	 */
	public int loadingStyle = 0;
	
	public MelvoDexLoading(Context context, int style) {
		super(context);
		loadingStyle = style;
		buildLayout();
	}
	
	public MelvoDexLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MelvoDexLoading(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MelvoDexLoading);
		// An inflated view without the attribute gets style 1, the small bar with text.
		loadingStyle = a.getInt(R.styleable.MelvoDexLoading_loadingStyle, 1);
		a.recycle();
		
		buildLayout();
	}

	/**
	 * Each call adds new children and reassigns the fields, so it is meant to run once, from a
	 * constructor; for an unknown style both fields stay null and the getters return null.
	 */
	public final void buildLayout() {
		setGravity(Gravity.CENTER);

		switch (loadingStyle) {
		case 0:
			// small progress bar only
			setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, 
					0,
					getResources().getDimensionPixelSize((R.dimen.small_loading_padding_bottom)));

			progressBar = new ProgressBar(getContext());
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize((R.dimen.small_loading_progress)), 
					getResources().getDimensionPixelSize((R.dimen.small_loading_progress))));
			
			addView(progressBar);
			
			break;
		case 1:
			// show small loading
			setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 
					0, 
					getResources().getDimensionPixelSize((R.dimen.small_loading_padding_bottom)));
			
			progressBar = new ProgressBar(getContext());
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize((R.dimen.small_loading_progress)), 
					getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));

			textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getContext().getString(R.string.loading));

			addView(progressBar);
			
			// The left padding keeps the text apart from the bar beside it, since this style keeps
			// the default horizontal orientation.
			textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
			addView(textView);
			break;
		case 2:
			// big progress bar only
			progressBar = new ProgressBar(getContext());
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize((R.dimen.big_loading_progress)), 
					getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));

			addView(progressBar);
			
			break;
		case 3:
			// big progress bar with the text below it
			setOrientation(LinearLayout.VERTICAL);
			progressBar = new ProgressBar(getContext());
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelSize((R.dimen.big_loading_progress)), 
					getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));

			textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getContext().getString(R.string.loading));

			addView(progressBar);
			addView(textView);
			
			break;
		default:
			break;
		}
	}
	
	/** get views **/
	public ProgressBar getProgressBar() {
		return this.progressBar;
	}
	public TextView getTextView() {
		return this.textView;
	}
	
	/** tools **/
	public void setHeightInAbsListView(int height) {
		// AbsListView.LayoutParams is the type a ListView or GridView expects of its header,
		// footer or item views; the height is in pixels and the width fills the list.
		setGravity(Gravity.CENTER_HORIZONTAL);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}
	
	public void setState(int state) {
		// State 0 shows the view and resets the text, dereferencing both progressBar and textView,
		// so it expects a style that made both (1 or 3). States 1 and 2 both use GONE, so the
		// hidden view takes no space, and other values change nothing.
		switch (state) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			textView.setText(getContext().getText(R.string.loading));
			setVisibility(View.VISIBLE);
			break;
		case 1:
			setVisibility(View.GONE);
			break;
		case 2:
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
