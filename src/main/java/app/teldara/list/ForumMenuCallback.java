/*
 * Extends the basic menu handler with position queries and move and expand actions.
 * ForumMenuDialog offers move-to-top, move-to-end and expand/collapse rows only when its handler
 * is of this type.
 */
package app.teldara.list;

import android.view.View;

import com.melvodex.base.model.MelvodexForum;

public interface ForumMenuCallback extends ForumMenuHandler {

    boolean isBottom(int position);

    boolean canExpand(int position);

    /**
     * toggleExpand accepts any target, while both move methods require a MelvodexForum.
     */
    void toggleExpand(Object target, int position, View view);

    void moveToEnd(MelvodexForum target, int position, View view);

    void moveToTop(MelvodexForum target, int position, View view);

    boolean isTop(int position);

    boolean isExpanded(int position);
}
