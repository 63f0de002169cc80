/*
 * Tracks every live activity through lifecycle callbacks registered in onCreate, and holds the
 * logged-in user in a static field. Any code can read the application, its context or the user
 * without holding a reference. clearActivity finishes all tracked activities at once. getContext
 * works only after onCreate has set the static instance.
 */
package com.telrelix.huiworker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.telrelix.huiworker.model.ModelUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the logged-in user and the open activities, so that logging out can
 * close them all.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getApplication and getContext see null before that.
     */
    private static BaseApplication application;
    private static ModelUser user;
    /**
     * The callbacks below add and remove entries, so it holds exactly the activities created and
     * not yet destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static ModelUser getCurrentUser() {
        return user;
    }

    /**
     * Passing null clears the user; it lives only in memory, so it is gone when the process ends.
     */
    public static void setUser(ModelUser modelUser) {
        user = modelUser;
    }

    /**
     * Finishes every open activity.
     */
    public void clearActivity() {
        // Iterates a copy so that removals by onActivityDestroyed cannot change the list being
        // looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing now empties the list before the finished activities are destroyed; their later
        // remove calls then find nothing.
        activities.clear();
    }
}
