/*
 * Drives the alphabet table and the practice screen it opens through the base class's helpers
 * (start, click, find, idle, screen, storage). row scrolls the recycler to an index and lets the
 * main looper run for 100 ms so that row's holder exists before it is read, and cell reads one
 * TextView of that row. openTable and openPracticeOnKa chain these steps, so each test starts from
 * a known screen. Each step relies on the previous idle having settled pending fragment
 * transactions and layout.
 */
package ru.velrania.japanesealphabet;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import ru.velrania.japanesealphabet.fragments.AlphabetFragment;
import ru.velrania.japanesealphabet.fragments.DetailAlphabetFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AlphabetTest extends AppTest {

    /**
     * Rows that are not laid out have no view holder, so findViewHolderForAdapterPosition would
     * return null and reading itemView would throw; the scroll and idle prevent that.
     */
    private View row(int index) {
        RecyclerView table = find(R.id.conrainer_recycler_view);
        table.scrollToPosition(index);
        idle(100);
        return table.findViewHolderForAdapterPosition(index).itemView;
    }

    private String cell(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    private void openTable() {
        start();
        click(R.id.alphabet_button);
        assertTrue(screen() instanceof AlphabetFragment);
    }

    /**
     * Row 1's first cell is か (the card checked below reads "ka"), so the practice screen opens on
     * that kana.
     */
    private void openPracticeOnKa() {
        openTable();
        row(1).findViewById(R.id.text_view_1).performClick();
        idle(1000);
        assertTrue(screen() instanceof DetailAlphabetFragment);
    }

    @Test
    public void tableShowsKanaWithRomajiAndRemembersTheTab() {
        openTable();
        assertEquals(27, ((RecyclerView) find(R.id.conrainer_recycler_view)).getAdapter().getItemCount());
        int[] kana = {R.id.text_view_1, R.id.text_view_2, R.id.text_view_3, R.id.text_view_4, R.id.text_view_5};
        int[] romaji = {R.id.romaji_text_view_1, R.id.romaji_text_view_2, R.id.romaji_text_view_3,
                R.id.romaji_text_view_4, R.id.romaji_text_view_5};
        String[] expectedKana = {"あ", "い", "う", "え", "お"};
        String[] expectedRomaji = {"a", "i", "u", "e", "o"};
        // Row 0 is the vowel row; each of its five cells pairs a kana view with its own romaji
        // view, and both are compared by index.
        for (int i = 0; i < 5; i++) {
            assertEquals(expectedKana[i], cell(0, kana[i]));
            assertEquals(expectedRomaji[i], cell(0, romaji[i]));
        }
        // The row of や, ゆ, よ leaves the second and fourth cells empty.
        assertEquals("や", cell(7, R.id.text_view_1));
        assertEquals("", cell(7, R.id.text_view_2));
        assertEquals("ゆ", cell(7, R.id.text_view_3));

        ((TabLayout) find(R.id.tab_layout)).getTabAt(1).select();
        idle(1000);
        assertEquals("ア", cell(0, R.id.text_view_1));

        // Leaving the table and opening it again must restore tab 1 and its katakana contents.
        activity.onBackPressed();
        idle(1000);
        click(R.id.alphabet_button);
        assertEquals(1, ((TabLayout) find(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("ア", cell(0, R.id.text_view_1));
    }

    @Test
    public void tappedKanaOpensPracticeOnIt() {
        openPracticeOnKa();
        ViewPager pager = find(R.id.questions_view_pager);
        // The pager holds 104 cards and opens on the tapped kana. The five vowels take indexes 0
        // to 4, so か lands on index 5.
        assertEquals(104, pager.getAdapter().getCount());
        assertEquals(5, pager.getCurrentItem());

        // ViewPager keeps only nearby pages as children, so the loop searches them for the "ka"
        // card instead of using an index; if none matches, card stays null and the next line
        // throws.
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView romaji = pager.getChildAt(i).findViewById(R.id.ramaji_text_view);
            if (romaji.getText().toString().equals("ka")) card = pager.getChildAt(i);
        }
        TextView kana = card.findViewById(R.id.question_text_view);
        assertEquals("か", kana.getText().toString());
        assertEquals(View.VISIBLE, kana.getVisibility());

        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof AlphabetFragment);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; the event comes from MotionEvent's pool, so it is recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Makes one drag that goes down at (10,10), moves eight times in steps of (10,8) to (90,74)
     * and lifts there, so the canvas sees a stroke with length on both axes.
     */
    private static void stroke(View canvas) {
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        for (int i = 1; i <= 8; i++) touch(canvas, MotionEvent.ACTION_MOVE, 10 + 10 * i, 10 + 8 * i);
        touch(canvas, MotionEvent.ACTION_UP, 90, 74);
    }

    @Test
    public void strokeEnablesClearAndClearDisablesIt() {
        // The clear button is enabled only while the canvas holds a stroke: a stroke enables it,
        // and clearing or changing the page disables it.
        openPracticeOnKa();
        View canvas = find(R.id.draw_view);
        View clear = find(R.id.clear_canvas_image_button);
        assertFalse(clear.isEnabled());

        stroke(canvas);
        assertTrue(clear.isEnabled());
        clear.performClick();
        assertFalse(clear.isEnabled());

        stroke(canvas);
        assertTrue(clear.isEnabled());
        // Turning the page wipes the canvas too.
        ((ViewPager) find(R.id.questions_view_pager)).setCurrentItem(6);
        idle(1000);
        assertFalse(clear.isEnabled());
    }

    @Test
    public void greyAndHandwritingTogglesAreRemembered() {
        // Handwriting can be toggled only while grey is on. Turning grey off disables the
        // handwriting button but leaves its stored flag true, so after reopening practice on あ
        // from row 0, switching grey on again enables handwriting at once.
        openPracticeOnKa();
        View handwrite = find(R.id.use_handwrite_font_image_button);
        assertFalse(handwrite.isEnabled());

        click(R.id.use_gray_image_button);
        assertTrue(storage().getBoolean("key_use_practice_gray", false));
        assertTrue(handwrite.isEnabled());
        click(R.id.use_handwrite_font_image_button);
        assertTrue(storage().getBoolean("use_practice_handwrite", false));

        click(R.id.use_gray_image_button);
        assertFalse(handwrite.isEnabled());
        assertTrue(storage().getBoolean("use_practice_handwrite", false));

        activity.onBackPressed();
        idle(1000);
        row(0).findViewById(R.id.text_view_1).performClick();
        idle(1000);
        click(R.id.use_gray_image_button);
        assertTrue(find(R.id.use_handwrite_font_image_button).isEnabled());
    }
}
