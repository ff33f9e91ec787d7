/*
 * Supplies the themed search icon as a one-shot Rx source. Each call resolves the dark search
 * drawable through the shared ThemeColors holder, emits it once and completes.
 */
package app.slidingmenu.listeners;

import android.graphics.drawable.Drawable;

import app.util.ThemeColors;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.Emitter;
import rx.functions.Action1;

public class MenuIconAction implements Action1<Emitter<Drawable>> {
    public final SlidingMenuActivity activity;
    public MenuIconAction(SlidingMenuActivity slidingMenuActivity) {
        this.activity = slidingMenuActivity;
    }

    @Override
    public void call(Emitter<Drawable> drawableEmitter) {
        // The activity's currentActivity is the context used to resolve the themed drawable.
        Drawable drawable = ThemeColors.ThemeColorsHolder.INSTANCE.getIconDrawable(activity.currentActivity, R.drawable.ic_menu_search_dark);
        drawableEmitter.onNext(drawable);
        drawableEmitter.onCompleted();
    }
}
