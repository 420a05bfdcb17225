/*
 * Checks the first screen after launch and where its three buttons lead, each test starting fresh
 * through start(). The hiragana and katakana buttons store mode 1 or 2 before the levels screen
 * opens. Back pops the screen that was pushed, and on the main screen itself it finishes the
 * activity.
 */
package ru.velrania.japanesealphabet;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import ru.velrania.japanesealphabet.fragments.AlphabetFragment;
import ru.velrania.japanesealphabet.fragments.LevelsFragment;
import ru.velrania.japanesealphabet.fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsMainScreenAndHiraganaOpensLevels() {
        start();

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) find(R.id.toolbar)).getTitle());
        assertTrue(screen() instanceof MainFragment);
        assertEquals("Hiragana", ((Button) find(R.id.hiragana_button)).getText().toString());
        assertEquals("Katakana", ((Button) find(R.id.katakana_button)).getText().toString());
        assertEquals("Alphabet", ((Button) find(R.id.alphabet_button)).getText().toString());
        // Unpaid and no bonus: the bonus button has slid in and the ad bar shows.
        assertEquals(View.VISIBLE, find(R.id.bonus_button).getVisibility());
        assertTrue(find(R.id.bonus_button).isEnabled());
        assertEquals(View.VISIBLE, find(R.id.adView_container).getVisibility());

        click(R.id.hiragana_button);
        assertTrue(screen() instanceof LevelsFragment);
        // Mode 1 in storage is what the levels and game screens read to show hiragana.
        assertEquals(1, storage().getInt("mode", 0));
    }

    @Test
    public void katakanaStoresMode2AndBackFromMainCloses() {
        start();
        click(R.id.katakana_button);
        assertEquals(2, storage().getInt("mode", 0));

        // The first back pops levels to main; the second, with nothing left to pop, finishes the
        // activity.
        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof MainFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alphabetButtonOpensTableAndBackReturnsToMain() {
        start();
        // The alphabet table is pushed like the levels screen, so one back returns to the main
        // screen.
        click(R.id.alphabet_button);
        assertTrue(screen() instanceof AlphabetFragment);
        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof MainFragment);
    }
}
