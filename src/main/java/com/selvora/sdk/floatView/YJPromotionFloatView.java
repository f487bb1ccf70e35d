/*
 * Shows a single shared floating icon that pulses its opacity while its background is anything but
 * the normal icon. createView inflates the layout once, picks up floatView, sizes its red point
 * and border, and builds two one-second alpha animations. onBackgroundChanged records the current
 * icon and either stops the pulse or starts the fade-in. Each animation's end posts a message to
 * mHandler, and dealMessage answers it by starting the opposite animation, so the cycle keeps
 * itself going. Clicks go to a menu click listener that is built lazily.
 */
package com.selvora.sdk.floatView;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.selvora.common.ResLoader;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.sdk.floatView.listener.YJPromotionFloatMenuClickListener;

public class YJPromotionFloatView extends YJFloatView {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static YJPromotionFloatView mInstance;
    /**
     * Posted to mHandler when an animation ends; dealMessage alternates on these two codes.
     */
    public static final int MSG_TRAP_IN_ANIM_END = 9;
    public static final int MSG_TRAP_OUT_ANIM_END = 10;

    /**
     * Last icon passed to onBackgroundChanged; the pulse keeps running only while this differs
     * from getNormalIconId().
     */
    private int backgroundIcon;
    private Animation mInAnimation;
    private Animation mOutAnimation;

    @Override
    protected void dealMessage(Message msg) {
        // Each end message starts the other animation: in (0.4 to 1.0) then out (1.0 to 0.4), 2000
        // ms per full cycle. Once backgroundIcon equals the normal icon, neither branch starts a
        // new animation and the chain stops.
        switch (msg.what) {
            case MSG_TRAP_IN_ANIM_END:// 动画进入结束 切换动画变为动画出去
                if (backgroundIcon != getNormalIconId()
                        && mOutAnimation != null
                        && floatView != null) {
                    startFloatViewAnimation(mOutAnimation);
                }
                break;
            case MSG_TRAP_OUT_ANIM_END:// 动画出去结束切换动画变为动画进入
                if (backgroundIcon != getNormalIconId()
                        && mInAnimation != null
                        && floatView != null) {
                    startFloatViewAnimation(mInAnimation);
                }
                break;
        }
    }

    public static YJPromotionFloatView getInstance(){
        if(mInstance == null){
            mInstance = new YJPromotionFloatView();
        }
        return mInstance;
    }

    private YJPromotionFloatMenuClickListener mFloatViewOnClickListener;

    /**
     * Both toolbar sides use the same small drawable.
     */
    @Override
    protected int getLeftToolBarIconId() {
        ResLoader loader = ResLoader.get(context);
        return loader.drawable("hx_icon_floatview_red_packet_small");
    }

    @Override
    protected int getRightToolBarIconId() {
        ResLoader loader = ResLoader.get(context);
        return loader.drawable("hx_icon_floatview_red_packet_small");
    }

    @Override
    protected int getNormalIconId() {
        ResLoader loader = ResLoader.get(context);
        return loader.drawable("hx_icon_floatview_red_packet");
    }

    @Override
    public IFloatViewClickListener getFloatViewClickListener() {
        // Built once and cached, with the handler, this view and parentView; setActionListener is
        // called only here, when the listener is first built.
        if (mFloatViewOnClickListener == null) {
            mFloatViewOnClickListener = new YJPromotionFloatMenuClickListener(
                    context, mHandler, this, parentView);
            mFloatViewOnClickListener.setActionListener(actionListener);
        }
        return mFloatViewOnClickListener;
    }

    @Override
    protected int getInitialY() {
        // Starts a quarter of the way down the screen; for example, screenHeight 1920 gives 480.
        return screenHeight * 1 / 4;
    }

    @Override
    protected View createView() {
        // When getFloatLayout() already returns a view, it is returned as is and none of the setup
        // below runs, including initAnimations.
        View layout = getFloatLayout();
        if (layout == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            ResLoader loader = ResLoader.get(context);
            int layoutId = loader.layout("hx_red_packet_floatwindow");
            layout = layoutInflater.inflate(layoutId, null, false);

            int floatViewWidgetId = loader.id("img_floatwindows");
            floatView = layout.findViewById(floatViewWidgetId);

            final float density = context.getResources().getDisplayMetrics().density;
            // Half a dp, truncated to whole pixels: density 3.0 gives (int) 1.5 = 1, and density
            // 1.0 gives 0.
            int position = (int) (density * 0.5f);
            updateRedPointPosition(position, position);
            // Assumes the img_floatwindows widget is a TipRadioButton; any other view type throws
            // ClassCastException here.
            TipRadioButton tipRadioButton = (TipRadioButton) floatView;
            // A 1 dp border in pixels, truncated; density 2.75 gives 2.
            tipRadioButton.setBorderSize((int) (density * 1));
            //开启动画
            initAnimations();
        }
        return layout;
    }

    private void initAnimations() {
        // Fades from 40% to full opacity in 1000 ms; when it ends, the listener posts
        // MSG_TRAP_IN_ANIM_END.
        mInAnimation = new AlphaAnimation(0.4f, 1.0f);
        mInAnimation.setDuration(1000);
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next animation is started from the handler message and not directly inside
                // this callback.
                Message msg = new Message();
                msg.what = MSG_TRAP_IN_ANIM_END;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The reverse fade, from full opacity to 40% in 1000 ms, which posts MSG_TRAP_OUT_ANIM_END
        // when it ends.
        mOutAnimation = new AlphaAnimation(1.0f, 0.4f);
        mOutAnimation.setDuration(1000);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Message msg = new Message();
                msg.what = MSG_TRAP_OUT_ANIM_END;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only attaches the fade-in; the pulse actually starts when onBackgroundChanged calls
        // startFloatViewAnimation.
        floatView.setAnimation(mInAnimation);
    }

    @Override
    protected void handleFloatViewEnlarge() {
        super.handleFloatViewEnlarge();
        // After the base enlarge handling, a click is simulated so the view's click listener runs.
        floatView.performClick();
    }

    private void clearFloatViewAnimation() {
        if (floatView != null  && floatView.getAnimation() != null) {
            floatView.clearAnimation();
        }
    }

    private void startFloatViewAnimation(Animation animation) {
        if (animation != null && floatView != null) {
            // The same Animation objects are reused for every cycle, so each one is rewound before
            // it starts again.
            animation.reset();
            floatView.startAnimation(animation);
        }
    }

    @Override
    protected void onBackgroundChanged(int backgroundIcon) {
        this.backgroundIcon = backgroundIcon;
        // The normal icon clears any running animation; any other icon starts the fade-in, which
        // then loops through dealMessage. If this runs before createView, mInAnimation is still
        // null and nothing starts.
        if (backgroundIcon == getNormalIconId()) {
            clearFloatViewAnimation();
        } else {
            startFloatViewAnimation(mInAnimation);
        }
    }
}
