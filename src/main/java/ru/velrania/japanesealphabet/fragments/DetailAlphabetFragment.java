/*
 * Shows a swipeable pager of kana cards for one script, opening at a given question, with a
 * drawing canvas below for practising the current character. The mode and question ID come from
 * the arguments set in newInstance, and the question list and question data come from the
 * SkAppStorage singleton. Each page shows the character's image from assets, or its text if no
 * image can be opened, along with its romaji, and tapping the card plays the character's sound.
 * Turning a page clears the canvas and sets its guide text. While resumed, the fragment listens on
 * SkEvents to rebuild the pages when the romaji setting changes and to show or hide the banner.
 */
package ru.velrania.japanesealphabet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.MainActivity;
import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkAudioControl;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.Question;
import ru.velrania.japanesealphabet.classes.models.SkEvent;
import ru.velrania.japanesealphabet.classes.views.DrawingView;

public class DetailAlphabetFragment extends Fragment implements Observer, View.OnClickListener, DrawingView.Events {

    public static final String TAG = DetailAlphabetFragment.class.getName();
    private static final String ARG_MODE = "mode";
    private static final String ARG_QUESTION_ID = "question_id";

    private Context mContext;
    private CustomPagerAdapter mCustomPagerAdapter;
    /**
     * HIRAGANA_MODE selects hiragana, and every branch below treats any other value as katakana.
     */
    private int mMode;
    /**
     * The question the pager opens on; its ID minus one becomes the starting page, so the code
     * relies on IDs starting at 1 and following the order of SkAppStorage's question list.
     */
    private Question mQuestion;
    private ViewPager mViewPager;
    private DrawingView mDrawView;
    private ImageButton mPracticeGrayButton;
    private ImageButton mPracticeHandwriteButton;
    private ImageButton mPracticeClearButton;
    private View mBannerPlaceholder;
    private Drawable mEyeDrawable;

    public static DetailAlphabetFragment newInstance(int mode, int questionID) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putInt(ARG_QUESTION_ID, questionID);

