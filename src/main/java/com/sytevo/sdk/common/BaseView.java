/*
 * Show/hide contract; implementers put their display logic in vShow and vDismiss.
 */
package com.sytevo.sdk.common;

/**
 * 显示与隐藏
 */
public interface BaseView {
    void vShow();

    void vDismiss();
}
