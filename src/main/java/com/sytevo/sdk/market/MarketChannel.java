package com.sytevo.sdk.market;

import android.content.Context;

import java.util.Map;

/**
 * 渠道接入实现类接口, 需要重写的方法，子类根据所使用的渠道SDK的业务实现方法内容
 */
public interface MarketChannel {


    /**
     * 初始化方法，必须实现
     *
     * @param context 应用上下文
     */
    void init(Context context);
    /**
     * 角色登录
     *
     */
   void roleLogin( Map<String, Object> eventMap);

    /**
     * 角色升级
     *
     */
   void levelUp( Map<String, Object> eventMap);

    /**
     * 用户注册完成
     *
     */
    void register();

    /**
     * 用户登录完成
     *
     */
    void login();

    /**
     * 用户点击购买商品
     *
     */
    void purchase( Map<String, Object> eventMap);

    /**
     * 用户阅读隐私政策后同意隐私协议
     *
     */
    void onPrivacyAgreed();


}
