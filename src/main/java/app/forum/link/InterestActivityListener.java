/*
 * A bottom-view listener that only stores the interest activity it was created with; it declares
 * no callback methods.
 */
package app.forum.link;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.ui.ObBottomView;

public class InterestActivityListener implements ObBottomView.ObBottomListener {
    public final ObInterestActivity activity;

    public InterestActivityListener(ObInterestActivity activity) {
        this.activity = activity;
    }
}
