/*
 * Click listener whose onClick does nothing; the LeftMenuFragment argument is accepted but not
 * stored.
 */
package app.slidingmenu.listeners;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(LeftMenuFragment fragment) {
    }

    @Override
    public void onClick(View v) { }
}
