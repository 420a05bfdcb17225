/*
 * Shows the result of a finished level: a win sound, a star rating or an eye icon, replay and
 * next-level buttons, and a banner placeholder. Mode, level, stars and whether the answer was seen
 * are read once from SkAppStorage in onCreate. Button taps are sent as SkEvents carrying a level
 * number, so navigation is left to whoever observes them, and the next-level path also raises the
 * stored progress for the current script. The fragment stays subscribed to SkEvents from attach to
 * detach so it can update the banner.
 */
package ru.velrania.japanesealphabet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.MainActivity;
import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkAudioControl;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class FinishFragment extends Fragment implements Observer, View.OnClickListener {

    public static final String TAG = FinishFragment.class.getName();
    private int mGameMode;
    private int mGameLevel;
    private View mBannerPlaceholder;
    private Button mReplayButton;
    private Button mPlayButton;
    private int mGameStars;
    private ImageView mEyeImageView;
    private ImageView mStarImageView1;
    private ImageView mStarImageView2;
    private ImageView mStarImageView3;
    /**
     * True when the player looked at the answer. In that case no stars are shown, and neither the
     * next-level button nor the last-level layout appears.
     */
    private boolean mGameAnswerSaw;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGameMode = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_MODE, SkAppStorage.HIRAGANA_MODE);
        mGameLevel = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_LEVEL, 1);
        // Defaults to three stars when nothing is stored.
        mGameStars = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_STARS, 3);
        mGameAnswerSaw = SkAppStorage.getInstance().getBoolean(SkAppStorage.KEY_ANSWER_SAW, false);

        setHasOptionsMenu(true);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.level_result);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_finish, null);
        SkAudioControl.get(getActivity()).play("win");
        mReplayButton = view.findViewById(R.id.replay_button);
        mReplayButton.setOnClickListener(this);
        mPlayButton = view.findViewById(R.id.play_button);
        View lastLevelLinearLayout = view.findViewById(R.id.last_level_linear_layout);
        // Level 24 counts as the last level. The last-level layout appears only at level 24 or
        // above, with the answer not seen and at least one star; for example, level 24 with 2
        // stars and the answer not seen shows it.
        if (mGameLevel < 24 || mGameAnswerSaw || mGameStars <= 0) {
            lastLevelLinearLayout.setVisibility(View.GONE);
        } else {
            lastLevelLinearLayout.setVisibility(View.VISIBLE);
        }
        // The next-level button needs at least one star, the answer not seen, and a level below
        // 24. It and the last-level layout are therefore never visible together, and a hidden
        // button gets no click listener.
        if (mGameAnswerSaw || mGameStars <= 0 || mGameLevel >= 24) {
            mPlayButton.setVisibility(View.GONE);
        } else {
            mPlayButton.setOnClickListener(this);
        }
        mStarImageView1 = view.findViewById(R.id.star_image_view_1);
        mStarImageView2 = view.findViewById(R.id.star_image_view_2);
        mStarImageView3 = view.findViewById(R.id.star_image_view_3);
        mEyeImageView = view.findViewById(R.id.eye_image_view);
        if (mGameAnswerSaw) {
            mStarImageView1.setVisibility(View.GONE);
            mStarImageView2.setVisibility(View.GONE);
            mStarImageView3.setVisibility(View.GONE);
            mEyeImageView.setVisibility(View.VISIBLE);
        } else {
            // The stars fill in one after another at 300, 500 and 700 ms. The third one lights
            // only for exactly 3 stars, so 2 stars gives on, on, off.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGameStars >= 1) {
                        mStarImageView1.setImageResource(R.drawable.ic_star_on);
                    } else {
                        mStarImageView1.setImageResource(R.drawable.ic_star_off);
                    }

                }
            }, 300);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGameStars >= 2) {
                        mStarImageView2.setImageResource(R.drawable.ic_star_on);
                    } else {
                        mStarImageView2.setImageResource(R.drawable.ic_star_off);
                    }
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGameStars == 3) {
                        mStarImageView3.setImageResource(R.drawable.ic_star_on);
                    } else {
                        mStarImageView3.setImageResource(R.drawable.ic_star_off);
                    }
                }
            }, 700);
        }
        mBannerPlaceholder = view.findViewById(R.id.finish_banner_placeholder);
        updateAdUI();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registering on attach and removing on detach keeps this fragment notified for its whole
        // attached lifetime, including while paused.
        SkEvents.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SkEvents.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_button:
                // Replay sends the same level number that was just finished.
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_REPLAY, mGameLevel);
                break;
            case R.id.play_button:
                // The next level starts as the current level plus one. When that exceeds the
                // stored progress for the script, the value returned by the save method is sent
                // instead. For example, level 3 with stored progress 3 saves 4 and sends what save
                // returns; with stored progress 7, it sends 4 unchanged.
                int nextLevel = mGameLevel + 1;
                if (mGameMode == SkAppStorage.HIRAGANA_MODE) {
                    int hiraganaLevel = SkAppStorage.getInstance().getHiraganaLevel();
                    if (nextLevel > hiraganaLevel) {
                        nextLevel = SkAppStorage.getInstance().saveHiraganaLevel(nextLevel);
                    }
                } else {
                    int katakanaLevel = SkAppStorage.getInstance().getKatakanaLevel();
                    if (nextLevel > katakanaLevel) {
                        nextLevel = SkAppStorage.getInstance().saveKatakanaLevel(nextLevel);
                    }
                }
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_GAME_PLAY_NEXT, nextLevel);
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof SkEvent))
            return;
        SkEvent skEvent = (SkEvent)arg;
        if (skEvent.getType() == SkEvent.EVENT_UPDATE_AD_UI)
            updateAdUI();
    }

    private void updateAdUI() {
        // Same banner rule as the detail screen: hidden if a donation is paid or any bonus end
        // date is stored.
        if (SkBilling.getInstance().isDonationPayed() || SkAppStorage.getInstance()
                .getBonusEndDate() != null) {
            mBannerPlaceholder.setVisibility(View.GONE);
        } else {
            mBannerPlaceholder.setVisibility(View.VISIBLE);
        }
    }
}
