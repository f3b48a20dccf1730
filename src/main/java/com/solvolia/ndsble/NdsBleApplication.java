/*
 * Sets up Realm when the process starts, before any screen or service runs.
 */
package com.solvolia.ndsble;

import android.app.Application;

import io.realm.Realm;

public class NdsBleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
