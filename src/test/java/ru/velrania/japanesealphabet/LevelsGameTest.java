/*
 * Plays the level grid and the game screens end to end, finding the current question by matching
 * the shown text against every stored question in the given mode. Answer buttons are tagged
 * answer_button_0 to 9, and only shown ones count, so level 1 offers five answers and higher
 * levels ten. tapAnswer clicks the first shown button whose text does or does not equal the
 * question's romaji, then idles so the next question appears; playRound repeats this until the
 * finish screen replaces the game. finishLevel seeds mode, level and the saved level, then sends
 * the finished event directly to reach the result screen without playing.
 */
package ru.velrania.japanesealphabet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.Question;
import ru.velrania.japanesealphabet.classes.models.SkEvent;
import ru.velrania.japanesealphabet.fragments.FinishFragment;
import ru.velrania.japanesealphabet.fragments.GameFragment;
import ru.velrania.japanesealphabet.fragments.LevelsFragment;
import ru.velrania.japanesealphabet.fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelsGameTest extends AppTest {

    private void openLevels(int buttonId) {
        start();
        click(buttonId);
    }

    /**
     * Level cells are tagged level_1 to level_24 inside the grid.
     */
    private ImageView level(int level) {
        return find(R.id.levels_grid_layout).findViewWithTag("level_" + level);
    }

    private void openGame(int buttonId, int level) {
        openLevels(buttonId);
        level(level).performClick();
        idle(1000);
    }

    /**
     * Compares lock and star images by the resource id their drawable was created from.
     */
    private int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((Toolbar) find(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Mode is the number the hiragana (1) or katakana (2) button stores; if no stored question
     * shows the current text in that mode, the test fails with that text.
     */
    private Question current(int mode) {
        String shown = ((TextView) find(R.id.question_text_view)).getText().toString();
        for (int id : storage().getQuestions()) {
            Question question = storage().getQuestion(id);
            if (question.getByMode(mode).equals(shown)) return question;
        }
        throw new AssertionError("no question shows " + shown);
    }

    private int shownAnswerButtons() {
        int count = 0;
        for (int i = 0; i < 10; i++) {
            if (find(R.id.answers_linear_layout).findViewWithTag("answer_button_" + i).isShown()) count++;
        }
        return count;
    }

    private void tapAnswer(boolean right, int mode) {
        tapAnswer(current(mode), right, 700);
    }

    /**
     * Always compares against getRomaji(1), the system stored as 1. With millis 0 the click is not
     * followed by an idle, so the next question is still pending when the caller acts.
     */
    private void tapAnswer(Question question, boolean right, long millis) {
        String romaji = question.getRomaji(1);
        for (int i = 0; i < 10; i++) {
            Button button = find(R.id.answers_linear_layout).findViewWithTag("answer_button_" + i);
            if (button.isShown() && button.getText().toString().equals(romaji) == right) {
                button.performClick();
                if (millis > 0) idle(millis);
                return;
            }
        }
        throw new AssertionError("no answer button for " + romaji);
    }

    private void playRound(int mode) {
        // The cap of 40 taps makes a round that never ends fail the assertion below instead of
        // looping forever.
        for (int tap = 0; tap < 40 && screen() instanceof GameFragment; tap++) {
            tapAnswer(true, mode);
        }
        idle(1000);
        assertTrue(screen() instanceof FinishFragment);
    }

    @Test
    public void levelsAreOpenUpToTheStoredLevel() {
        // With level 3 stored, cells 1 to 3 show the open lock and have click listeners, while 4
        // to 24 show the lock and have none. performClick on cell 4 therefore returns false, and
        // the screen stays.
        storage().saveHiraganaLevel(3);
        openLevels(R.id.hiragana_button);
        assertTrue(screen() instanceof LevelsFragment);

        for (int i = 1; i <= 24; i++) {
            assertEquals(i <= 3 ? R.drawable.ic_lock_open : R.drawable.ic_lock, drawableOf(level(i)));
            assertEquals(i <= 3, level(i).hasOnClickListeners());
        }
        assertFalse(level(4).performClick());
        idle(1000);
        assertTrue(screen() instanceof LevelsFragment);

        level(2).performClick();
        idle(1000);
        assertTrue(screen() instanceof GameFragment);
        // Opening level 2 stores it under "level", titles the toolbar "Level 2" and shows all ten
        // answers.
        assertEquals(2, storage().getInt("level", 0));
        assertEquals("Level 2", title());
        assertEquals(10, shownAnswerButtons());
    }

    @Test
    public void katakanaLevelsFollowTheKatakanaLevel() {
        storage().saveHiraganaLevel(5);
        storage().saveKatakanaLevel(2);
        openLevels(R.id.katakana_button);
        assertTrue(level(2).hasOnClickListeners());
        assertFalse(level(3).hasOnClickListeners());
    }

    @Test
    public void roundOfLevel1UnlocksLevel2WithThreeStars() {
        // Level 1 hides the extra answer block. A round without mistakes raises only the hiragana
        // level, from 1 to 2, and keeps all three stars.
        openGame(R.id.hiragana_button, 1);
        assertEquals(5, shownAnswerButtons());
        assertEquals(View.GONE, find(R.id.block_for_10).getVisibility());
        assertEquals(1, current(1).getLevel());

        playRound(1);
        assertEquals(2, storage().getHiraganaLevel());
        assertEquals(1, storage().getKatakanaLevel());
        assertEquals(3, storage().getInt("stars", 0));
        assertEquals(R.drawable.ic_star_on, drawableOf(find(R.id.star_image_view_3)));
        assertEquals(View.VISIBLE, find(R.id.play_button).getVisibility());
    }

    @Test
    public void wrongTapCostsOneStarUntilTheRightAnswer() {
        openGame(R.id.katakana_button, 1);
        // The shown kana must differ between the two scripts to prove katakana mode. Two wrong
        // taps on the same question cost one star (3 to 2), so the loss counts once per question;
        // the round then ends with star 3 off.
        assertNotEquals(current(2).getKatakana(), current(2).getHiragana());

        tapAnswer(false, 2);
        tapAnswer(false, 2);
        assertEquals(2, storage().getInt("stars", 0));

        playRound(2);
        assertEquals(2, storage().getKatakanaLevel());
        assertEquals(1, storage().getHiraganaLevel());
        assertEquals(R.drawable.ic_star_on, drawableOf(find(R.id.star_image_view_2)));
        assertEquals(R.drawable.ic_star_off, drawableOf(find(R.id.star_image_view_3)));
    }

    @Test
    public void seenAnswerBlocksTheUnlock() {
        // Revealing the answer swaps the question text to romaji and restores the kana about a
        // second later. Revealing again and answering at once moves to the next question; the
        // further 400 ms passes the moment the restore would fire, and the new text must survive
        // it. A round with a reveal keeps the level at 1 and shows the eye instead of stars, with
        // no play button.
        openGame(R.id.hiragana_button, 1);
        Question question = current(1);

        find(R.id.view_answer_fab).performClick();
        assertEquals(question.getRomaji(1), ((TextView) find(R.id.question_text_view)).getText().toString());
        idle(1000);
        assertEquals(question.getHiragana(), ((TextView) find(R.id.question_text_view)).getText().toString());

        // The next question, shown before the revealed one's text comes back, keeps its text.
        find(R.id.view_answer_fab).performClick();
        tapAnswer(question, true, 700);
        String next = ((TextView) find(R.id.question_text_view)).getText().toString();
        assertNotEquals(question.getHiragana(), next);
        idle(400);
        assertEquals(next, ((TextView) find(R.id.question_text_view)).getText().toString());

        playRound(1);
        assertEquals(1, storage().getHiraganaLevel());
        assertEquals(View.VISIBLE, find(R.id.eye_image_view).getVisibility());
        assertEquals(View.GONE, find(R.id.star_image_view_1).getVisibility());
        assertEquals(View.GONE, find(R.id.play_button).getVisibility());
    }

    @Test
    public void backRightAfterAnAnswerLeavesTheGame() {
        // tapAnswer with 0 ms leaves the move to the next question pending when back is pressed,
        // and the game still closes to the levels screen.
        openGame(R.id.hiragana_button, 1);
        tapAnswer(current(1), true, 0);
        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof LevelsFragment);

        // Back after the last of level 1's ten right answers keeps the unlock but opens no result.
        level(1).performClick();
        idle(1000);
        for (int tap = 0; tap < 10; tap++) tapAnswer(true, 1);
        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof LevelsFragment);
        assertEquals(2, storage().getHiraganaLevel());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void questionTextSizeIsGivenInScaledPixels() {
        openGame(R.id.hiragana_button, 1);
        TextView question = find(R.id.question_text_view);
        // 20sp is 40px here; one kana fits far below the view's height, so it gets near 40px.
        question.setTextSize(20);
        assertEquals(39, question.getTextSize(), 0);
    }

    @Test
    public void noLevelAboveTheLastIsStored() {
        // Saving 25, above the last level 24, returns 24, yet the stored level stays 10.
        storage().saveHiraganaLevel(10);
        assertEquals(24, storage().saveHiraganaLevel(25));
        assertEquals(10, storage().getHiraganaLevel());
    }

    private void finishLevel(int level) {
        storage().putInt("mode", 1);
        storage().putInt("level", level);
        storage().saveHiraganaLevel(level);
        start();
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_FINISHED, null);
        idle(1000);
        assertTrue(screen() instanceof FinishFragment);
    }

    @Test
    public void resultReplaysOrPlaysTheNextLevel() {
        // From level 5's result, replay reopens level 5. A second finished event then leads to
        // play, which opens level 6 and saves 6 as the hiragana level.
        finishLevel(5);
        assertEquals(View.GONE, find(R.id.last_level_linear_layout).getVisibility());
        click(R.id.replay_button);
        assertTrue(screen() instanceof GameFragment);
        assertEquals("Level 5", title());

        SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_FINISHED, null);
        idle(1000);
        click(R.id.play_button);
        assertTrue(screen() instanceof GameFragment);
        assertEquals("Level 6", title());
        assertEquals(6, storage().getHiraganaLevel());
    }

    @Test
    public void lastLevelShowsItsBlockInsteadOfPlay() {
        // Level 24 is the last one, so its result shows the last level block and no play button.
        finishLevel(24);
        assertEquals(View.VISIBLE, find(R.id.last_level_linear_layout).getVisibility());
        assertEquals(View.GONE, find(R.id.play_button).getVisibility());
    }

    @Test
    public void backAndUpLeadFromResultAndGameToLevelsAndOn() {
        // The result's Up returns to the levels screen, back from a game returns to levels, and Up
        // from levels returns to the main screen.
        finishLevel(3);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle(1000);
        assertTrue(screen() instanceof LevelsFragment);

        level(2).performClick();
        idle(1000);
        assertTrue(screen() instanceof GameFragment);
        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof LevelsFragment);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle(1000);
        assertTrue(screen() instanceof MainFragment);
        assertNotNull(find(R.id.hiragana_button));
    }
}
