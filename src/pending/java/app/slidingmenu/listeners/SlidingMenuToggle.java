package app.slidingmenu.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Drawer toggle that also notifies AppUtils when the drawer opens.
 */
public class SlidingMenuToggle extends e.b.a.c {
    public final SlidingMenuActivity activity;

    public SlidingMenuToggle(SlidingMenuActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void a(View drawerView) {
        AppUtils.handleDrawerOpened(activity, drawerView);
        // Forces the indicator fully to the open position (1) on open and closed (0) on close, not
        // left partway.
        super.e(1f);
        // Only when the flag e is set is a.e called, with g on open and f on close.
        if(e) {
            a.e(g);
        }
    }

    @Override
    public void b(View drawerView) {
        e(0f);
        if(e) {
            a.e(f);
        }
    }
}
