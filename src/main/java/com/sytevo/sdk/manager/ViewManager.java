/*
 * Keeps a stack of BaseView dialogs so only the top one is visible, like an activity back stack.
 * show hides the current top and pushes the new view, and back pops the top and re-shows the one
 * below. dismiss hides the top without popping it so showLastView can bring it back, and
 * dismissAll hides and clears everything. Each stack change runs inside runOnUiThread on
 * SyteVoCore's main activity, which must exist before any method here is called.
 */
package com.sytevo.sdk.manager;

import android.app.Activity;

import com.sytevo.sdk.common.BaseView;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.entity.PayParams;
import com.sytevo.sdk.ui.CaptchaLoginDialog;
import com.sytevo.sdk.ui.OneKeyLoginDialog;
import com.sytevo.sdk.ui.PayDialog;
import com.sytevo.sdk.ui.PrivacyPolicyDialog;
import com.sytevo.sdk.ui.RealNameVerificationDialog;
import com.sytevo.sdk.ui.UserCenterDialog;

import java.util.Stack;

/**
 * 管理整个UI的显示, 符合Activity状态栈的模式(显示上一个状态)
 */
public class ViewManager {
    /**
     * 保存状态
     */
    private static final Stack<BaseView> sViews = new Stack<>();

    /**
     * All members are static, so no instance is ever needed.
     */
    private ViewManager() {
    }

    /**
     * 状态栈的出栈操作
     */
    public static void back() {
        // This early check skips posting work when nothing is shown.
        if (sViews.isEmpty()) {
            return;
        }
        // The pop runs later on the UI thread, so the stack is checked again there.
        SyteVoCore.getInstance().getMainActivity().runOnUiThread(() -> {
            if (sViews.isEmpty()) {
                return;
            }
            // With one view left, popping empties the stack, so there is nothing to re-show.
            if (sViews.size() == 1) {
                sViews.pop().vDismiss();
            } else {
                //出栈
                sViews.pop().vDismiss();
                //显示上一个视图
                sViews.peek().vShow();
            }
        });
    }

    public static void dismiss() {
        if (sViews.isEmpty()) {
            return;
        }

        // Posted to the UI thread and re-checked there, like back. The view stays on the stack.
        SyteVoCore.getInstance().getMainActivity().runOnUiThread(() -> {
            if (!sViews.isEmpty()) {
                sViews.peek().vDismiss();
            }
        });
    }

    public static void dismissAll() {
        SyteVoCore.getInstance().getMainActivity().runOnUiThread(() -> {
            // Every view is hidden before the stack is cleared, so none can be re-shown
            // afterwards.
            for (BaseView view : sViews) {
                view.vDismiss();
            }
            sViews.clear();
        });
    }

    /**
     * 页面跳转
     */
    public static void show(BaseView view) {
        SyteVoCore.getInstance().getMainActivity().runOnUiThread(() -> {
            if (!sViews.isEmpty()) {
                // The old top is hidden but kept on the stack, so back can re-show it.
                sViews.peek().vDismiss(); //消失最上面视图
            }
            sViews.add(view);
            view.vShow();
        });
    }

    //显示一键登陆界面
    public static void showOneKeyLoginDialog() {
        // Unlike the other dialogs, this one is a shared instance, so showing it twice pushes the
        // same object twice.
        ViewManager.show(OneKeyLoginDialog.getInstance());
    }

    //显示手机验证码登录界面
    public static void showCaptchaLoginDialog() {
        Activity act = SyteVoCore.getInstance().getMainActivity();
        ViewManager.show(new CaptchaLoginDialog(act));
    }

    //显示实名认证界面
    public static void showRealNameVerificationView() {
        Activity act = SyteVoCore.getInstance().getMainActivity();
        ViewManager.show(new RealNameVerificationDialog(act));
    }

    //隐私政策
    public static void showPrivacyPolicyDialog() {
        Activity act = SyteVoCore.getInstance().getMainActivity();
        ViewManager.show(new PrivacyPolicyDialog(act));
    }

    //开始支付
    public static void showPayDialog(PayParams params) {
        Activity act = SyteVoCore.getInstance().getMainActivity();
        ViewManager.show(new PayDialog(act, params));
    }

    //显示用户中心界面
    public static void showUserCenter() {
        Activity act = SyteVoCore.getInstance().getMainActivity();
        ViewManager.show(new UserCenterDialog(act));
    }

    /**
     * 显示上一个view
     */
    public static void showLastView() {
        // Re-shows the top without popping it, to undo a dismiss.
        SyteVoCore.getInstance().getMainActivity().runOnUiThread(() -> {
            if (!sViews.isEmpty()) {
                sViews.peek().vShow();
            }
        });
    }
}
