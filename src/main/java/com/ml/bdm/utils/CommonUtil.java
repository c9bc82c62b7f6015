/*
 * Puts a Fragment into a container view of a FragmentActivity, either replacing the current one or
 * adding on top. Each change is recorded on the back stack, so Back undoes it.
 */
package com.ml.bdm.utils;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * @desc Fragment 跳转工具类
 *
 *
 */
public class CommonUtil {



    public static void startToFragment(FragmentActivity activity,int viewId,
                                       Fragment fragment){
        // Passes a null tag, so the fragment can be found by container id but not by tag.
        startToFragment(activity,viewId,fragment,null);
    }
    public static void startToFragment(FragmentActivity activity, int viewId,
                                       Fragment fragment, @Nullable String tag){
        FragmentManager manager=activity.getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(viewId,fragment,tag);
        // Each entry is named after the activity's class, so all entries from one activity share
        // that name.
        transaction.addToBackStack(activity.getClass().getName());
        // commit is asynchronous, so the fragment is not attached yet when this method returns.
        // Committing after the activity has saved its state throws IllegalStateException.
        transaction.commit();
    }

    public static void startToFragmentAdd(FragmentActivity activity, int viewId, Fragment fragment, @Nullable String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // add keeps the existing fragment in the container, so both views overlap until Back
        // removes the new one.
        transaction.add(viewId, fragment, tag);
        transaction.addToBackStack(activity.getClass().getName());
        transaction.commit();
    }

}
