/*
 * Keeps a process-wide stack of open activities: pushActivity appends to the end, getTopActivity
 * reads the last entry, and finishActivity both finishes an activity and removes it from the
 * stack. exitApp and finishActivitiesUntil repeatedly finish whatever is on top, so each pass
 * shrinks the stack until it is empty or the wanted class is on top.
 */
package com.zalvafen.video.ar.utils;

import android.app.Activity;

import com.zalvafen.video.ar.activity.BaseActivity;

import java.util.Stack;

/**
 * Activity管理栈的工具类
 */
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Bottom is index 0; the most recently pushed activity is the last element.
     */
    private Stack<BaseActivity> activities = new Stack<BaseActivity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    /**
     * 删除指定的Activity
     *
     * @param activity 要删除的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    /**
     * 从栈顶向下遍历Activity，不做任何处理
     */
    public void traverseActivities() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.elementAt(i);
        }
    }

    /**
     * 获取栈顶端的Activity
     *
     * @return 栈顶端的Activity
     */
    public Activity getTopActivity() {
        Activity result = null;
        try {
            // On an empty stack lastElement throws, the trace is printed and null is returned, so
            // callers get null rather than an exception.
            result = activities.lastElement();
        } catch (Exception e) {
            e.printStackTrace();
            if (activities.size() > 0)
                result = activities.elementAt(activities.size() - 1 > 0 ? activities.size() - 1 : 0);
        }
        return result;
    }

    /**
     * 将Activity压入栈
     *
     * @param activity 要压入的Activity
     */
    public void pushActivity(BaseActivity activity) {
        activities.add(activity);
    }

    /**
     * 结束所有Activity，forceKill为true时同时结束当前进程
     */
    public void exitApp(boolean forceKill) {
        // Ends because finishActivity removes the top entry on each pass.
        while (activities.size() > 0) {
            finishActivity(getTopActivity());
        }
        if (forceKill) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 删除从栈首到已有activity 之间所有activity
     */
    public void finishActivitiesUntil(Class<?> activityClass) {

        while (activities.size() > 0) {
            // Matches the exact runtime class, not subclasses; if no entry matches, every activity
            // is finished and the stack ends empty.
            if (getTopActivity().getClass() == activityClass) {
                return;
            } else {
                finishActivity(getTopActivity());
            }
        }
    }

}
