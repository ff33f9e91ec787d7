package app.gallery.model;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link of a text to the app instead of opening it: a subclass overrides one of
 * the two names of the call.
 */
public class UrlClickHandler extends LinkMovementMethod {

    public void onLinkClick(TextView widget, String url) {
        handleUrl(widget, url);
    }

    public void handleUrl(TextView widget, String url) {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only a finger lifted over a link is taken; down, move and cancel get the default
        // handling.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Touch point in layout coordinates, with padding taken off and scroll added: x 120 with
        // 16 padding and 40 scroll gives 144.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // The first span at the offset wins; returning true stops the default from opening the
        // link.
        onLinkClick(widget, links[0].getURL());
        return true;
    }
}