        DetailAlphabetFragment fragment = new DetailAlphabetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the context; it is cast to MainActivity for the action
        // bar and to Activity for back navigation and for page inflation.
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When the bundle exists but has no mode key, the fragment falls back to hiragana.
            mMode = arguments.getInt(ARG_MODE, SkAppStorage.HIRAGANA_MODE);
            mQuestion = SkAppStorage.getInstance().getQuestion(arguments.getInt(ARG_QUESTION_ID));
        }
        setHasOptionsMenu(true);

        mEyeDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_eye);
        mEyeDrawable = DrawableCompat.wrap(mEyeDrawable);

        if (mContext != null) {
            ActionBar actionBar = ((MainActivity) mContext).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.order_of_writing);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_detail, null);
        mBannerPlaceholder = view.findViewById(R.id.detail_banner_placeholder);
        // Initialize the drawing view
        mDrawView = view.findViewById(R.id.draw_view);
        // Both practice options are restored from storage into the view before updateButtons reads
        // them back, so the buttons open in their saved state.
        mDrawView.setUsePracticeGray(SkAppStorage.getInstance()
                .getBoolean(SkAppStorage.KEY_USE_PRACTICE_GRAY, false));
        mDrawView.setUsePracticeHandwrite(SkAppStorage.getInstance()
                .getBoolean(SkAppStorage.KEY_USE_PRACTICE_HANDWRITE, false));
        mDrawView.setEventsListener(this);
        mPracticeGrayButton = view.findViewById(R.id.use_gray_image_button);
        mPracticeHandwriteButton = view.findViewById(R.id.use_handwrite_font_image_button);
        mPracticeClearButton = view.findViewById(R.id.clear_canvas_image_button);
        mPracticeGrayButton.setOnClickListener(this);
        mPracticeHandwriteButton.setOnClickListener(this);
        mPracticeClearButton.setOnClickListener(this);
        updateButtons();

        mViewPager = view.findViewById(R.id.questions_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The canvas is cleared before the new guide text is set, so strokes drawn for the
                // previous character never appear over the new one.
                mDrawView.clear();
                // The adapter maps the page position to a question ID, which is then looked up in
                // storage to pick the hiragana or katakana guide text.
                int questionID = ((CustomPagerAdapter) mViewPager.getAdapter()).getItemId(position);
                Question question = SkAppStorage.getInstance().getQuestion(questionID);
                if (mMode == SkAppStorage.HIRAGANA_MODE)
                    mDrawView.setText(question.getHiragana());
                else
                    mDrawView.setText(question.getKatakana());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateAdUI();
        updateUI();
        // Page index is question ID minus one; for example, question ID 5 opens page 4. This call
        // runs after updateUI has attached the adapter.
        mViewPager.setCurrentItem(mQuestion.getID() - 1);
        return view;
    }

    private void updateUI() {
        List<Integer> questions = SkAppStorage.getInstance().getQuestions();
        // The adapter is created on the first call and reused afterwards. Later calls swap in the
        // current list and notify, and because getItemPosition returns POSITION_NONE, every page
        // is rebuilt, which refreshes the romaji shown.
        if (mCustomPagerAdapter == null) {
            mCustomPagerAdapter = new CustomPagerAdapter(questions);
            mViewPager.setAdapter(mCustomPagerAdapter);
        } else {
            mCustomPagerAdapter.setItems(questions);
            mCustomPagerAdapter.notifyDataSetChanged();
        }
    }

    private void updateAdUI() {
        // The banner is hidden when a donation is paid or when any bonus end date is stored; only
        // null is checked, not whether the date has passed.
        if (SkBilling.getInstance().isDonationPayed() || SkAppStorage.getInstance()
                .getBonusEndDate() != null) {
            mBannerPlaceholder.setVisibility(View.GONE);
        } else {
            mBannerPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation is handled as a back press on the host activity, then the call is
            // still passed to the superclass.
            if (mContext != null)
                ((Activity) mContext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state, so this fragment is not notified of events
        // sent while it is paused.
        SkEvents.getInstance().addObserver(this);
    }


    @Override
    public void onPause() {
        SkEvents.getInstance().deleteObserver(this);
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications without an SkEvent payload are ignored, and event types other than the two
        // below fall through the switch with no effect.
        if (!(data instanceof SkEvent))
            return;
        SkEvent skEvent = (SkEvent)data;
        switch (skEvent.getType()) {
            case SkEvent.EVENT_SYSTEM_ROMAJI_CHANGED:
                updateUI();
                break;
            case SkEvent.EVENT_UPDATE_AD_UI:
                updateAdUI();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_gray_image_button:
                // Each toggle flips the view's flag, saves the new value so the next opening
                // restores it, and then refreshes the button appearance.
                mDrawView.setUsePracticeGray(!mDrawView.getUsePracticeGray());
                SkAppStorage.getInstance().saveBoolean(SkAppStorage.KEY_USE_PRACTICE_GRAY, mDrawView.getUsePracticeGray());
                updateButtons();
                break;
            case R.id.use_handwrite_font_image_button:
                mDrawView.setUsePracticeHandwrite(!mDrawView.getUsePracticeHandwrite());
                SkAppStorage.getInstance().saveBoolean(SkAppStorage.KEY_USE_PRACTICE_HANDWRITE, mDrawView.getUsePracticeHandwrite());
                updateButtons();
                break;
            case R.id.clear_canvas_image_button:
                mDrawView.clear();
                break;
        }
    }

    private void updateButtons() {
        // An active option is shown with the accent tint and the answer background; an inactive
        // one uses the primary tint and the default background.
        if (mDrawView.getUsePracticeGray()) {
            DrawableCompat.setTint(mPracticeGrayButton.getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorAccent));
            mPracticeGrayButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_answer));
        } else {
            DrawableCompat.setTint(mPracticeGrayButton.getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            mPracticeGrayButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_default));
        }
        // The handwriting option depends on the gray guide. Its button is disabled and shown
        // inactive whenever gray is off, even if the stored handwriting flag is true.
        mPracticeHandwriteButton.setEnabled(mDrawView.getUsePracticeGray());
        if (mDrawView.getUsePracticeGray() && mDrawView.getUsePracticeHandwrite()) {
            DrawableCompat.setTint(mPracticeHandwriteButton.getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorAccent));
            mPracticeHandwriteButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_answer));
        } else {
            DrawableCompat.setTint(mPracticeHandwriteButton.getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            mPracticeHandwriteButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_default));
        }
    }

    @Override
    public void onAdded() {
        // DrawingView calls onAdded and onClear, and the clear button follows them: enabled after
        // onAdded, disabled after onClear.
        mPracticeClearButton.setEnabled(true);
    }

    @Override
    public void onClear() {
        mPracticeClearButton.setEnabled(false);
    }

    /**
     * Pager adapter over a list of question IDs. Each page is a plain inflated view that serves as
     * its own key, which is why isViewFromObject compares the view with the object.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        private List<Integer> mQuestions;

        private CustomPagerAdapter(List<Integer> questions) {
            mQuestions = questions;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = ((Activity) mContext).getLayoutInflater().
                    inflate(R.layout.view_pager_item, container, false);
            // The canvas guide text comes from the pager's current item, not from the page being
            // built, because neighbouring pages are built too. For example, building page 5 while
            // page 4 is current still sets page 4's character.
            Question currentQuestion = SkAppStorage.getInstance()
                    .getQuestion(mQuestions.get(mViewPager.getCurrentItem()));
            final Question question = SkAppStorage.getInstance().getQuestion(mQuestions.get(position));
            // The audio pool is cleared every time any page is built, before this page's tap
            // handler is attached.
            SkAudioControl.get(getActivity()).clearPool();
            CardView cardView = view.findViewById(R.id.question_card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkAudioControl.get(getActivity()).play(question.getFileName());
                }
            });
            TextView questionText = cardView.findViewById(R.id.question_text_view);
            ImageView questionImage = cardView.findViewById(R.id.question_image_view);
            if (mMode == SkAppStorage.HIRAGANA_MODE) {
                // If the PNG named after the question's file name cannot be opened, the image view
                // is hidden and the character is shown as text in its place.
                if (!loadImageFromAsset(questionImage, "alphabets/hiragana/" + question.getFileName() + ".png")) {
                    questionImage.setVisibility(View.GONE);
                    questionText.setVisibility(View.VISIBLE);
                    questionText.setText(question.getByMode(mMode));
                }
                mDrawView.setText(currentQuestion.getHiragana());
            } else {
                if (!loadImageFromAsset(questionImage, "alphabets/katakana/" + question.getFileName() + ".png")) {
                    questionImage.setVisibility(View.GONE);
                    questionText.setVisibility(View.VISIBLE);
                    questionText.setText(question.getByMode(mMode));
                }
                mDrawView.setText(currentQuestion.getKatakana());
            }
            TextView romajiText = cardView.findViewById(R.id.ramaji_text_view);
            // Romaji follows the system setting in SkAppStorage, which is why
            // EVENT_SYSTEM_ROMAJI_CHANGED leads to every page being rebuilt.
            romajiText.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
            container.addView(view);
            return view;
        }

        int getItemId(int position) {
            return mQuestions.get(position);
        }

        /**
         * Returns false when opening or closing the asset throws an IOException, and true once a
         * drawable has been set on the view.
         */
        private boolean loadImageFromAsset(ImageView imageView, String fileName) {
            AssetManager assets = SkAppStorage.getInstance().getAssetManager();
            try {
                InputStream inputStream = assets.open(fileName);
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                inputStream.close();
                imageView.setImageDrawable(drawable);
                return true;
            } catch (IOException ignored) {
                return false;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
            // instead of keeping existing views.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mQuestions.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Only replaces the list reference; the caller must call notifyDataSetChanged afterwards,
         * as updateUI does.
         */
        private void setItems(List<Integer> questions) {
            mQuestions = questions;
        }
    }
}
