package com.brarolia.mzzj.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live screens: BaseActivity adds each screen on create and removes it on destroy.
 * Lets a screen finish others by class, finish all, or go back to a screen lower in the stack.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    private AppManager() {
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every screen of class {@code cls}. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAllActivity() {
        finishAll();
    }

    /** Finishes every screen that is not of class {@code cls}. */
    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes the screens above the topmost screen of class {@code cls}, so that it shows again.
     * With no such screen in the stack, every screen is finished.
     */
    public void finishToActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) break;
            activities.remove(i);
            activity.finish();
        }
    }

    public void backToActivity(Class<?> cls) {
        finishToActivity(cls);
    }

    public void popTo(Class<?> cls) {
        finishToActivity(cls);
    }

    public void returnTo(Class<?> cls) {
        finishToActivity(cls);
    }

    public void returnToActivity(Class<?> cls) {
        finishToActivity(cls);
    }
}
