/*
 * Passes each touch to the gesture detector and returns false, so the view still handles the touch
 * itself.
 */
package app.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

public class RewardGestureTouchListener implements View.OnTouchListener {
	public final GestureDetector detector;

	public RewardGestureTouchListener(TKChangeRewardAmountView view, GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return false;
	}
}
