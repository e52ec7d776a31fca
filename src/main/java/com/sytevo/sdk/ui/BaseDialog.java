/*
 * Abstract base for the SDK's full-screen, non-cancellable dialogs. The constructor inflates the
 * layout a subclass names in getLayoutId(), makes the window full screen and wires the shared
 * header: back calls ViewManager.back() and close calls ViewManager.dismiss(). Subclass setup in
 * init() waits until the window attaches. vShow() records an sdk_view_show event carrying the
 * concrete class's simple name before it shows the dialog.
 */
package com.sytevo.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.common.BaseView;
import com.sytevo.sdk.manager.EventManager;
import com.sytevo.sdk.manager.ViewManager;
import com.sytevo.sdk.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDialog extends Dialog implements BaseView {
    protected ImageView backIv;
    protected ImageView logoIv;
    protected ImageView closeIv;
    protected TextView titleTv;

    public BaseDialog(Context context) {
        // getLayoutId() runs here, inside the superclass constructor and before any subclass field
        // is initialised, so implementations must return a value that does not depend on instance
        // fields.
        super(context, R.style.SyteVoTransparentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        ScreenUtils.fullScreen(getWindow());
        initHeader();

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init() runs when the window attaches rather than in the constructor, so subclass setup
        // happens once show() has attached the dialog.
        init();
    }

    private void initHeader() {
        backIv = findViewById(R.id.iv_back);
        logoIv = findViewById(R.id.iv_logo);
        closeIv = findViewById(R.id.iv_close);
        titleTv = findViewById(R.id.tv_title);

        // Every layout from getLayoutId() must contain iv_back and iv_close, because listeners are
        // set on them with no null check; subclasses can replace the back action through
        // setBackClickListener.
        setBackClickListener(view -> ViewManager.back());
        closeIv.setOnClickListener(view -> ViewManager.dismiss());
    }

    protected void setTitle(String title) {
        titleTv.setText(title);
    }

    protected void setBackVisible(boolean visible) {
        backIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setLogoVisible(boolean visible) {
        logoIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        backIv.setOnClickListener(listener);
    }

    protected void setCloseVisible(boolean visible) {
        closeIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The id must exist in the current layout, since the found view is used without a null check.
     */
    protected void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        view.setOnClickListener(listener);
    }

    abstract protected int getLayoutId();

    abstract protected void init();

    @Override
    public void vDismiss() {
        dismiss();
    }

    @Override
    public void vShow() {
        Map<String, Object> params = new HashMap<>();
        params.put("viewName", getClass().getSimpleName());
        EventManager.sharedInstance().track("sdk_view_show", params);
        show();
    }
}
