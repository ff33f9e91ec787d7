package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.util.SubforumUtils;

/** A link found in a forum's text (a web, mail or map address): drawn in the link colour, opened on a tap. */
public class MyClickSpan extends ClickableSpan {
    public final String url;
    public final Activity activity;
    public final String forumId;
    public final int color;

    public MyClickSpan(String url, Activity activity, String forumId, int color) {
        this.url = url;
        this.activity = activity;
        this.forumId = forumId;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        SubforumUtils.openUrl(activity, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The span's own colour replaces the link colour, and the underline that ClickableSpan
        // draws by default is turned off, since super is not called.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
