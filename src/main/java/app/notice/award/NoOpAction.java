/*
 * Shared Rx action that accepts an EmotionResultHolder and does nothing with it; the cast throws
 * on any other type.
 */
package app.notice.award;

import app.forum.tasks.ForumContext.EmotionResultHolder;

import rx.functions.Action1;

public final class NoOpAction implements Action1 {
   public static final NoOpAction INSTANCE;

   static {
      NoOpAction instance = new NoOpAction();
      INSTANCE = instance;
   }

   @Override
   public final void call(Object objects) {
      EmotionResultHolder result = (EmotionResultHolder) objects;
      int state = ThreadFragment.sState;
   }
}
