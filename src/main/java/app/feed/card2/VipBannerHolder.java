/*
 * Row holder for a VIP purchase banner whose layout and tracking depend on cardType. The
 * constructor hides the close button, can swap the description text depending on the user session,
 * and adjusts elevation or top margin by card type. It tints the buy button with a selector built
 * from the page's tint or the theme color. A buy click sends two tracker calls, then continues
 * only when the context is a BaseToolbarActivity.
 */
package app.feed.card2;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.analytics.MelvodexTracker;

import app.toolbar.BaseToolbarActivity;
import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.forum.follow.ThemeStyler;
import app.util.ForumPage;
import app.util.ThemeColors;

public class VipBannerHolder extends RecyclerView.ViewHolder {
    /**
     * Value 1 gets shadow elevation, 3 gets a top margin; for tracking, 1 and 2 pick their own
     * labels and every other value is treated as a topic card.
     */
    public int cardType;
    public TextView buyButton;
    public TextView descView;
    public ImageView closeButton;

    public VipBannerHolder(View itemView, int cardType) {
        super(itemView);
        this.cardType = cardType;
        buyButton = itemView.findViewById(R.id.buy_click);
        closeButton = itemView.findViewById(R.id.vip_close);
        closeButton.setVisibility(View.GONE);
        descView = itemView.findViewById(R.id.vip_des);
        if (UserSession.getInstance().isLighthouseUser()) {
            descView.setText(com.melvodex.iap.R.string.vip_banner_msg_for_lighthouse);
        }

        // Type 3 casts the purchase layout's params to RecyclerView.LayoutParams, so that layout
        // must carry that params type or the cast throws; other types get neither change.
        if (cardType == 1) {
            itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        } else if (cardType == 3) {
            LinearLayout purchaseLayout = itemView.findViewById(R.id.vip_purchase_layout);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) purchaseLayout.getLayoutParams();
            params.topMargin = AppUtils.dpToPx(itemView.getContext(), 12);
            purchaseLayout.setLayoutParams(params);
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MelvodexTracker.getInstance().trackFeedCardView("VIP", "Button");

                // Label for trackVipSubscriptionStart: 1 gives "FeedCard", 2 gives "HomeCard", any
                // other type "TopicCard"; the initial value is always overwritten.
                String vipType = "FeedCard";
                if (1 == VipBannerHolder.this.cardType)
                    vipType = "FeedCard";
                else if (2 == VipBannerHolder.this.cardType)
                    vipType = "HomeCard";
                else
                    vipType = "TopicCard";

                MelvodexTracker.getInstance().trackVipSubscriptionStart(vipType);
                // Both tracker calls run for any context; only a BaseToolbarActivity goes on to
                // the next step.
                if (itemView.getContext() instanceof BaseToolbarActivity) {
                    BaseToolbarActivity activity = (BaseToolbarActivity) itemView.getContext();

                    ViewGroupUtilsApi14.m0();
                }
            }
        });

        StateListDrawable sa = null;
        // Pages implementing ForumPage supply their own tint color, others fall back to
        // AppUtils.getThemeColor; either color becomes the buy button's selector background.
        if (itemView.getContext() instanceof ForumPage) {
            sa = ThemeStyler.getSelectorDrawable(itemView.getContext(), ThemeColors.ThemeColorsHolder.INSTANCE.getTintColor((ForumPage) itemView.getContext()));
        } else {
            //按钮颜色用顶部色
            int color = AppUtils.getThemeColor(itemView.getContext());
            sa = ThemeStyler.getSelectorDrawable(itemView.getContext(), color);
        }

        buyButton.setBackground(sa);
    }
}
