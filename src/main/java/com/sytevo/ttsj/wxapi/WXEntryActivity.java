/*
 * Inherits all callback handling from the base class and sits at the wxapi.WXEntryActivity path
 * that WeChat looks up.
 */
package com.sytevo.ttsj.wxapi;

import com.sytevo.sdk.wxapi.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
