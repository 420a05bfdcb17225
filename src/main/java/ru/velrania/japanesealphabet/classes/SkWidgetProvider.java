/*
 * Drives a home-screen widget that shows one hiragana or katakana character for each widget
 * instance. Each instance keeps its state in SkAppStorage under "widget_<id>" for the question id,
 * "widget_mode_<id>" for the alphabet and "widget_sound_<id>" for the sound flag. onUpdate picks a
 * character for new widgets and draws them. A tap on the character sends ACTION_CLICK_NEXT back
 * here, which plays the sound if it is on, shows the romaji, picks the next character and redraws
 * after one second. A tap on the sound icon toggles the flag.
 */
package ru.velrania.japanesealphabet.classes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.List;
import java.util.Random;

import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.models.Question;

public class SkWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_CLICK_SOUND = "ru.velrania.japanesealphabet.widget.click_sound";
    public static final String ACTION_CLICK_NEXT = "ru.velrania.japanesealphabet.widget.click_next";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetID : appWidgetIds) {
            // A stored id of 0 means no character has been picked yet, so a new widget gets one
            // before it is drawn.
            int questionID = SkAppStorage.getInstance().getInt("widget_" + appWidgetID, 0);

            if (questionID == 0) {
                genNextValue(context, appWidgetID);
            }

            updateWidgetView(context, appWidgetID);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class sends the standard widget broadcasts on to onUpdate and onDeleted, and
        // the custom click actions are handled below.
        super.onReceive(context, intent);

        Bundle extras = intent.getExtras();
        if (extras == null) return;
        int appWidgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        String action = intent.getAction();
        if (action == null) return;

        if (action.equalsIgnoreCase(ACTION_CLICK_NEXT)) {
            if (appWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {

                int questionID = SkAppStorage.getInstance().getInt("widget_" + appWidgetID, 0);
                // A widget with no stored question ignores the tap.
                if (questionID == 0) return;

                {
                    Question question = SkAppStorage.getInstance().getQuestion(questionID);

                    boolean soundPlay = SkAppStorage.getInstance().getBoolean("widget_sound_" + appWidgetID, true);
                    if (soundPlay) {
                        // SkAudioControl keeps the stream of its first creation, so STREAM_RING
                        // applies only if the widget creates that instance first.
                        SkAudioControl.get(context, AudioManager.STREAM_RING)
                                .play(question.getFileName());
                    }

                    RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                    int romajiSystem = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_SYSTEM_ROMAJI, SkAppStorage.SYSTEM_HEPBURN);
                    updateView.setTextViewText(R.id.update, question.getRomaji(romajiSystem));
                    // Removing the click intent while the romaji shows means taps do nothing until
                    // the delayed redraw sets it again.
                    updateView.setOnClickPendingIntent(R.id.update, null);

                    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetID, updateView);
                }

                // The next id is stored now, while the view still shows the old character's romaji
                // until the redraw.
                genNextValue(context, appWidgetID);

                // postDelayed returns false when the message cannot be queued, and then the widget
                // is redrawn at once so it does not stay on the romaji.
                if (!new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateWidgetView(context, appWidgetID);
                    }
                }, 1000)) {
                    updateWidgetView(context, appWidgetID);
                }
            }
        } else if (action.equalsIgnoreCase(ACTION_CLICK_SOUND)) {
            if (appWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
                boolean soundPlay = SkAppStorage.getInstance().getBoolean("widget_sound_" + appWidgetID, true);
                SkAppStorage.getInstance().saveBoolean("widget_sound_" + appWidgetID, !soundPlay);

                updateWidgetView(context, appWidgetID);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SkAppStorage.getInstance().widgetUnusedKeysClear();
    }

    protected PendingIntent getSelfPendingIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as the request code gives each widget its own PendingIntent, because
        // intents that differ only in extras would otherwise share one.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
    }


    private void genNextValue(Context context, int appWidgetID) {
        Random r = new Random(new Date().getTime());
        int mode;
        List<Integer> questionsIDList;

        // A coin flip picks the alphabet, and the question ids come from SkAppStorage for 1 and
        // the player's level in that alphabet.
        if (r.nextBoolean()) {
            mode = SkAppStorage.HIRAGANA_MODE;
            questionsIDList = SkAppStorage.getInstance().getQuestions(
                    1,
                    SkAppStorage.getInstance().getHiraganaLevel());
        } else {
            mode = SkAppStorage.KATAKANA_MODE;
            questionsIDList = SkAppStorage.getInstance().getQuestions(
                    1,
                    SkAppStorage.getInstance().getKatakanaLevel());
        }

        SkUtils.shuffleGameList(questionsIDList);

        int questionID = SkAppStorage.getInstance().getInt("widget_" + appWidgetID, 0);
        int lastMode = SkAppStorage.getInstance().getInt("widget_mode_" + appWidgetID, 0);

        Question question;
        // This avoids repeating the shown character. For example, current id 5 in the same mode
        // with the list shuffled to [5, 2, 9] picks 9. With a one-element list the first and last
        // entries are the same, so it repeats.
        if (questionID == questionsIDList.get(0) && mode == lastMode) {
            question = SkAppStorage.getInstance().getQuestion(questionsIDList.get(questionsIDList.size() - 1));
        } else {
            question = SkAppStorage.getInstance().getQuestion(questionsIDList.get(0));
        }

        SkAppStorage.getInstance().putInt("widget_" + appWidgetID, question.getID());
        SkAppStorage.getInstance().putInt("widget_mode_" + appWidgetID, mode);
    }

    private void updateWidgetView(Context context, int appWidgetID) {
        int questionID = SkAppStorage.getInstance().getInt("widget_" + appWidgetID, 0);

        Question question = SkAppStorage.getInstance().getQuestion(questionID);
        int mode = SkAppStorage.getInstance().getInt("widget_mode_" + appWidgetID, 0);

        RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // setup text
        if (mode == SkAppStorage.HIRAGANA_MODE) {
            updateView.setTextViewText(R.id.update, question.getHiragana());
        } else {
            updateView.setTextViewText(R.id.update, question.getKatakana());
        }
        updateView.setOnClickPendingIntent(R.id.update,
                getSelfPendingIntent(context, appWidgetID, ACTION_CLICK_NEXT));

        // setup sound
        int btnSoundRes;
        // Sound defaults to on for a widget that has never toggled it.
        boolean soundPlay = SkAppStorage.getInstance().getBoolean("widget_sound_" + appWidgetID, true);
        if (soundPlay) btnSoundRes = R.drawable.ic_sound_on;
        else btnSoundRes = R.drawable.ic_sound_off;
        updateView.setImageViewBitmap(R.id.sound_image_view, BitmapFactory.decodeResource(context.getResources(), btnSoundRes));
        updateView.setOnClickPendingIntent(R.id.sound_image_view,
                getSelfPendingIntent(context, appWidgetID, ACTION_CLICK_SOUND));

        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetID, updateView);
    }

}
