/*
 * A lazily created singleton that holds weak references to registered activities. finishAll
 * finishes each one that is still alive and not already finishing, then forgets them all.
 */
package app.forum.link;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForumCacheManager {
    public static ForumCacheManager instance;
    public List<WeakReference<Activity>> activities;

    public static ForumCacheManager getInstance() {
        if (instance == null) {
            instance = new ForumCacheManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // Adding the same activity twice stores two references; finishAll copes because the second
        // one is already finishing.
        activities.add(new WeakReference<>(activity));
    }

    public void finishAll() {
        if (activities == null) {
            return;
        }
        for (WeakReference<Activity> w : activities) {
            if (w == null) {
                continue;
            }
            // Exceptions from any one activity are swallowed, so the loop still reaches the rest.
            try {
                Activity a = w.get();
                if (a != null && !a.isFinishing()) {
                    a.finish();
                }
            } catch (Exception e) {

            }
        }
        // Later calls do nothing until new activities are added.
        activities.clear();
    }
}
