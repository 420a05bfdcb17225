/*
 * Shows the level grid for the current mode. Icons up to the highest unlocked level show an open
 * lock and take clicks, and the rest show a lock. A click sends a level-selected event carrying
 * the level number, and the game screen is left to whatever handles that event. It also listens on
 * the SkEvents bus to show or hide the ad banner.
 */
package ru.velrania.japanesealphabet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.MainActivity;
import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class LevelsFragment extends Fragment implements Observer, View.OnClickListener {

    public static final String TAG = LevelsFragment.class.getName();

    private View mBannerPlaceholder;

    /**
     * Highest unlocked level
     */
    private int mLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.levels);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        // The mode is read once when the fragment is created, so the grid reflects the mode at
        // that moment.
        if (SkAppStorage.getInstance().getInt(SkAppStorage.KEY_MODE, SkAppStorage.HIRAGANA_MODE) == SkAppStorage.HIRAGANA_MODE) {
            mLevel = SkAppStorage.getInstance().getHiraganaLevel();
        } else {
            mLevel = SkAppStorage.getInstance().getKatakanaLevel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_levels, null);

        mBannerPlaceholder = rootView.findViewById(R.id.levels_banner_placeholder);
        updateAdUI();

        GridLayout levelLayout = rootView.findViewById(R.id.levels_grid_layout);
        // Icons are found by the tags level_1 to level_24. Only unlocked icons get a click
        // listener, so locked ones never reach onClick.
        for (int i = 1; i <= 24; i++) {
            ImageView levelImageView = levelLayout.findViewWithTag("level_" + i);
            if (levelImageView != null) {
                if (i <= mLevel) {
                    levelImageView.setImageResource(R.drawable.ic_lock_open);
                    levelImageView.setOnClickListener(this);
                } else {
                    levelImageView.setImageResource(R.drawable.ic_lock);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with deleteObserver in onDetach, so banner updates reach only an attached
        // fragment.
        SkEvents.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        SkEvents.getInstance().deleteObserver(this);
        super.onDetach();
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
     * Start the game for the clicked level
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The level number comes from the icon's tag, for example "level_7" becomes 7. Only icons
        // with such a tag are given this listener.
        int level = Integer.valueOf(((String)v.getTag()).replace("level_", ""));
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_LEVEL_SELECTED, level);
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
                case SkEvent.EVENT_UPDATE_AD_UI:
                    updateAdUI();
                    break;
            }
        }
    }

    private void updateAdUI() {
        // Same rule as the game screen: the banner shows only with no donation and no stored bonus
        // end date.
        if (!SkBilling.getInstance().isDonationPayed() && SkAppStorage.getInstance().getBonusEndDate() == null) {
            mBannerPlaceholder.setVisibility(View.VISIBLE);
        } else {
            mBannerPlaceholder.setVisibility(View.GONE);
        }
    }

}
