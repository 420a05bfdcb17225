/*
 * Shows the kana table as a list of rows, one RecyclerView item per AlphabetRow, with two tabs
 * switching between hiragana and katakana. Question ids come from SkAppStorage.getQuestions();
 * each row takes a slice of that list and places its entries into five cells by the row's mask,
 * showing the kana for the current mode and the romaji in the chosen system. The mode is stored in
 * SkAppStorage, and the fragment listens on SkEvents to redraw when the romaji system or the ad
 * state changes. Tapping a filled cell sends EVENT_DETAIL with the mode and the question id.
 */
package ru.velrania.japanesealphabet.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.MainActivity;
import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.AlphabetRow;
import ru.velrania.japanesealphabet.classes.models.Question;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class AlphabetFragment extends Fragment implements Observer {

  public static final String TAG = AlphabetFragment.class.getName();

  private TabLayout mTabLayout;
  private RecyclerView mRecyclerView;
  private AlphabetAdapter mAdapter;
  /**
   * Fixed layout of the table, built in onCreateView; its size is the adapter's item count.
   */
  private List<AlphabetRow> mAlphabetRows;
  /**
   * The alphabet shown, HIRAGANA_MODE or KATAKANA_MODE; ItemHolder reads it on every bind, and
   * onClick passes it in the detail event.
   */
  private int mMode;

  private View mBannerPlaceholder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    // The cast requires the host to be MainActivity and throws ClassCastException for any other
    // activity.
    ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.alphabets);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.fragment_alphabet, null);

    mTabLayout = view.findViewById(R.id.tab_layout);
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 is hiragana and tab 1 katakana; this order must match the getTabAt calls that
        // restore the saved mode below.
        switch (tab.getPosition()) {
          case 0:
            setMode(SkAppStorage.HIRAGANA_MODE);
            break;
          case 1:
            setMode(SkAppStorage.KATAKANA_MODE);
            break;
          default:
            break;
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    // Строки таблицы: начало, число знаков и маска занятых ячеек
    mAlphabetRows = new ArrayList<>();
    // Each row's slice runs from "from" to from + count, and the rows follow one another without
    // gaps, covering question indexes 0 to 103, so getQuestions() must return at least 104 ids.
    // Every mask has exactly count ones: (35, 3, "10101") takes indexes 35, 36 and 37 and marks
    // cells 0, 2 and 4; (43, 2, "10001") marks cells 0 and 4; (45, 1, "00001") marks only cell 4.
    mAlphabetRows.add(new AlphabetRow(0, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(5, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(10, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(15, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(20, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(25, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(30, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(35, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(38, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(43, 2, "10001"));
    mAlphabetRows.add(new AlphabetRow(45, 1, "00001"));
    mAlphabetRows.add(new AlphabetRow(46, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(51, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(56, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(61, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(66, 5, "11111"));
    mAlphabetRows.add(new AlphabetRow(71, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(74, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(77, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(80, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(83, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(86, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(89, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(92, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(95, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(98, 3, "10101"));
    mAlphabetRows.add(new AlphabetRow(101, 3, "10101"));

    mRecyclerView = view.findViewById(R.id.conrainer_recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // The adapter is created here, before any tab is selected, because setMode calls
    // mAdapter.notifyDataSetChanged().
    updateUI();

    // mMode is restored before a tab is selected, so the listener's setMode call finds the same
    // mode and neither rewrites storage nor rebinds; a stored value other than the two modes
    // selects no tab.
    mMode = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_ALPHABET_MODE, SkAppStorage.HIRAGANA_MODE);
    switch (mMode) {
      case SkAppStorage.HIRAGANA_MODE:
        TabLayout.Tab tabHiragana = mTabLayout.getTabAt(0);
        if (tabHiragana != null) tabHiragana.select();
        break;
      case SkAppStorage.KATAKANA_MODE:
        TabLayout.Tab tabKatakana = mTabLayout.getTabAt(1);
        if (tabKatakana != null) tabKatakana.select();
        break;
    }

    mBannerPlaceholder = view.findViewById(R.id.alphabet_banner_placeholder);
    updateAdUI();

    return view;
  }

  private void updateUI() {
    List<Integer> questions = SkAppStorage.getInstance().getQuestions();

    if(mAdapter == null) {
      mAdapter = new AlphabetAdapter(questions);
      mRecyclerView.setAdapter(mAdapter);
    }else {
      mAdapter.setItems(questions);
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The banner is hidden while a donation is paid or any bonus end date is stored; the date is not
   * compared with the current time here.
   */
  private void updateAdUI() {
    if (SkBilling.getInstance().isDonationPayed() ||
        SkAppStorage.getInstance().getBonusEndDate() != null) {
      mBannerPlaceholder.setVisibility(View.GONE);
    } else {
      mBannerPlaceholder.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Registered in onAttach and removed in onDetach, so SkEvents calls update only while the
    // fragment is attached and does not keep it afterwards.
    SkEvents.getInstance().addObserver(this);
  }

  @Override
  public void onDetach() {
    SkEvents.getInstance().deleteObserver(this);
    super.onDetach();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home acts like Back; with no break the switch ends there, and the superclass result is
        // still returned.
        getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void update(Observable observable, Object obj) {
    // Notifications whose argument is not an SkEvent are ignored.
    if (!(obj instanceof SkEvent)) return;

    SkEvent event = (SkEvent) obj;
    switch (event.getType()) {
      case SkEvent.EVENT_SYSTEM_ROMAJI_CHANGED:
        // A new romaji system reloads the question list and rebinds every row, so the romaji
        // labels change.
        updateUI();
        break;
      case SkEvent.EVENT_UPDATE_AD_UI:
        updateAdUI();
        break;
    }
  }

  public int getMode() {
    return mMode;
  }

  /**
   * Choosing the mode already shown does nothing; a new mode is saved under KEY_ALPHABET_MODE and
   * every row is rebound with the other kana.
   */
  public void setMode(int mode) {
    if (this.mMode != mode) {
      this.mMode = mode;
      SkAppStorage.getInstance().putInt(SkAppStorage.KEY_ALPHABET_MODE, mMode);
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Holds the full question id list; its items are rows of mAlphabetRows, not single questions.
   */
  private class AlphabetAdapter extends RecyclerView.Adapter<ItemHolder> {
    private List<Integer> mQuestions;

    public AlphabetAdapter(List<Integer> questions) {
      mQuestions = questions;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      View view = inflater.inflate(R.layout.alphabet_item, parent, false);
      return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
      AlphabetRow alphabetRow = mAlphabetRows.get(position);
      // subList is a view over from..from + count, so each holder sees only its own row's ids; it
      // throws IndexOutOfBoundsException if the list is shorter than the table needs.
      holder.bindItem(mQuestions.subList(alphabetRow.getFrom(), alphabetRow.getFrom() + alphabetRow.getCount()), alphabetRow);
    }

    @Override
    public int getItemCount() {
      return mAlphabetRows.size();
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged, as updateUI does.
     */
    public void setItems(List<Integer> questions) {
      mQuestions = questions;
    }
  }

  private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    private TextView mTextView5;
    private TextView mRomajiTextView1;
    private TextView mRomajiTextView2;
    private TextView mRomajiTextView3;
    private TextView mRomajiTextView4;
    private TextView mRomajiTextView5;
    private List<Integer> mQuestions;
    private AlphabetRow mAlphabetRow;

    public ItemHolder(View itemView) {
      super(itemView);
      mTextView1 = itemView.findViewById(R.id.text_view_1);
      mTextView2 = itemView.findViewById(R.id.text_view_2);
      mTextView3 = itemView.findViewById(R.id.text_view_3);
      mTextView4 = itemView.findViewById(R.id.text_view_4);
      mTextView5 = itemView.findViewById(R.id.text_view_5);

      // The font is loaded from assets once per created holder, not on every bind, so a recycled
      // holder keeps using it.
      Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IPAGothicMin.ttf");
      mTextView1.setTypeface(font);
      mTextView2.setTypeface(font);
      mTextView3.setTypeface(font);
      mTextView4.setTypeface(font);
      mTextView5.setTypeface(font);

      mRomajiTextView1 = itemView.findViewById(R.id.romaji_text_view_1);
      mRomajiTextView2 = itemView.findViewById(R.id.romaji_text_view_2);
      mRomajiTextView3 = itemView.findViewById(R.id.romaji_text_view_3);
      mRomajiTextView4 = itemView.findViewById(R.id.romaji_text_view_4);
      mRomajiTextView5 = itemView.findViewById(R.id.romaji_text_view_5);
    }

    public void bindItem(List<Integer> questions, AlphabetRow alphabetRow) {
      mAlphabetRow = alphabetRow;
      mQuestions = questions;
      updateHolder();
    }

    @Override
    public void onClick(View v) {
      // The five kana view ids and their romaji ids map to a cell; any other id leaves position at
      // -1 and sends nothing.
      int position = -1;
      switch (v.getId()) {
        case R.id.text_view_1:
        case R.id.romaji_text_view_1:
          position = 0;
          break;
        case R.id.text_view_2:
        case R.id.romaji_text_view_2:
          position = 1;
          break;
        case R.id.text_view_3:
        case R.id.romaji_text_view_3:
          position = 2;
          break;
        case R.id.text_view_4:
        case R.id.romaji_text_view_4:
          position = 3;
          break;
        case R.id.text_view_5:
        case R.id.romaji_text_view_5:
          position = 4;
          break;
        default:
          break;
      }
      if (position >= 0) {
        Bundle obj = new Bundle();
        obj.putInt("mode", AlphabetFragment.this.mMode);
        // mQuestions is this row's slice, so getPosition turns the cell number into an index
        // within the slice before the id is read.
        obj.putInt("id", mQuestions.get(mAlphabetRow.getPosition(position)));
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_DETAIL, obj);
      }
    }

    /**
     * Redraws all five cells on every bind. Occupied cells get the kana for mMode, the romaji for
     * the current system and click listeners; empty cells have text and listeners cleared, because
     * a recycled holder may still show an earlier row.
     */
    private void updateHolder() {
      for (int i = 0; i < 5; i++) {
        // The question is looked up for every cell, occupied or not, so getPosition must give an
        // index inside the slice for each of the five cells.
        Question question = SkAppStorage.getInstance().getQuestion(mQuestions.get(mAlphabetRow.getPosition(i)));
        switch (i) {
          case 0:
            if (mAlphabetRow.isOne(i)) {
              // Cells 0, 2 and 4 set their parent LinearLayout to weight 2.0 when the kana text is
              // two characters long and back to 1.0 otherwise, so a two-character entry gets twice
              // the extra width of a one-character cell and a weight left by an earlier row does
              // not stick.
              if (question.getByMode(mMode).length() == 2) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView1.getParent()).getLayoutParams();
                params.weight = 2.0f;
                ((LinearLayout) mTextView1.getParent()).setLayoutParams(params);
              } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView1.getParent()).getLayoutParams();
                params.weight = 1.0f;
                ((LinearLayout) mTextView1.getParent()).setLayoutParams(params);
              }
              mTextView1.setText(question.getByMode(mMode));
              mTextView1.setOnClickListener(this);
              mRomajiTextView1.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
              mRomajiTextView1.setOnClickListener(this);
            } else {
              // An empty cell is set back to weight 1.0, so a recycled holder loses the width of a
              // two-character entry it showed before.
              LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView1.getParent()).getLayoutParams();
              params.weight = 1.0f;
              ((LinearLayout) mTextView1.getParent()).setLayoutParams(params);
              mTextView1.setText(null);
              mTextView1.setOnClickListener(null);
              mRomajiTextView1.setText(null);
              mRomajiTextView1.setOnClickListener(null);
            }
            break;
          case 1:
            // Cells 1 and 3 never change their parent's weight, whatever the text length.
            if (mAlphabetRow.isOne(i)) {
              mTextView2.setText(question.getByMode(mMode));
              mTextView2.setOnClickListener(this);
              mRomajiTextView2.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
              mRomajiTextView2.setOnClickListener(this);
            } else {
              mTextView2.setText(null);
              mTextView2.setOnClickListener(null);
              mRomajiTextView2.setText(null);
              mRomajiTextView2.setOnClickListener(null);
            }
            break;
          case 2:
            if (mAlphabetRow.isOne(i)) {
              if (question.getByMode(mMode).length() == 2) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView3.getParent()).getLayoutParams();
                params.weight = 2.0f;
                ((LinearLayout) mTextView3.getParent()).setLayoutParams(params);
              } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView3.getParent()).getLayoutParams();
                params.weight = 1.0f;
                ((LinearLayout) mTextView3.getParent()).setLayoutParams(params);
              }
              mTextView3.setText(question.getByMode(mMode));
              mTextView3.setOnClickListener(this);
              mRomajiTextView3.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
              mRomajiTextView3.setOnClickListener(this);
            } else {
              LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView3.getParent()).getLayoutParams();
              params.weight = 1.0f;
              ((LinearLayout) mTextView3.getParent()).setLayoutParams(params);
              mTextView3.setText(null);
              mTextView3.setOnClickListener(null);
              mRomajiTextView3.setText(null);
              mRomajiTextView3.setOnClickListener(null);
            }
            break;
          case 3:
            if (mAlphabetRow.isOne(i)) {
              mTextView4.setText(question.getByMode(mMode));
              mTextView4.setOnClickListener(this);
              mRomajiTextView4.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
              mRomajiTextView4.setOnClickListener(this);
            } else {
              mTextView4.setText(null);
              mTextView4.setOnClickListener(null);
              mRomajiTextView4.setText(null);
              mRomajiTextView4.setOnClickListener(null);
            }
            break;
          case 4:
            if (mAlphabetRow.isOne(i)) {
              if (question.getByMode(mMode).length() == 2) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView5.getParent()).getLayoutParams();
                params.weight = 2.0f;
                ((LinearLayout) mTextView5.getParent()).setLayoutParams(params);
              } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView5.getParent()).getLayoutParams();
                params.weight = 1.0f;
                ((LinearLayout) mTextView5.getParent()).setLayoutParams(params);
              }
              mTextView5.setText(question.getByMode(mMode));
              mTextView5.setOnClickListener(this);
              mRomajiTextView5.setText(question.getRomaji(SkAppStorage.getInstance().getSystemRomaji()));
              mRomajiTextView5.setOnClickListener(this);
            } else {
              LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) mTextView5.getParent()).getLayoutParams();
              params.weight = 1.0f;
              ((LinearLayout) mTextView5.getParent()).setLayoutParams(params);
              mTextView5.setText(null);
              mTextView5.setOnClickListener(null);
              mRomajiTextView5.setText(null);
              mRomajiTextView5.setOnClickListener(null);
            }
            break;
        }
      }
    }
  }
}
