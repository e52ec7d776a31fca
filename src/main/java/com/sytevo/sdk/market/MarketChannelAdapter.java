/*
 * Implements every MarketChannel method with an empty body, so a channel class can extend it and
 * override only the events it reports, while any call it does not override does nothing.
 */
package com.sytevo.sdk.market;

import android.content.Context;

import java.util.Map;

/**
 * 默认接口的空实现，子类只需根据所使用的渠道SDK的业务实现方法内容，不需要重写所有的方法
 */
public class MarketChannelAdapter implements MarketChannel {


    @Override
    public void init(Context context) {

    }

    @Override
    public void roleLogin( Map<String, Object> eventMap) {

    }

    @Override
    public void levelUp( Map<String, Object> eventMap) {

    }

    @Override
    public void register() {

    }

    @Override
    public void login() {

    }

    @Override
    public void purchase( Map<String, Object> eventMap) {

    }
    @Override
    public void onPrivacyAgreed() {

    }


}
