package com.sytevo.sdk.permission;

import java.util.List;

/**
 * Only onGranted must be implemented. Denials are ignored unless onDenied is overridden.
 */
public abstract class PermissionCallback {
    /**
     * 申请的所有权限全部允许后回调
     */
    public abstract void onGranted(List<String> permissions);

    /**
     * 申请本中的权限被拒绝后回调
     *
     * @param denied            被拒绝的权限列表
     * @param doNotAskAgainFlag 被拒绝的权限列表中是否包含被永久拒绝的权限
     */
    public void onDenied(List<String> denied, boolean doNotAskAgainFlag) {
    }
}
