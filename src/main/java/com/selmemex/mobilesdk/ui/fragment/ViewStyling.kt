/*
 * Thin extension wrappers that hand a view and a configured text, colour or font name to
 * ViewGroupUtilsApi14, so screens style a view in one call.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.transition.ViewGroupUtilsApi14

/** The configured colours, texts and fonts applied to a view, by the helpers the other screens call. */
fun TextView.setTextToView(text: String?) = ViewGroupUtilsApi14.setText(this, text)

fun TextView.setTextColorToView(color: String?) = ViewGroupUtilsApi14.setTextColor(this, color)

/**
 * The accent colour is applied as the view's ripple colour.
 */
fun TextView.setAccentColorToView(color: String?) = ViewGroupUtilsApi14.setRippleColor(this, color)

fun TextView.setTypeFace(fontName: String?) = ViewGroupUtilsApi14.setFont(this, fontName)

fun View.setBackgroundToView(color: String?) = ViewGroupUtilsApi14.setBackgroundColor(this, color)
