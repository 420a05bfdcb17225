/*
 * Main menu screen: it binds the hiragana, katakana and alphabet buttons plus a bonus button and
 * banner placeholder, and turns taps into events on the shared SkEvents observable. The bonus
 * button and banner are shown only while SkBilling reports no donation and SkAppStorage holds no
 * bonus end date; otherwise both are hidden. The fragment observes SkEvents from attach to detach
 * and rechecks that condition whenever an EVENT_UPDATE_AD_UI event arrives. Each menu tap first
 * stores a mode in SkAppStorage and then sends EVENT_MAIN_MENU.
 */
package ru.velrania.japanesealphabet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.MainActivity;
import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class MainFragment extends Fragment implements Observer, View.OnClickListener {

    /**
     * Fully qualified class name, used as the prefix of the log line in updateAdUI.
     */
    public static final String TAG = MainFragment.class.getName();

    private Button mHiraganaButton;
    private Button mKatakanaButton;
    private Button mAlphabetButton;
    /**
     * The bonus control is an ImageView, handled by the same onClick as the three buttons.
     */
    private ImageView mBonusButton;
    private View mBannerPlaceholder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_main, null);

        mHiraganaButton = root.findViewById(R.id.hiragana_button);
        mKatakanaButton = root.findViewById(R.id.katakana_button);
        mAlphabetButton = root.findViewById(R.id.alphabet_button);
        mBonusButton = root.findViewById(R.id.bonus_button);
        mBonusButton.setOnClickListener(this);
        mBannerPlaceholder = root.findViewById(R.id.main_banner_placeholder);

        // Offer condition: no donation paid and no stored bonus end date. When it holds, the
        // button slides in; otherwise the button is hidden and disabled so it takes no taps, and
        // the banner space collapses.
        if (!SkBilling.getInstance().isDonationPayed() && SkAppStorage.getInstance().getBonusEndDate() == null) {
            animationBonusButton();
        } else {
            mBonusButton.setVisibility(View.GONE);
            mBonusButton.setEnabled(false);
            mBannerPlaceholder.setVisibility(View.GONE);
        }

        mHiraganaButton.setOnClickListener(this);
        mKatakanaButton.setOnClickListener(this);
        mAlphabetButton.setOnClickListener(this);

        return root;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with deleteObserver in onDetach, so events reach this fragment only while it is
        // attached; update uses views that are bound in onCreateView.
        SkEvents.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach so no event is delivered once the fragment leaves its
        // activity.
        SkEvents.getInstance().deleteObserver(this);
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!SkBilling.getInstance().isDonationPayed()) {
            SkAppStorage.getInstance().getBonusEndDate();
        }

    }


    @Override
    public void onClick(View view) {
        // Each menu case writes the mode under KEY_MODE before sending EVENT_MAIN_MENU, whose
        // argument tells receivers which button was pressed: 1 hiragana, 2 katakana, 3 alphabet.
        // The bonus button sends EVENT_PAYMENTS_BUTTON with no argument.
        switch (view.getId()) {
            case R.id.bonus_button: {
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_PAYMENTS_BUTTON, null);
                break;
            }
            case R.id.hiragana_button: {
                SkAppStorage.getInstance().putInt(SkAppStorage.KEY_MODE, SkAppStorage.HIRAGANA_MODE);
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_MAIN_MENU, 1);
                break;
            }
            case R.id.katakana_button: {
                SkAppStorage.getInstance().putInt(SkAppStorage.KEY_MODE, SkAppStorage.KATAKANA_MODE);
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_MAIN_MENU, 2);
                break;
            }
            case R.id.alphabet_button: {
                SkAppStorage.getInstance().putInt(SkAppStorage.KEY_MODE, SkAppStorage.HIRAGANA_MODE);
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_MAIN_MENU, 3);
                break;
            }
        }
    }


    @Override
    public void update(Observable o, Object data) {
        // Payloads that are not SkEvent are ignored, and of the event types only
        // EVENT_UPDATE_AD_UI is acted on.
        if (!(data instanceof SkEvent)) return;
        switch (((SkEvent) data).getType()) {
            case SkEvent.EVENT_UPDATE_AD_UI: {
                updateAdUI();
                break;
            }
        }
    }


    /**
     * Re-runs the offer check: if it still holds, the banner is shown again and the button slides
     * in; otherwise the banner and button are hidden and the button disabled.
     */
    private void updateAdUI() {
        Log.i("SK", TAG + " - updateAdUI");
        if (!SkBilling.getInstance().isDonationPayed() && SkAppStorage.getInstance().getBonusEndDate() == null) {
            mBannerPlaceholder.setVisibility(View.VISIBLE);
            animationBonusButton();
        } else {
            mBannerPlaceholder.setVisibility(View.GONE);
            mBonusButton.setVisibility(View.GONE);
            mBonusButton.setEnabled(false);
        }
    }


    /**
     * Plays R.anim.shake once on the bonus button.
     */
    private void bonusButtonShake() {
        Animation animationShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        mBonusButton.startAnimation(animationShake);
    }


    private void animationBonusButton() {
        // Checks the offer condition itself, so a call made after a donation or once a bonus end
        // date exists does nothing.
        if (!SkBilling.getInstance().isDonationPayed()
                && SkAppStorage.getInstance().getBonusEndDate() == null) {
            Animation animationSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bonus_slide_in_bottom);
            animationSlideIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Shown as the slide starts so the motion is visible, but enabled only in
                    // onAnimationEnd, after the slide has finished.
                    mBonusButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBonusButton.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mBonusButton.startAnimation(animationSlideIn);
        }
    }

}
