/*
 * Extends the base floating menu with a wallet button and, in dialog mode, a "jump" text view that
 * bounces. getLeftMenuView and getRightMenuView fetch the wallet button. initMenus registers it
 * under MENU_ITEM_WALLET, disposeItems initialises that item, and setupView attaches this class as
 * its click listener. After base initialisation, initAnim builds a two-step scale animation on
 * jumpView. Each run ends by posting a delayed message that replays it three seconds later.
 * refreshView restarts the bounce, and dismiss drops any pending replay.
 */
package com.selvora.sdk.floatView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.selvora.common.ResLoader;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.sdk.IPromotionUI;
import com.selvora.sdk.PromotionActionCode;

import java.util.Map;

public class YJPromotionMenu extends YJMenu {

    /* 积分钱包 */
    private RadioButton mRbtnWallet;

    /**
     * Found only in dialog mode; otherwise it stays null and all animation code skips its work.
     */
    private View jumpView;

    /**
     * Built once in initAnim and rewound by restartAnim on each replay.
     */
    private AnimationSet animation;
    /**
     * Any message replays the bounce; initAnim's listener posts what = 0 with a 3000 ms delay.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            restartAnim();
        }
    };

    public YJPromotionMenu(Context context, PopupWindow.OnDismissListener dismissListener, IFloatView dv, int locationType) {
        super(context, dismissListener, dv, locationType);
    }

    public YJPromotionMenu(Context context, PopupWindow.OnDismissListener dismissListener, IFloatView dv, int locationType, int showMode) {
        super(context, dismissListener, dv, locationType, showMode);
    }

    @Override
    protected void setupView(){
        // mRbtnWallet is assigned only in getLeftMenuView or getRightMenuView, so one of them must
        // have run first or this call throws NullPointerException.
        mRbtnWallet.setOnClickListener(this);
        super.setupView();
    }

    @Override
    protected View getMenuLayout() {
        ResLoader loader = ResLoader.get(context);
        View v;
        // Dialog mode reuses the dialog view and looks for the jump text inside it; other modes
        // inflate a side background layout instead.
        if (getShowMode() == DIALOG) {
            v= getDialogView();
            // Lookup failures are swallowed, which leaves jumpView null and the menu without a
            // bounce.
            try {
                jumpView=v.findViewById(loader.id("hx_iv_wallet_jump_text"));
            }catch (Exception ex){}
        } else {
            // Any locationType other than LOCATION_RIGHT gets the left layout.
            String layoutid = "yj_pro_floatview_left_bg";
            if (locationType == YJFloatView.LOCATION_RIGHT) {
                layoutid = "yj_pro_floatview_right_bg";
            }

            v = LayoutInflater.from(context).inflate(loader.layout(layoutid),
                    null, false);
        }
        return v;
    }

    @Override
    protected String getDialogLayoutName() {
        return "yj_pro_view_floatview_menu_dialog";
    }



    @Override
    public void onClick(View v) {
        // Outside dialog mode every click first dismisses the popup, and this class's dismiss also
        // cancels the pending bounce replay.
        if (getShowMode() != DIALOG) {
            dismiss();
        }
        // The wallet request is sent with no arguments.
        if (v == mRbtnWallet) {// 积分钱包
            // 进入积分钱包
            sendAction(PromotionActionCode.ACTION_REQUEST_GOTO_MY_WALLET, null);
        } else if (mBtnClose != null && v == mBtnClose) { // 关闭菜单
            // Only reached when a close button exists and was the one clicked; other views fall
            // through to the base handler.
            close();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected View getRightMenuView() {
        View rv = super.getRightMenuView();
        ResLoader loader = ResLoader.get(context);
        int rbtnid = loader.id("yj_rbtn_float_wallet_right");
        // Both side views write the same field, so the side built last decides which button is
        // registered and listened to.
        mRbtnWallet = rv.findViewById(rbtnid);
        return rv;
    }

    @Override
    protected View getLeftMenuView() {
        View rv = super.getLeftMenuView();
        ResLoader loader = ResLoader.get(context);
        int rbtnid = loader.id("yj_rbtn_float_wallet_left");
        mRbtnWallet = rv.findViewById(rbtnid);
        return rv;
    }

    @Override
    protected void disposeItems() {
        super.disposeItems();
        // The wallet item is initialised after the base items.
        initItem(IPromotionUI.MENU_ITEM_WALLET);
    }

    @Override
    protected Map<Integer, View> initMenus() {
        Map<Integer, View> menuMaps = super.initMenus();

        // The map entry ties the wallet button to its item id; the value is null if neither side
        // view has been built.
        menuMaps.put(IPromotionUI.MENU_ITEM_WALLET, mRbtnWallet);
        return menuMaps;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // When the gzh button is hidden, the jump text is centred horizontally, but only when its
        // params are FrameLayout params; setLayoutParams applies the change.
        if(mRbtnGzh != null && mRbtnGzh.getVisibility() == View.GONE && jumpView != null){
           ViewGroup.LayoutParams params=jumpView.getLayoutParams();
            if(params instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            }
            jumpView.setLayoutParams(params);
        }
        // Each refresh starts the bounce again from the beginning.
        restartAnim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A dismissed menu is not shown again, so its pending replay goes with it.
        handler.removeCallbacksAndMessages(null);
    }

    private void restartAnim(){
        // A replay still pending would restart this run early.
        handler.removeMessages(0);
        if(animation!=null && jumpView!=null){
            animation.reset();
            jumpView.startAnimation(animation);
        }
    }

    private void initAnim() {
        if(jumpView!=null){
            // The false argument lets each child keep its own interpolator.
            animation=new AnimationSet(false);
            ScaleAnimation scaleAnimation;
            // First step, around the view centre: x from 0.8 to 1 and y from 0.1 to 1.6, over 300
            // ms, decelerating, and it holds its end state.
            scaleAnimation = new ScaleAnimation(0.8f, 1, 0.1f, 1.6f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);

            // Second step: x stays at 1 and y goes from 1.6 back to 1 over 300 ms, holding its end
            // state.
            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 1f, 1.6f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setStartTime(300);
            scaleAnimation2.setDuration(300);
            scaleAnimation2.setFillAfter(true);
            animation.addAnimation(scaleAnimation);
            animation.addAnimation(scaleAnimation2);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Waits 3000 ms and then replays through the handler, giving a cycle of
                    // bounce, three-second pause, bounce.
                    handler.sendEmptyMessageDelayed(0,3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The first run starts immediately; later runs come from the handler or refreshView.
            jumpView.startAnimation(animation);
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Runs after super.afterInit(); if jumpView is still null at that point, no animation is
        // built and restartAnim does nothing.
        initAnim();
    }
}
