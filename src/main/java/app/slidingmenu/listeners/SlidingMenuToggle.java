/*
 * Drawer toggle for the sliding menu. It keeps the sliding-menu activity separate from the host
 * activity that is passed to the base toggle. Opening the drawer first runs the app's
 * drawer-opened handling, then the base toggle's; closing defers entirely to the base class.
 */
package app.slidingmenu.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class SlidingMenuToggle extends androidx.appcompat.app.ActionBarDrawerToggle {
    public final SlidingMenuActivity activity;

    public SlidingMenuToggle(SlidingMenuActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The app hook runs before the base handling on every open, with the same drawer view.
        AppUtils.handleDrawerOpened(activity, drawerView);
        // The toggle's own open handling puts the indicator fully open and names the close action.
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }
}
