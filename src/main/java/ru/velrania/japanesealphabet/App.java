/*
 * Initializes the shared SkAppStorage singleton with the application context once the process
 * starts.
 */
package ru.velrania.japanesealphabet;

import android.app.Application;

import ru.velrania.japanesealphabet.classes.SkAppStorage;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SkAppStorage.initInstance(getApplicationContext());
    }
}
