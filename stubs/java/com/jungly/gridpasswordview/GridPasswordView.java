/*
 * Stand-in for GridPasswordView (com.jungly:gridpasswordview, which the registry refuses): a plain
 * text field for the code, with only the members the app calls.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class GridPasswordView extends EditText {

    public GridPasswordView(Context context) {
        super(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPassword(String password) {
        setText(password);
    }

    public String getPassWord() {
        return getText().toString();
    }

    /** Clears the entered code. */
    public void b() {
        setText("");
    }

    /** The listener type the app's watcher implements; it receives no calls here. */
    public interface d_2 {
    }
}
