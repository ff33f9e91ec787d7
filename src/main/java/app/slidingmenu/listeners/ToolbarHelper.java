/*
 * Puts a back-arrow navigation icon on the toolbar of a SlidingMenuActivity; null and other
 * activities are left unchanged.
 */
package app.slidingmenu.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class ToolbarHelper {

    public static void setupBackButton(Activity activity) {
        if (activity == null) { return; }

        if (activity instanceof SlidingMenuActivity) {
            Toolbar leftMenuToolbar = ((SlidingMenuActivity) activity).toolbar;
            leftMenuToolbar.setNavigationIcon(R.drawable.navigation_back);
            // The navigation listener set here has an empty body, so it replaces any earlier
            // navigation listener and tapping the arrow has no effect.
            leftMenuToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
