/*
 * Process-wide Observable that wraps an event code and payload in an SkEvent and delivers it at
 * once to every registered observer on the caller's thread.
 */
package ru.velrania.japanesealphabet.classes;

import java.util.Observable;

import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class SkEvents extends Observable {

    private static SkEvents mInstance = new SkEvents();

    public static SkEvents getInstance() {
        return mInstance;
    }

    public void sendEvent(int eventCode, Object data) {
        SkEvent skEvent = new SkEvent(eventCode, data);
        // Without setChanged, notifyObservers would skip all observers.
        setChanged();

        notifyObservers(skEvent);
    }
}
