/*
 * Runs one round of the kana quiz: it reads the mode and level from SkAppStorage, builds a list of
 * 5 or 10 question ids, and shows one question at a time with romaji answer buttons. Each question
 * moves through three answer states, shown by its own vertical progress bar, and needs two correct
 * answers on separate visits to be done. A wrong answer costs a star and pulls the state back.
 * When every question is done, the next level is unlocked unless the answer was peeked at or all
 * stars were lost, and a finish event goes out on the SkEvents bus.
 */
package ru.velrania.japanesealphabet.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.MainActivity;
import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkAudioControl;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.SkUtils;
import ru.velrania.japanesealphabet.classes.models.Question;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class GameFragment extends Fragment implements View.OnClickListener, Observer {

    public static final String TAG = GameFragment.class.getName();

    /**
     * Per-question answer states stored in mGameAnswers. A correct answer moves a question one
     * step up and a wrong one moves it one step down, always clamped to the range
     * ANSWER_STEP_1..ANSWER_DONE.
     */
    private static final int    ANSWER_STEP_1 = 0;
    private static final int    ANSWER_STEP_2 = 1;
    private static final int    ANSWER_DONE   = 2;
    /**
     * Milliseconds for each progress-bar animation. It is also the delay before the next question
     * appears, so the bar finishes moving first.
     */
    public static final int     PROGRESS_DURATION = 600;
    /**
     * Alpha for bars that are not the current question. The current question's bar is set to 1.0
     * in setGameItemIndex.
     */
    public static final float   PROGRESS_ALPHA = 0.8f;

    private LinearLayout                mProgressBarsLinearLayout;
    private TextView                    mQuestionTextView;
    private LinearLayout                mAnswersLinearLayout;
    private View                        mBannerPlaceholder;
    private Context                     mContext;
    private int                         mGameMode;
    private int                         mGameLevel;
    /**
     * Question ids for this round. Positions in this list line up with positions in mGameAnswers
     * and with the progress_bar_N views.
     */
    private List<Integer>               mSkAlphabetItems;
    /**
     * Position in mSkAlphabetItems of the question on screen.
     */
    private int                         mGameItemIndex;
    private int[]                       mGameAnswers;
    private boolean                     mGameFinished = false;
    /**
     * Starts at 3. Each first wrong tap on a question visit costs one star, never going below 0.
     * Zero stars blocks the level unlock.
     */
    private int                         mGameStars = 3;
    /**
     * Set after a wrong tap and cleared by the next correct tap or a new question. While it is
     * set, further wrong taps cost nothing and a correct tap only moves on without raising the
     * state.
     */
    private boolean                     mAnswerError = false;
    /**
     * Set when the answer button is used. Once set, finishing the round does not unlock the next
     * level.
     */
    private boolean                     mAnswerSaw = false;
    /**
     * True from a correct answer until the next question is shown. Answer taps in between are
     * ignored, so one answer counts once.
     */
    private boolean                     mNextWaiting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSkAlphabetItems = new ArrayList<>();

        // Mode and level are read once here, so changing them in storage during a round does not
        // affect that round.
        mGameMode = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_MODE, SkAppStorage.HIRAGANA_MODE);
        mGameLevel = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_LEVEL, 1);

        setHasOptionsMenu(true);
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.level) + " " + mGameLevel);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must exist before start() runs, because start() reaches into the answer
        // and progress-bar layouts.
        View rootView = View.inflate(getActivity(), R.layout.fragment_game, null);

        mBannerPlaceholder = rootView.findViewById(R.id.game_banner_placeholder);
        updateAdUI();

        mQuestionTextView = rootView.findViewById(R.id.question_text_view);

        FloatingActionButton answerFab = rootView.findViewById(R.id.view_answer_fab);
        answerFab.setOnClickListener(this);

        mAnswersLinearLayout = rootView.findViewById(R.id.answers_linear_layout);
        // Answer buttons are found by the tags answer_button_0 to answer_button_9. Tags the layout
        // lacks are skipped.
        for (int i = 0; i < 10; i++) {
            View answerButton = mAnswersLinearLayout.findViewWithTag("answer_button_" + i);
            if (answerButton != null) { answerButton.setOnClickListener(this); }
        }

        mProgressBarsLinearLayout = rootView.findViewById(R.id.progress_bars_linear_layout);

        // The round is built every time the view is created, so a recreated view starts a fresh
        // round.
        start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the progress drawables loaded in animation callbacks.
        mContext = context;

        SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_FRAGMENT_ENTER, null);
        // Registration here pairs with deleteObserver in onDetach, so events reach only an
        // attached fragment.
        SkEvents.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_FRAGMENT_LEAVE, null);
        SkEvents.getInstance().deleteObserver(this);

        super.onDetach();
    }

    /**
     * Event bus
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof SkEvent) {
            SkEvent event = (SkEvent)arg;
            switch (event.getType()) {
                // The romaji system changed, so the button labels are rebuilt. Re-shuffling is the
                // only path that sets them.
                case SkEvent.EVENT_SYSTEM_ROMAJI_CHANGED:
                    shuffleAnswers();
                    break;

                case SkEvent.EVENT_UPDATE_AD_UI:
                    updateAdUI();
                    break;
            }
        }
    }

    /**
     * Menu
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logic
     */

    private void updateAdUI() {
        // The banner is shown only when no donation is recorded and no bonus end date is stored.
        // Either one hides it.
        if (!SkBilling.getInstance().isDonationPayed() && SkAppStorage.getInstance().getBonusEndDate() == null) {
            mBannerPlaceholder.setVisibility(View.VISIBLE);
        } else {
            mBannerPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Start game method. Prepare game.
     */
    private void start() {
        // Clears sounds from an earlier round before this round's sounds are loaded below.
        SkAudioControl.get(getActivity()).clearPool();

        // Clear stars
        mAnswerSaw = false;
        mGameStars = 3;
        mGameFinished = false;
        // The stars and the peek flag are also written to storage, so other screens can read this
        // round's result.
        SkAppStorage.getInstance().saveBoolean(SkAppStorage.KEY_ANSWER_SAW, mAnswerSaw);
        SkAppStorage.getInstance().putInt(SkAppStorage.KEY_STARS, mGameStars);

        // Preparing
        mGameItemIndex = 0;
        int questionsCount = 5;
        // Level 1 uses 5 questions and every other level uses 10. For 5, block_for_10 and progress
        // bars 5 to 9 are hidden.
        if (mGameLevel != 1) { questionsCount = 10; }
        mGameAnswers = new int[questionsCount];
        if (mGameAnswers.length == 5) {
            mAnswersLinearLayout.findViewById(R.id.block_for_10).setVisibility(View.GONE);
            for (int progressIndex = 0; progressIndex < 5; progressIndex++) {
                ProgressBar progressBar = mProgressBarsLinearLayout.findViewById(getResources().getIdentifier(
                        "progress_bar_" + (progressIndex + 5),
                        "id",
                        getActivity().getPackageName()));
                if (progressBar != null) { progressBar.setVisibility(View.GONE); }
            }
        }

        // Questions from the current level only. If they are fewer than needed, the shortfall is
        // filled below.
        mSkAlphabetItems = SkAppStorage.getInstance().getQuestions(mGameLevel, mGameLevel);
        // Not enough questions on this level: fill up with questions from previous levels
        if (mGameAnswers.length > mSkAlphabetItems.size()) {
            List<Integer> btwAlphabetItems = SkAppStorage.getInstance().getQuestions(1, mGameLevel - 1);
            SkUtils.shuffleGameList(btwAlphabetItems);
            // Takes just the shortfall from a shuffled pool of earlier levels. For example, with
            // 10 needed and 7 found, 3 ids are taken from levels 1 to level−1.
            mSkAlphabetItems.addAll(btwAlphabetItems.subList(0, mGameAnswers.length - mSkAlphabetItems.size()));
        }

        // Preloads each question's sound and resets its state and bar to ANSWER_STEP_1 (progress
        // 10).
        for (int itemIndex = 0; itemIndex < mSkAlphabetItems.size(); itemIndex++) {
            Question question = SkAppStorage.getInstance().getQuestion(mSkAlphabetItems.get(itemIndex));
            SkAudioControl.get(getActivity()).load(question.getFileName());
            mGameAnswers[itemIndex] = ANSWER_STEP_1;
            setProgress(itemIndex, mGameAnswers[itemIndex], true);
        }
        // The shuffle is safe only because every state is still ANSWER_STEP_1. Shuffling later
        // would detach states from their questions.
        SkUtils.shuffleGameList(mSkAlphabetItems);
        shuffleAnswers();

        // Set next item index
        setGameItemIndex(0);
    }

    /**
     * Check answer
     */
    private void checkAnswer(String answerButtonText) {
        // The correct answer is the current question's romaji in the current system, compared with
        // the tapped button's text.
        Question currentQuestion = SkAppStorage.getInstance().getQuestion(mSkAlphabetItems.get(mGameItemIndex));

        // Recovery after a wrong tap: a correct tap clears the error without raising the state,
        // and a wrong tap keeps it.
        if (mAnswerError) {
            mAnswerError = !(currentQuestion.getRomaji(SkAppStorage.getInstance().getSystemRomaji()).equals(answerButtonText));
        } else {
            if (currentQuestion.getRomaji(SkAppStorage.getInstance().getSystemRomaji()).equals(answerButtonText)) {
                // First correct tap: 0→1; second, on a later visit: 1→2 (done). The clamp keeps it
                // at ANSWER_DONE.
                mGameAnswers[mGameItemIndex]++;
                if (mGameAnswers[mGameItemIndex] > ANSWER_DONE) { mGameAnswers[mGameItemIndex] = ANSWER_DONE; }
            } else {
                mAnswerError = true;
                mGameStars--;
                if (mGameStars < 0) { mGameStars = 0; }
                SkAppStorage.getInstance().putInt(SkAppStorage.KEY_STARS, mGameStars);

                // A wrong tap lowers the state, for example 1→0. At ANSWER_STEP_1 it stays 0.
                mGameAnswers[mGameItemIndex]--;
                if (mGameAnswers[mGameItemIndex] < ANSWER_STEP_1) { mGameAnswers[mGameItemIndex] = ANSWER_STEP_1; }
            }
        }

        // The bar is dimmed only when no error is pending, so a mistaken question's bar stays
        // fully visible.
        setProgress(mGameItemIndex, mGameAnswers[mGameItemIndex], !mAnswerError);

        // Reached by any correct tap, including one that only cleared an earlier error. Either way
        // the round moves on.
        if (!mAnswerError) {
            // Play question sound
            SkAudioControl.get(getActivity()).play(currentQuestion.getFileName());

            // Set next, unless the fragment has left its activity meanwhile
            mNextWaiting = true;
            // The delay equals the bar animation time. mNextWaiting blocks answer taps until the
            // next question is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNextWaiting = false;
                    if (isAdded()) { setGameItemIndex(getNextItemIndex()); }
                }
            }, PROGRESS_DURATION);
        } else {
            // Play question sound, but have error!
            SkAudioControl.get(getActivity()).play(currentQuestion.getFileName());
        }

        // Reshuffles the button labels after every tap, so an answer's position cannot be
        // memorised.
        shuffleAnswers();
    }

    /**
     * Make question & answers random shuffle.
     */
    private void shuffleAnswers() {
        // Works on a copy so the order of mSkAlphabetItems, and with it mGameAnswers, is left
        // unchanged.
        List<Integer> btwQuestionsItems = new ArrayList<>(mSkAlphabetItems);
        SkUtils.shuffleGameList(btwQuestionsItems);

        // Button N gets the romaji of the Nth shuffled question. The answer set is always exactly
        // this round's questions.
        for (int index = 0; index < btwQuestionsItems.size(); index++) {
            Button answerButton = mAnswersLinearLayout.findViewWithTag("answer_button_" + index);
            if (answerButton != null) {
                answerButton.setText(SkAppStorage.getInstance().getQuestion(btwQuestionsItems.get(index)).getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
            }
        }
    }

    /**
     * Get next item index. Next will be not answered.
     * @return next item index
     */
    private int getNextItemIndex() {
        // From current to last
        int nextIndex = mGameItemIndex + 1;
        // First scans forward from after the current question for one that is not done.
        while (nextIndex < mSkAlphabetItems.size()) {
            if (mGameAnswers[nextIndex] != ANSWER_DONE) {
                break;
            }

            nextIndex++;
        }

        // If nothing lies ahead, scans again from the start. The current question can be picked
        // again if it is the only one left. −1 means all are done. Example with 5 items: at index
        // 4 with only item 1 unfinished, the first scan ends at 5 and the second returns 1.
        if (nextIndex >= mSkAlphabetItems.size()) {
            // From first to current
            nextIndex = -1;
            for (int index = 0; index < mSkAlphabetItems.size(); index++) {
                if (mGameAnswers[index] != ANSWER_DONE) {
                    nextIndex = index;
                    break;
                }
            }
        }

        return nextIndex;
    }

    /**
     * Set mGameItemIndex and display new question
     * @param itemIndex New index
     */
    private void setGameItemIndex(int itemIndex) {
        // ===== STEP 1.
        // Game finished: save progress
        if (itemIndex == -1) {
            // Blocks further clicks in onClick. The save runs after 1 s, letting the last sound
            // and animation play.
            mGameFinished = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SkAudioControl.get(getActivity()).clearPool();
                    // Unlocks mGameLevel+1 for the current mode only if the answer was never shown
                    // and at least one star is left. The level saved never goes down.
                    if (!mAnswerSaw && mGameStars > 0) {
                        if (mGameMode == SkAppStorage.HIRAGANA_MODE) {
                            if ((mGameLevel + 1) > SkAppStorage.getInstance().getHiraganaLevel()) {
                                SkAppStorage.getInstance().saveHiraganaLevel(mGameLevel + 1);
                            }
                        } else {
                            if ((mGameLevel + 1) > SkAppStorage.getInstance().getKatakanaLevel()) {
                                SkAppStorage.getInstance().saveKatakanaLevel(mGameLevel + 1);
                            }
                        }
                    }

                    // Event 41 is sent whether or not a level was unlocked, unless the fragment
                    // has left its activity meanwhile.
                    if (isAdded()) { SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_FINISHED, null); }
                }
            }, 1000);
            return;
        }

        // ===== STEP 2.
        // Set new game item index
        if (itemIndex < mSkAlphabetItems.size()) {
            // An index past the end wraps to the first question.
            mGameItemIndex = itemIndex;
        } else {
            mGameItemIndex = 0;
        }

        // Lights the chosen question's bar at full alpha to mark it as current.
        ProgressBar progressBar = mProgressBarsLinearLayout.findViewById(getResources().getIdentifier(
                "progress_bar_" + itemIndex,
                "id",
                getActivity().getPackageName()));
        if (progressBar != null) {
            progressBar.setAlpha(1.0f);
        }

        // ===== STEP 3.
        // Set text to question
        Question nextQuestion = SkAppStorage.getInstance().getQuestion(mSkAlphabetItems.get(mGameItemIndex));
        // Shows the question in the script of the current mode.
        mQuestionTextView.setText(nextQuestion.getByMode(mGameMode));

        // Each new question starts with no pending error.
        mAnswerError = false;
    }

    /**
     * Set progress
     * @param itemIndex
     * @param itemProgress
     * @param setItemAlphaTo
     */
    private void setProgress(int itemIndex, int itemProgress, final boolean setItemAlphaTo) {
        final ProgressBar progressBar = mProgressBarsLinearLayout.findViewById(getResources().getIdentifier(
                "progress_bar_" + itemIndex,
                "id",
                getActivity().getPackageName()));
        // Bars missing from the layout are skipped.
        if (progressBar == null) { return; }

        // Bar values per state: ANSWER_STEP_1=10, ANSWER_STEP_2=20, ANSWER_DONE=30. Each animation
        // starts from the value one step away, not from the bar's current value.
        switch (itemProgress) {
            case ANSWER_STEP_1:
                if (progressBar.getProgress() != 10) {
                    ObjectAnimator progressAnimation = ObjectAnimator.ofInt(progressBar, "progress", 20, 10);
                    progressAnimation.setDuration(PROGRESS_DURATION);
                    // Overshoot marks the drop back to the first step. The upward steps use a
                    // smooth curve.
                    progressAnimation.setInterpolator(new OvershootInterpolator());
                    progressAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The drawable for the new state is swapped in only after the
                            // animation ends. The dimming waits for that too.
                            progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.verticalprogressbar_value_1));
                            if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    progressAnimation.start();
                } else {
                    // Already at this value, so only the alpha is updated and nothing animates.
                    if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                }
                break;

            case ANSWER_STEP_2:
                if (progressBar.getProgress() != 20) {
                    ObjectAnimator progressAnimation = ObjectAnimator.ofInt(progressBar, "progress", 10, 20);
                    progressAnimation.setDuration(PROGRESS_DURATION);
                    progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    progressAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.verticalprogressbar_value_2));
                            if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    progressAnimation.start();
                } else {
                    if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                }
                break;

            case ANSWER_DONE:
                if (progressBar.getProgress() != 30) {
                    ObjectAnimator progressAnimation = ObjectAnimator.ofInt(progressBar, "progress", 20, 30);
                    progressAnimation.setDuration(PROGRESS_DURATION);
                    progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    progressAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.verticalprogressbar_value_3));
                            if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    progressAnimation.start();
                } else {
                    if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                }
                break;

            // States outside 0..2 only get the alpha change.
            default:
                if (setItemAlphaTo) { progressBar.setAlpha(PROGRESS_ALPHA); }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // After the round is finished, every click on the answer button and on the answer buttons
        // is ignored.
        if (mGameFinished) { return; }

        if (v.getId() == R.id.view_answer_fab) {
            // Peeking is recorded at once and in storage. It blocks this round's level unlock even
            // if nothing else goes wrong.
            mAnswerSaw = true;
            SkAppStorage.getInstance().saveBoolean(SkAppStorage.KEY_ANSWER_SAW, mAnswerSaw);

            final Question question = SkAppStorage.getInstance().getQuestion(mSkAlphabetItems.get(mGameItemIndex));
            SkAudioControl.get(getActivity()).play(question.getFileName());

            // Shows the romaji in place of the question for 1 s and plays its sound.
            mQuestionTextView.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));

            // Restore the text of the question shown by then
            new Handler().postDelayed(new Runnable() {
                // Reads mGameItemIndex when it runs, so if the question changed in that second the
                // new question is shown.
                @Override
                public void run() { mQuestionTextView.setText(SkAppStorage.getInstance().getQuestion(mSkAlphabetItems.get(mGameItemIndex)).getByMode(mGameMode)); }
            }, 1000);
        } else {
            // Views whose tag does not start with answer_button_ are ignored; the tag must be a
            // String. Answers wait while the next question is on its way.
            if (!mNextWaiting && ((String)v.getTag()).indexOf("answer_button_") == 0) {
                // The button's current label is the answer checked. Labels are rewritten by
                // shuffleAnswers.
                checkAnswer(((Button)v).getText().toString());
            }
        }
    }

}
