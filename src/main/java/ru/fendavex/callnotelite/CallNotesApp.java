/*
 * Application class that keeps itself and a dependency-injection component in static fields, both
 * set once in onCreate, for code that is handed no context or injector.
 */
package ru.fendavex.callnotelite;

import android.app.Application;
import android.content.Context;

import ru.fendavex.callnotelite.dependency.AppComponent;
import ru.fendavex.callnotelite.dependency.AppModule;
import ru.fendavex.callnotelite.dependency.DaggerAppComponent;

public class CallNotesApp extends Application {
    private static CallNotesApp sInstance;
    private static AppComponent sAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The module receives this application; until this line runs, both static getters return
        // null.
        sAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }

    public static Context getAppContext() {
        return sInstance;
    }
}
