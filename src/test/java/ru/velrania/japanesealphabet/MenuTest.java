/*
 * Exercises the toolbar menu: the romaji system choice, the about dialog and sharing. choose fires
 * a menu item through the toolbar's menu and idles, as a tap would. romajiOfShi reads the second
 * romaji cell of table row 2, where し sits. answers collects the five level-1 button texts sorted,
 * so their order on screen does not matter. The system is stored under romaji_system as 1 or 2,
 * and the ru locale decides whether the choice is offered at all.
 */
package ru.velrania.japanesealphabet;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.velrania.japanesealphabet.fragments.AboutDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    private Menu menu() {
        return ((Toolbar) find(R.id.toolbar)).getMenu();
    }

    private void choose(int itemId) {
        menu().performIdentifierAction(itemId, 0);
        idle(1000);
    }

    private String romajiOfShi() {
        RecyclerView table = find(R.id.conrainer_recycler_view);
        return ((TextView) table.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.romaji_text_view_2)).getText().toString();
    }

    private List<String> answers() {
        String[] texts = new String[5];
        for (int i = 0; i < 5; i++) {
            texts[i] = ((Button) find(R.id.answers_linear_layout).findViewWithTag("answer_button_" + i)).getText().toString();
        }
        Arrays.sort(texts);
        return Arrays.asList(texts);
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianLocaleOffersTheSystemsAndEveryScreenFollowsAtOnce() {
        start();
        click(R.id.alphabet_button);
        assertTrue(menu().findItem(R.id.action_hepburn).isVisible());
        assertTrue(menu().findItem(R.id.action_hepburn).isChecked());
        assertEquals("shi", romajiOfShi());

        choose(R.id.action_polivanov);
        assertEquals(2, storage().getInt("romaji_system", 0));
        assertTrue(menu().findItem(R.id.action_polivanov).isChecked());
        assertEquals("си", romajiOfShi());

        activity.onBackPressed();
        idle(1000);
        click(R.id.hiragana_button);
        find(R.id.levels_grid_layout).findViewWithTag("level_1").performClick();
        idle(1000);
        assertEquals(Arrays.asList("а", "и", "о", "у", "э"), answers());

        choose(R.id.action_hepburn);
        assertEquals(1, storage().getInt("romaji_system", 0));
        assertEquals(Arrays.asList("a", "e", "i", "o", "u"), answers());
    }

    @Test
    @Config(qualifiers = "ru")
    public void practiceCardsFollowTheSystemAtOnce() {
        start();
        click(R.id.alphabet_button);
        ((RecyclerView) find(R.id.conrainer_recycler_view)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.text_view_1).performClick();
        idle(1000);

        choose(R.id.action_polivanov);
        ViewPager pager = find(R.id.questions_view_pager);
        List<String> romaji = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            romaji.add(((TextView) pager.getChildAt(i).findViewById(R.id.ramaji_text_view)).getText().toString());
        }
        assertTrue(romaji.toString(), romaji.contains("ка"));
        assertFalse(romaji.contains("ka"));
    }

    @Test
    public void otherLocalesHideTheSystemsAndFallBackToHepburn() {
        storage().setSystemRomaji(2);
        start();
        assertFalse(menu().findItem(R.id.action_polivanov).isVisible());
        assertEquals(1, storage().getSystemRomaji());
        assertEquals(1, storage().getInt("romaji_system", 0));
    }

    @Test
    public void aboutShowsVersionPurchaseButtonAndStoreLink() {
        start();
        choose(R.id.action_about);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AboutDialogFragment.TAG)).getDialog();
        assertEquals("1.3.2", ((TextView) dialog.findViewById(R.id.app_version_name_view)).getText().toString());
        Button donation = dialog.findViewById(R.id.fragment_about_donation_button);
        assertEquals(activity.getString(R.string.turn_off_ads), donation.getText().toString());
        assertTrue(donation.isEnabled());

        dialog.findViewById(R.id.google_play_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=ru.velrania.japanesealphabet", intent.getDataString());
    }

    @Test
    public void shareSendsTheAppNameAndLinkThroughAChooser() {
        start();
        choose(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=ru.velrania.japanesealphabet"));
    }
}
