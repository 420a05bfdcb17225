/*
 * Drives the home-screen widget provider through Robolectric's shadow widget host. The tests check
 * that the manifest registers the provider with the expected layout. They check that a widget
 * shows a kana from an unlocked question, shows romaji on tap, and shows a kana again after 1000
 * ms. They also check that the sound icon flips a stored flag for that widget, and that deleting
 * one widget removes only its own keys. Per-widget state lives in storage under "widget_",
 * "widget_mode_" and "widget_sound_" followed by the widget id.
 */
package ru.velrania.japanesealphabet;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.velrania.japanesealphabet.classes.SkWidgetProvider;
import ru.velrania.japanesealphabet.classes.models.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * The label with id update holds the shown kana or, after a tap, the romaji.
     */
    private String kana(int widgetId) {
        return ((TextView) host.getViewFor(widgetId).findViewById(R.id.update)).getText().toString();
    }

    /**
     * Both the hiragana and the katakana form of each question returned by getQuestions(1, 2) are
     * collected, so a widget showing either script passes.
     */
    private List<String> unlockedKana() {
        List<String> kana = new ArrayList<>();
        for (int id : storage().getQuestions(1, 2)) {
            Question question = storage().getQuestion(id);
            kana.add(question.getHiragana());
            kana.add(question.getKatakana());
        }
        return kana;
    }

    @Test
    public void manifestRegistersTheProviderWithItsLayout() throws Exception {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager()
                .queryBroadcastReceivers(update, PackageManager.GET_META_DATA);
        // The first receiver that resolves the update action in this package has to be the
        // provider class.
        assertEquals(SkWidgetProvider.class.getName(), receivers.get(0).activityInfo.name);
        // The provider's meta-data points to an XML resource. Its first start tag is the root
        // element, which carries initialLayout.
        XmlResourceParser info = context.getResources().getXml(
                receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (info.next() != XmlResourceParser.START_TAG) ;
        assertEquals(R.layout.widget_layout, info.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "initialLayout", 0));
    }

    @Test
    public void widgetShowsAnUnlockedKanaAndItsRomajiOnTap() {
        storage().saveHiraganaLevel(2);
        storage().saveKatakanaLevel(2);
        int widget = host.createWidget(SkWidgetProvider.class, R.layout.widget_layout);
        String shown = kana(widget);
        assertTrue(unlockedKana().contains(shown));
        // The "widget_" key holds the id of the question on screen, read before the tap so its
        // romaji can be compared.
        Question question = storage().getQuestion(storage().getInt("widget_" + widget, 0));

        host.getViewFor(widget).findViewById(R.id.update).performClick();
        idle(0);
        assertEquals(question.getRomaji(1), kana(widget));
        // After 1000 ms the romaji gives way to an unlocked kana again.
        idle(1000);
        assertTrue(unlockedKana().contains(kana(widget)));
    }

    @Test
    public void soundIconTogglesSound() {
        int widget = host.createWidget(SkWidgetProvider.class, R.layout.widget_layout);
        host.getViewFor(widget).findViewById(R.id.sound_image_view).performClick();
        idle(0);
        // The default true means this passes only if the key was written as false.
        assertFalse(storage().getBoolean("widget_sound_" + widget, true));
        host.getViewFor(widget).findViewById(R.id.sound_image_view).performClick();
        idle(0);
        // Here the default is false, so the second click must have saved true.
        assertTrue(storage().getBoolean("widget_sound_" + widget, false));
    }

    @Test
    public void deletingAWidgetDropsOnlyItsKeys() {
        int[] widgets = host.createWidgets(SkWidgetProvider.class, R.layout.widget_layout, 2);
        int removed = widgets[0];
        int kept = widgets[1];
        // A sound key is written only for the kept widget, so the last assertion shows it survives
        // the other widget's deletion.
        storage().saveBoolean("widget_sound_" + kept, false);
        // A newly created widget already has a non-zero question id stored.
        assertNotEquals(0, storage().getInt("widget_" + removed, 0));

        // The host forgets the widget, then tells the provider.
        ReflectionHelpers.<Map<Integer, ?>>getField(host, "widgetInfos").remove(removed);
        // The delete broadcast goes straight to the provider and carries only the removed widget's
        // id.
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, SkWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed);
        context.sendBroadcast(deleted);
        idle(0);

        assertFalse(storage().keyExists("widget_" + removed));
        assertFalse(storage().keyExists("widget_mode_" + removed));
        assertTrue(storage().keyExists("widget_" + kept));
        assertTrue(storage().keyExists("widget_mode_" + kept));
        assertTrue(storage().keyExists("widget_sound_" + kept));
    }
}
