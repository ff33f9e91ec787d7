/*
 * A horizontal stepper with a minus button, an amount label and a plus button. A tap changes the
 * amount by one through onClick. A long press starts a RepeatThread that every 100 ms posts a
 * message to AmountHandler, which steps the amount. Repeating stops when a tap ends, a step goes
 * out of range or the view detaches, each of which sets the thread's stopped flag. setAmount is
 * the single place that checks the 1..maxAmount range, restyles both buttons and writes the label;
 * getAmount reads the value back from that label.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.animation.RewardGestureTouchListener;
import app.animation.RewardGestureTouchListenerAlt;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;

import java.lang.ref.SoftReference;

public class TKChangeRewardAmountView extends LinearLayout implements View.OnClickListener {

    public TextView amountText;
    public Button addButton;

    public int enabledBackground;
    public int disabledBackground;
    public int enabledTextColor;
    public int disabledTextColor;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Kept in the range 1..maxAmount, because setAmount returns before assigning any value outside
     * it; the handler and onClick both step from this field.
     */
    public volatile int amount = 1;
    /**
     * Changing the limit through setMaxAmount does not re-check the current amount or restyle the
     * buttons; that happens on the next setAmount call.
     */
    public int maxAmount = Integer.MAX_VALUE;

    public Button subButton;
    public AmountHandler handler;

    public RepeatThread addRepeater;
    public RepeatThread subRepeater;

    public TKChangeRewardAmountView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public TKChangeRewardAmountView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.common_layout_change_reward_amount, this);

        subButton = (Button) findViewById(R.id.sub_btn);
        subButton.setOnClickListener(this);

        addButton = (Button) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);

        // Each pair picks a light or dark drawable or colour through AppUtils; the four results
        // are reused every time setAmount restyles the buttons.
        enabledBackground = AppUtils.getValueByDeviceType(getContext(), R.drawable.bg_kin_add_or_sub_reward_amount_enable_light,
                R.drawable.bg_kin_add_or_sub_reward_amount_enable_dark);

        disabledBackground = AppUtils.getValueByDeviceType(getContext(), R.drawable.bg_kin_add_or_sub_reward_amount_disable_light,
                R.drawable.bg_kin_add_or_sub_reward_amount_disable_dark);

        enabledTextColor = AppUtils.chooseByDeviceType(getContext(), R.color.common_kin_add_or_sub_reward_text_color_enable_light,
                R.color.common_kin_add_or_sub_reward_text_color_enable_dark);

        disabledTextColor = AppUtils.chooseByDeviceType(getContext(), R.color.common_kin_add_or_sub_reward_text_color_disable_light,
                R.color.common_kin_add_or_sub_reward_text_color_disable_dark);

        // The initial styling matches the starting amount of 1: plus looks enabled and minus looks
        // disabled.
        setAddButtonEnabled();
        setSubButtonDisabled();
        amountText = (TextView) findViewById(R.id.amount_text);
        setAmount(1);
        // The handler must exist before any long press, because RepeatThread posts its steps
        // through this field.
        handler = new AmountHandler(this);

        GestureDetector addGestureDetector =
                new GestureDetector(getContext(), addGestureListener);
        // Each button forwards its touches to its own gesture detector, so a long press on plus
        // starts an adding repeater and a long press on minus starts a subtracting one.
        addButton.setOnTouchListener(new RewardGestureTouchListener(this, addGestureDetector));

        GestureDetector subGestureDetector =
                new GestureDetector(getContext(), subGestureListener);
        subButton.setOnTouchListener(new RewardGestureTouchListenerAlt(this, subGestureDetector));

    }

    /**
     * Disabling is only visual: the button keeps its click listener, and out-of-range presses are
     * rejected in setAmount.
     */
    public final void setSubButtonDisabled() {

        subButton.setBackgroundResource(disabledBackground);
        subButton.setTextColor(disabledTextColor);
    }

    public final void setAddButtonEnabled() {

        addButton.setBackgroundResource(enabledBackground);
        addButton.setTextColor(enabledTextColor);
    }

    public final void setSubButtonEnabled() {

        subButton.setBackgroundResource(enabledBackground);
        subButton.setTextColor(enabledTextColor);
    }

    /**
     * This only raises flags. A running thread sees the flag after its current 100 ms sleep, so it
     * can still post one more step first.
     */
    public final void stopRepeating() {

        if (null != addRepeater) {
            addRepeater.stopped = true;
        }
        if (null != subRepeater) {
            subRepeater.stopped = true;
        }
    }

    /**
     * Out-of-range values leave amount and the label unchanged and stop repeating. For example,
     * with maxAmount 5 and amount 5, a plus tap calls setAmount(6): plus is styled disabled, minus
     * enabled, and the amount stays 5. With amount 1, a minus tap calls setAmount(0) and the
     * amount stays 1.
     */
    public final void setAmount(int amount) {

        if (amount <= 0 || amount > maxAmount) {
            if (amount <= 0) {
                setAddButtonEnabled();
                setSubButtonDisabled();
            } else {// amount > maxAmount
                addButton.setBackgroundResource(disabledBackground);
                addButton.setTextColor(disabledTextColor);
                setSubButtonEnabled();
            }
            stopRepeating();
            return;
        }

        this.amount = amount;

        // When maxAmount is 1, this first branch wins, so plus stays styled as enabled even at the
        // limit.
        if (this.amount <= 1) {
            setAddButtonEnabled();
            setSubButtonDisabled();
        } else if (this.amount >= maxAmount) {
            addButton.setBackgroundResource(disabledBackground);
            addButton.setTextColor(disabledTextColor);
            setSubButtonEnabled();
        } else {
            setAddButtonEnabled();
            setSubButtonEnabled();
        }
        amountText.setText(String.valueOf(this.amount));
    }

    public void setMaxAmount(int maxAmount) {

        this.maxAmount = maxAmount;
    }

    public int getAmount() {

        // The label is only written by setAmount with String.valueOf, so parsing it returns the
        // last accepted amount.
        return Integer.parseInt(amountText.getText().toString());
    }

    @Override
    public void onClick(View v) {

        // Any running repeater is stopped before the single step, so a tap never overlaps with
        // repeating.
        stopRepeating();
        switch (v.getId()) {
            case R.id.add_btn:
                setAmount(amount + 1);
                break;
            case R.id.sub_btn:
                setAmount(amount - 1);
                break;
        }
    }

    /**
     * Message 1 adds one and message 2 subtracts one, each through setAmount so the range checks
     * still apply. The view is held through a SoftReference, and messages are dropped once it is
     * cleared.
     */
    public static class AmountHandler extends Handler {

        public SoftReference<TKChangeRewardAmountView> viewRef;

        public AmountHandler(TKChangeRewardAmountView view) {

            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            if (null == viewRef || null == viewRef.get()) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case 1:
                    viewRef.get().setAmount(viewRef.get().amount + 1);
                    break;
                case 2:
                    viewRef.get().setAmount(viewRef.get().amount - 1);
                    break;
            }
        }
    }

    public static class RepeatThread extends Thread {

        public boolean stopped;
        public boolean isAdding;
        public SoftReference<TKChangeRewardAmountView> viewRef;

        public RepeatThread(TKChangeRewardAmountView view, boolean flag) {

            super();
            stopped = false;
            isAdding = false;
            viewRef = new SoftReference<>(view);
            isAdding = flag;
        }

        @Override
        public void run() {

            // The post sits in finally, so an interrupted sleep still sends a step. Holding for
            // about one second posts roughly ten steps, until the range check in setAmount or a
            // tap-up sets stopped.
            while (!stopped) {
                try {
                    Thread.sleep(100);
                } catch (Exception exception) {
                } finally {
                    if (null != viewRef && null != viewRef.get()) {
                        Handler amountHandler = viewRef.get().handler;
                        amountHandler.sendEmptyMessage(isAdding ? 1 : 2);
                    }
                }
            }
        }
    }

    // If view was dettached from window, need stop repeating immediately
    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        stopRepeating();
    }

    public GestureDetector.SimpleOnGestureListener addGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {

            // Stopping the previous thread before replacing the field keeps at most one adding
            // thread posting steps.
            if (null != addRepeater) {
                addRepeater.stopped = true;
            }
            addRepeater = new RepeatThread(TKChangeRewardAmountView.this, true);
            addRepeater.start();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A confirmed single tap stops both repeaters, not only this button's.
            stopRepeating();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // This stops only the add repeater; a subtracting thread keeps running.
            if (null != addRepeater) {
                addRepeater.stopped = true;
            }
            return super.onSingleTapUp(e);
        }
    };

    public GestureDetector.SimpleOnGestureListener subGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {

            // This mirrors the add listener, but the new thread is created with false, so it posts
            // subtract messages.
            if (null != subRepeater) {
                subRepeater.stopped = true;
            }
            subRepeater = new RepeatThread(TKChangeRewardAmountView.this, false);
            subRepeater.start();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            stopRepeating();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (null != subRepeater) {
                subRepeater.stopped = true;
            }
            return super.onSingleTapUp(e);
        }
    };
}
