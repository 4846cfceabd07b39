/*
 * Tracks the activity last started or resumed and, each time the whole process comes to the
 * foreground, asks AdSDKApi to show the FULL_EXIT ad on it unless an ad is already up.
 */
package org.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.Constants;
import org.GlobalApplication;

public class LifecycleManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final GlobalApplication application;

    /**
     * Registers for both activity and process callbacks here, so each construction adds another
     * registration.
     */
    public LifecycleManager(GlobalApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        Constants.currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {

        Constants.currentActivity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Any destroyed activity clears the field, even one that was not current, so onStart shows
        // nothing until another activity starts or resumes.
        Constants.currentActivity = null;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        if (Constants.currentActivity != null && !Constants.isShowAd) {

            // AdSDKApi.showAd itself returns early while Constants.isVip is true.
            AdSDKApi.getInstance().showAd(Constants.currentActivity, AdSDKApi.FULL_EXIT);

        }

    }

}
