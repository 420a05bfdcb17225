package ru.velrania.japanesealphabet;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkEvents;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does (App from the manifest, then MainActivity) and closes it after
 * each test. The app's event bus is a process-wide singleton, so observers left by another test
 * are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void dropObservers() {
        SkEvents.getInstance().deleteObservers();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static SkAppStorage storage() {
        return SkAppStorage.getInstance();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        find(id).performClick();
        idle(1000);
    }
}
