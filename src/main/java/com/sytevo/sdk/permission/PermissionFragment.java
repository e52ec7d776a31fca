/*
 * Runs a permission request from a headless Fragment added to the activity, so the result comes
 * back to the fragment and not to the activity. launch picks a request code that no pending
 * fragment holds, stores it with the permissions in the arguments, sets the callback and adds the
 * fragment. onResume then asks once, and onRequestPermissionsResult sorts the answers into granted
 * or denied, frees the code, removes the fragment and calls the callback. Below Android 6.0 it
 * reports every permission granted without asking.
 */
package com.sytevo.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 创建一个没有界面的Fragment用来申请权限
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionFragment extends Fragment {

    private static final String REQUEST_CODE = "request_code";
    private static final String REQUEST_PERMISSIONS = "request_permissions";
    /**
     * Shared by all fragments, so pending requests get distinct codes in 0 to 255. A code is freed
     * when its own result arrives, or at once below 6.0.
     */
    private static final List<Integer> REQUEST_CODE_ARRAY = new ArrayList<>();
    /**
     * Set on the first onResume, so later resumes, such as the one after the system dialog closes,
     * do not ask again.
     */
    private boolean mPermissionRequestStart;
    /**
     * True only for fragments built by launch; a fragment the framework recreates through the
     * empty constructor keeps false and removes itself in onResume.
     */
    private boolean mRequestFlag;
    private PermissionCallback mCallBack;

    public static void launch(Activity activity, ArrayList<String> permissions, PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        int requestCode;
        do {
            // nextInt(256) gives 0 to 255, and the loop draws again until the code is not held by
            // a pending fragment.
            requestCode = new Random().nextInt((int) Math.pow(2, 8));
        } while (REQUEST_CODE_ARRAY.contains(requestCode));
        REQUEST_CODE_ARRAY.add(requestCode);
        bundle.putInt(REQUEST_CODE, requestCode);
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);
        fragment.setArguments(bundle);
        // Retaining the instance keeps the callback and the started flag across configuration
        // changes, so a rotation does not start a second request.
        fragment.setRetainInstance(true);
        fragment.setRequestFlag(true);
        fragment.setCallback(callback);
        fragment.attachActivity(activity);
    }

    public PermissionFragment() {
    }

    public void attachActivity(Activity activity) {
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    public void detachActivity(Activity activity) {
        activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }


    public void setRequestFlag(boolean flag) {
        mRequestFlag = flag;
    }

    public void setCallback(PermissionCallback callback) {
        this.mCallBack = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mRequestFlag) {
            detachActivity(getActivity());
            return;
        }
        if (mPermissionRequestStart) {
            return;
        }
        mPermissionRequestStart = true;
        requestPermission();
    }


    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        Bundle arguments = getArguments();
        Activity activity = getActivity();

        // Without arguments or an activity nothing is asked, the code stays in REQUEST_CODE_ARRAY
        // and no callback runs.
        if (arguments == null || activity == null) {
            return;
        }

        int requestCode = arguments.getInt(REQUEST_CODE);
        List<String> permissions = arguments.getStringArrayList(REQUEST_PERMISSIONS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer returns to this fragment's onRequestPermissionsResult with the same code.
            requestPermissions(permissions.toArray(new String[permissions.size()]),
                    requestCode);
            return;
        }

        REQUEST_CODE_ARRAY.remove(Integer.valueOf(requestCode));
        detachActivity(activity);
        if (mCallBack != null) {
            mCallBack.onGranted(permissions);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback so the destroyed fragment holds no reference to it and reports
        // nothing afterwards.
        mCallBack = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Bundle arguments = getArguments();
        Activity activity = getActivity();

        if (activity == null || arguments == null) {
            return;
        }

        // Results for other codes belong to other fragments and are left alone.
        if (requestCode != arguments.getInt(REQUEST_CODE)) {
            return;
        }

        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }

        // The code is freed and the fragment removed before any callback, so both happen even when
        // no callback is set.
        REQUEST_CODE_ARRAY.remove(Integer.valueOf(requestCode));
        detachActivity(activity);
        if (mCallBack == null) {
            return;
        }
        // Empty arrays mean the request was interrupted: it is reported as denied, not granted.
        if (grantResults.length == 0) {
            mCallBack.onDenied(arguments.getStringArrayList(REQUEST_PERMISSIONS), false);
            return;
        }

        if (deniedList.isEmpty()) {
            // onGranted gets the permissions the system returned, not the list from the arguments.
            mCallBack.onGranted(Arrays.asList(permissions));
        } else {
            // Turns true as soon as one denied permission has no rationale to show; with CAMERA
            // denied but still showing a rationale and RECORD_AUDIO denied without one, the flag
            // is true.
            boolean doNotAskAgainFlag = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String item : deniedList) {
                    doNotAskAgainFlag = !activity.shouldShowRequestPermissionRationale(item);
                    if (doNotAskAgainFlag) {
                        break;
                    }
                }
            }

            mCallBack.onDenied(deniedList, doNotAskAgainFlag);
        }
    }
}
