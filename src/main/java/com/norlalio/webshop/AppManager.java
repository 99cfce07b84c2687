/*
 * Keeps one shared, lazily created stack that activities are pushed onto and removed from; nothing
 * shown here reads it back.
 */
package com.norlalio.webshop;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的Activity栈
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry only; an activity that was never added leaves the stack
        // unchanged.
        activityStack.remove(activity);
    }
}
