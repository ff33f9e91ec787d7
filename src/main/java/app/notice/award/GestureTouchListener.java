/*
 * Forwards each touch to a GestureDetector but returns false, so the event stays unconsumed and
 * the view still handles it itself.
 */
package app.notice.award;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
   public final GestureDetector detector;

   public GestureTouchListener(GestureDetector detector) {
      this.detector = detector;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      GestureDetector detector = this.detector;
      int state = ThreadFragment.sState;
      detector.onTouchEvent(event);
      return false;
   }
}
