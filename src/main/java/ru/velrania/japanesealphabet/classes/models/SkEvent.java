/*
 * Event message made of an int type code and an untyped payload. The constants name the type codes
 * in numeric bands: navigation, game flow, billing and ad interface, and the video ad lifecycle.
 */
package ru.velrania.japanesealphabet.classes.models;

public class SkEvent {

    /**
     * These are plain int codes, and nothing here checks that they are unique, so a new code must
     * not reuse an existing number.
     */
    public static final int EVENT_LEVEL_SELECTED = 11;
    public static final int EVENT_MAIN_MENU = 21;
    public static final int EVENT_DETAIL = 50;
    public static final int EVENT_SYSTEM_ROMAJI_CHANGED = 60;

    public static final int EVENT_GAME_FRAGMENT_ENTER = 30;
    public static final int EVENT_GAME_FRAGMENT_LEAVE = 31;
    public static final int EVENT_GAME_FINISHED = 41;
    public static final int EVENT_GAME_REPLAY = 42;
    public static final int EVENT_GAME_PLAY_NEXT = 45;

    /**
     * Billing and ad interface codes sit in the 900 band.
     */
    public static final int EVENT_BILLING_BUTTON_CLICK = 901;
    public static final int EVENT_PAYMENTS_BUTTON = 902;
    public static final int EVENT_BILLING_PAYED = 911;
    public static final int EVENT_BILLING_ADDITIONAL_PAYED = 912;
    public static final int EVENT_BILLING_PAYED_RESET = 915;
    public static final int EVENT_UPDATE_AD_UI = 920;

    /**
     * Video ad lifecycle codes run consecutively from 1000 to 1009.
     */
    public static final int EVENT_VIDEO_AD_LOAD = 1000;
    public static final int EVENT_VIDEO_AD_LOADING = 1001;
    public static final int EVENT_VIDEO_AD_LOADED = 1002;
    public static final int EVENT_VIDEO_AD_REWARDED = 1003;
    public static final int EVENT_VIDEO_AD_SHOW = 1004;
    public static final int EVENT_VIDEO_AD_OPENED = 1005;
    public static final int EVENT_VIDEO_AD_STARTED = 1006;
    public static final int EVENT_VIDEO_AD_CLOSED = 1007;
    public static final int EVENT_VIDEO_AD_FAILED = 1008;
    public static final int EVENT_VIDEO_AD_COMPLETED = 1009;

    private int type;
    /**
     * The payload is stored as given and may be null; receivers must cast it according to the type
     * code.
     */
    private Object arg;

    public SkEvent(int type, Object arg) {
        this.type = type;
        this.arg = arg;
    }

    public int getType() {
        return type;
    }

    public Object getArg() {
        return arg;
    }
}
