package utils;

import android.app.Activity;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tools.ToastUtil;

/**
 * The open screens in the order they were created; the last one is the current screen.
 */
public class AppManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns null when no screen is open.
     */
    public static Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Simple class name of the current screen, or "" when none is open.
     */
    public static String getCurrentActivityName() {
        Activity activity = currentActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    /**
     * Finishes every open screen of the guide (package com.belvevex.network.activity.guide).
     */
    public static void exitGuide() {
        for (Activity activity : new ArrayList<>(activities)) {
            if ("com.belvevex.network.activity.guide".equals(activity.getClass().getPackage().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * Tells the user on the current screen that the request failed and hides its loading dialog.
     */
    public static void onRequestFailed() {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        ToastUtil.show(activity, "请求失败，请重试");
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }
}
