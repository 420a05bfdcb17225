/*
 * Hosts one fragment container and swaps the main, levels, game, finish, alphabet and detail
 * screens in response to SkEvent notifications it receives as an Observer of SkEvents. It listens
 * only between onResume and onPause, so events posted while it is paused are not handled here. On
 * first launch it moves saved progress from an older SQLite database into SkAppStorage. It also
 * shows or hides the banner and rewarded video ads from the donation state in SkBilling and the
 * bonus date in SkAppStorage. Screens are swapped with replace and never added to the back stack,
 * so back navigation is worked out in onBackPressed from whichever tagged fragment is present.
 */
package ru.velrania.japanesealphabet;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.SkRewardedVideoAd;
import ru.velrania.japanesealphabet.classes.models.SkEvent;
import ru.velrania.japanesealphabet.database.Database;
import ru.velrania.japanesealphabet.database.models.User;
import ru.velrania.japanesealphabet.fragments.AboutDialogFragment;
import ru.velrania.japanesealphabet.fragments.AlphabetFragment;
import ru.velrania.japanesealphabet.fragments.BillingThanksDialogFragment;
import ru.velrania.japanesealphabet.fragments.DetailAlphabetFragment;
import ru.velrania.japanesealphabet.fragments.FinishFragment;
import ru.velrania.japanesealphabet.fragments.GameFragment;
import ru.velrania.japanesealphabet.fragments.LevelsFragment;
import ru.velrania.japanesealphabet.fragments.MainFragment;
import ru.velrania.japanesealphabet.fragments.PaymentsDialogFragment;

@SuppressWarnings("WeakerAccess")
public class MainActivity extends AppCompatActivity implements Observer, SkBilling.BillingEvents {

    /**
     * Created on the thread that builds the activity, so its callbacks run on the main looper; any
     * posted mAdRun is cancelled in onPause so it cannot resume the banner while the activity is
     * paused.
     */
    private Handler mAdHandler = new Handler();
    private Runnable mAdRun = new Runnable() {
        @Override
        public void run() {
            mAdView.resume();
        }
    };

    private SkRewardedVideoAd mSkRewardedVideoAd;
    /**
     * Stays null until ads are first needed; updateAdUi uses this to choose between the first
     * banner load and a later resume.
     */
    private AdRequest mAdRequest;
    private AdView mAdView;
    private RelativeLayout mAdViewContainer;

    /**
     * True only between onResume and onPause; while it is false, the thanks dialog is recorded as
     * pending instead of shown, because showing a DialogFragment after state is saved can throw.
     */
    private boolean canShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The migration runs synchronously before any fragment is attached, so migrated levels are
        // already in SkAppStorage when screens read them.
        updateDbFromVer1();
        // Определим либо создадим наш главный фрагмент
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, such as a rotation, the fragment manager has already restored the
        // current screen, so a new MainFragment is added only on a fresh start; otherwise two
        // fragments would stack in the container.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = new MainFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorPrimaryText));

        setSupportActionBar(toolbar);

        // Must run before onResume, which reads SkBilling.getInstance(); onDestroy ends the
        // connection opened here.
        SkBilling.newInstance(this);

        MobileAds.initialize(this, getString(R.string.test_admob_app_id));

        mSkRewardedVideoAd = new SkRewardedVideoAd(this);
        // These views exist only after setContentView above, and updateAdUi, onPause and onDestroy
        // rely on them being set.
        mAdView = findViewById(R.id.adView);
        mAdViewContainer = findViewById(R.id.adView_container);
    }

    /**
     * One-time migration guarded by the "database_removed" flag. If no old database file exists,
     * it just sets the flag. Otherwise it copies the levels of user 1 with renumbering and deletes
     * the file. The flag stores the result of deleteDatabase, so a failed delete repeats the whole
     * migration on the next launch.
     */
    private void updateDbFromVer1() {
        SkAppStorage settings = SkAppStorage.getInstance();
        if (settings.getBoolean("database_removed", false))
            return;

        boolean flagFind = false;
        // databaseList returns the names of this app's private databases, so the check matches the
        // file name exactly.
        String[] dbList = databaseList();
        for (String db : dbList) {
            if (db.equals("japanese_alphabet.db")) {
                flagFind = true;
                break;
            }
        }

        // Если базы старой версии отсутствуют
        if (!flagFind) {
            // Установим что наш перенос уже выполнен
            SkAppStorage.getInstance().saveBoolean("database_removed", true);
            return;
        }

        // Переносим уровни хираганы и катаканы, пересчитывая старые номера уровней в новые
        User user = Database.get(this).getUser(1L);

        if (user != null) {
            int hiragana = user.getHiraganaLevel();
            // Levels 16 to 21 move to new numbers; any other value passes through unchanged. For
            // example, old level 18 becomes 20 and old level 15 stays 15.
            switch (hiragana) {
                case 16:
                    hiragana = 17;
                    break;
                case 17:
                    hiragana = 18;
                    break;
                case 18:
                    hiragana = 20;
                    break;
                case 19:
                    hiragana = 21;
                    break;
                case 20:
                    hiragana = 23;
                    break;
                case 21:
                    hiragana = 24;
                    break;
            }
            SkAppStorage.getInstance().saveHiraganaLevel(hiragana);

            int katakana = user.getKatakanaLevel();
            // Same renumbering as hiragana, so old katakana 20 is saved as 23.
            switch (katakana) {
                case 16:
                    katakana = 17;
                    break;
                case 17:
                    katakana = 18;
                    break;
                case 18:
                    katakana = 20;
                    break;
                case 19:
                    katakana = 21;
                    break;
                case 20:
                    katakana = 23;
                    break;
                case 21:
                    katakana = 24;
                    break;
            }
            SkAppStorage.getInstance().saveKatakanaLevel(katakana);
        }

        boolean del = deleteDatabase("japanese_alphabet.db");
        SkAppStorage.getInstance().saveBoolean("database_removed", del);
    }

    // Используется для показа или скрытия рекламы
    private void updateAdUi(boolean withAnimation) {
        // Ads stay only while no donation is paid and no bonus end date is stored; either one
        // hides both the banner and the rewarded video.
        if (!SkBilling.getInstance().isDonationPayed() && SkAppStorage.getInstance().getBonusEndDate() == null) {
            if (withAnimation) {
                adContainerShow();
            } else {
                mAdViewContainer.setVisibility(View.VISIBLE);
            }
            // The first time ads are shown, a request is built and the banner loads; later calls
            // just resume the banner and the rewarded video that are already loaded.
            if (mAdRequest == null) {
                mAdRequest = new AdRequest.Builder().build();
                mAdView.loadAd(mAdRequest);
            } else {
                mAdView.resume();
                mSkRewardedVideoAd.resume();
            }
        } else {
            if (withAnimation) {
                adContainerHide();
            } else {
                mAdViewContainer.setVisibility(View.GONE);
            }
            // Hidden ads are paused rather than destroyed, so a later reset of the purchase can
            // resume them without a new request.
            mAdView.pause();
            mSkRewardedVideoAd.pause();
        }

        // Sent in both branches so other observers can match the new ad state; update below has no
        // case for this event, so this activity does not react to its own broadcast.
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_UPDATE_AD_UI, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before the pending-dialog check below, so billingThanksDialogShow can show the
        // dialog now instead of deferring it again.
        canShowDialog = true;
        SkEvents.getInstance().addObserver(this);
        // While this activity is in front, the volume keys change the music stream; onPause
        // restores the default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The current ad state is applied without animation, since the screen is only just
        // becoming visible.
        updateAdUi(false);

        //Соответственно необходимо проверить есть ли неотработанная активность
        if (SkBilling.getInstance().isBillingThanksShow()) {
            // The pending flag was set by billingThanksDialogShow when a payment finished while
            // the activity was paused.
            billingThanksDialogShow();
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so that any billing callback arriving during or after the pause defers the
        // dialog.
        canShowDialog = false;

        mAdHandler.removeCallbacks(mAdRun);
        mSkRewardedVideoAd.pause();
        mAdView.pause();

        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

        // Unregistering here means navigation events posted while paused are dropped, not queued.
        SkEvents.getInstance().deleteObserver(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ads and the billing connection are released only here, since onPause merely pauses them.
        mSkRewardedVideoAd.destroy();
        mAdView.destroy();

        SkBilling.getInstance().endConnection();

        super.onDestroy();
    }

    /**
     * Each forward screen change builds a new fragment and replaces the current one without adding
     * to the back stack, so no fragment state carries over; onBackPressed finds the screen by the
     * tag given here.
     */
    private void LevelFragmentShow() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new LevelsFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container, fragment, LevelsFragment.TAG)
                .commit();
    }

    private void AlphabetFragmentShow() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new AlphabetFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container, fragment, AlphabetFragment.TAG)
                .commit();
    }

    /**
     * s and id are passed unchanged to DetailAlphabetFragment.newInstance; update takes them from
     * the "mode" and "id" keys of the event's Bundle.
     */
    private void DetailAlphabetFragmentShow(int s, int id) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = DetailAlphabetFragment.newInstance(s, id);
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container, fragment, DetailAlphabetFragment.TAG)
                .commit();
    }

    /**
     * Also used for replay and for playing the next level, so each round gets a new GameFragment
     * that reads the level stored under KEY_LEVEL.
     */
    private void GameFragmentShow() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new GameFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fragment_container, fragment, GameFragment.TAG)
                .commit();
    }

    private void paymentsDialogShow() {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialog = new PaymentsDialogFragment();
        dialog.show(fm, PaymentsDialogFragment.TAG);
    }

    /**
     * Shows the thanks dialog and clears the pending flag when the activity is in front; otherwise
     * it only sets the flag, and onResume shows the dialog later.
     */
    private void billingThanksDialogShow() {
        if (canShowDialog) {
            SkBilling.getInstance().setBillingThanksShow(false);

            FragmentManager fm = getSupportFragmentManager();
            DialogFragment dialog = BillingThanksDialogFragment.newInstance(true);
            dialog.show(fm, BillingThanksDialogFragment.TAG);
        } else {
            SkBilling.getInstance().setBillingThanksShow(true);
        }
    }

    private void FinishFragmentShow() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new FinishFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container, fragment, FinishFragment.TAG)
                .commit();
    }

    /**
     * The back methods use the reverse slide animations and also build new fragments, so a screen
     * reached by back starts fresh.
     */
    private void MainFragmentBack() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new MainFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fragment_container, fragment, MainFragment.TAG)
                .commit();
    }

    private void AlphabetFragmentBack() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new AlphabetFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fragment_container, fragment, AlphabetFragment.TAG)
                .commit();
    }

    private void LevelsFragmentBack() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new LevelsFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fragment_container, fragment, LevelsFragment.TAG)
                .commit();
    }

    /**
     * Walks the tags in a fixed order: finish or game goes to levels, levels or alphabet goes to
     * main, detail goes to alphabet. Only when none match, as on the main screen, does the default
     * back run; with an empty back stack this finishes the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;

        fragment = fm.findFragmentByTag(FinishFragment.TAG);
        if (fragment != null) {
            LevelsFragmentBack();
            return;
        }

        fragment = fm.findFragmentByTag(GameFragment.TAG);
        if (fragment != null) {
            LevelsFragmentBack();
            return;
        }

        fragment = fm.findFragmentByTag(LevelsFragment.TAG);
        if (fragment != null) {
            MainFragmentBack();
            return;
        }

        fragment = fm.findFragmentByTag(AlphabetFragment.TAG);
        if (fragment != null) {
            MainFragmentBack();
            return;
        }

        fragment = fm.findFragmentByTag(DetailAlphabetFragment.TAG);
        if (fragment != null) {
            AlphabetFragmentBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);

        // ru is true only for Russian or Ukrainian; the group of romanization systems is shown
        // only then.
        boolean ru = false;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru") || Locale.getDefault().getLanguage().equalsIgnoreCase("uk"))
        ru = true;

        menu.setGroupVisible(R.id.group_systems, ru);

        // Если переключились на английский - сползём на Hepburn
        if (!ru && SkAppStorage.getInstance().getSystemRomaji() == SkAppStorage.SYSTEM_POLIVANOV) {
            // The fallback is saved, not just shown, so the stored system never stays on an option
            // whose menu item is hidden.
            SkAppStorage.getInstance().setSystemRomaji(SkAppStorage.SYSTEM_HEPBURN);
        }

        // 1 - Hepburn, 2 - Поливанов
        if (SkAppStorage.getInstance().getSystemRomaji() == SkAppStorage.SYSTEM_HEPBURN) {
            // Any stored value other than Hepburn checks the Polivanov item.
            menu.findItem(R.id.action_hepburn).setChecked(true);
        } else {
            menu.findItem(R.id.action_polivanov).setChecked(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This case breaks instead of returning, so after the dialog is shown the result comes
            // from super.onOptionsItemSelected; every other handled item returns true.
            case R.id.action_about:
                FragmentManager fm = getSupportFragmentManager();
                DialogFragment dialog = new AboutDialogFragment();
                dialog.show(fm, AboutDialogFragment.TAG);
                break;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Opens the chooser as a separate document task, not inside this app's task.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                // The shared text is the app name and, on the next line, the link from the
                // app_google_https string.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + getString(R.string.app_google_https));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_link)));
                return true;
            case R.id.action_hepburn:
                // Checking by hand is needed because the framework does not check items in a
                // checkable group on its own; the new choice is saved at once.
                item.setChecked(true);
                SkAppStorage.getInstance().setSystemRomaji(SkAppStorage.SYSTEM_HEPBURN);
                return true;
            case R.id.action_polivanov:
                item.setChecked(true);
                SkAppStorage.getInstance().setSystemRomaji(SkAppStorage.SYSTEM_POLIVANOV);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns early when already gone, so repeated hide calls do not replay the slide. The
     * container stays visible while the slide-out runs and becomes GONE only when it ends.
     */
    private void adContainerHide() {
        if (mAdViewContainer.getVisibility() == View.GONE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAdViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAdViewContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAdViewContainer.startAnimation(animation);
    }

    private void adContainerShow() {
        // Checks the ad condition again itself, so even a direct call cannot show ads after a
        // donation or while a bonus date is set; an already visible container is left alone.
        if (mAdViewContainer.getVisibility() == View.VISIBLE ||
                SkBilling.getInstance().isDonationPayed() || SkAppStorage.getInstance().getBonusEndDate() != null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAdViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAdViewContainer.startAnimation(animation);
    }

    @Override
    public void update(Observable observable, Object o) {

        // Notifications whose argument is not an SkEvent are ignored.
        if (!(o instanceof SkEvent)) {
            return;
        }

        SkEvent skEvent = (SkEvent) o;

        switch (skEvent.getType()) {
            case SkEvent.EVENT_VIDEO_AD_LOAD:
                // Загрузка видео за вознаграждение
                mSkRewardedVideoAd.load();
                break;
            case SkEvent.EVENT_VIDEO_AD_SHOW:
                // Показ видео за вознаграждение
                mSkRewardedVideoAd.show();
                break;
            case SkEvent.EVENT_LEVEL_SELECTED:
                // The argument must be an Integer; a null would throw on unboxing, and any other
                // type would throw ClassCastException.
                SkAppStorage.getInstance().putInt(SkAppStorage.KEY_LEVEL, (Integer) skEvent.getArg());
                GameFragmentShow();
                break;
            case SkEvent.EVENT_MAIN_MENU:
                // Нажата кнопка на главном экране: 1, 2 - уровни, 3 - азбука
                int buttonId = (int) skEvent.getArg();
                if (buttonId == 1 || buttonId == 2) {
                    LevelFragmentShow();
                } else if (buttonId == 3) {
                    AlphabetFragmentShow();
                }
                break;
            case SkEvent.EVENT_GAME_PLAY_NEXT:
                // Выбран уровень
                SkAppStorage.getInstance().putInt(SkAppStorage.KEY_LEVEL, (Integer) skEvent.getArg());
                GameFragmentShow();
                break;
            case SkEvent.EVENT_DETAIL:
                // Выбран символ азбуки
                if (skEvent.getArg() instanceof Bundle) {
                    Bundle bundle = (Bundle) skEvent.getArg();
                    DetailAlphabetFragmentShow(bundle.getInt("mode"), bundle.getInt("id"));
                }
                break;
            case SkEvent.EVENT_PAYMENTS_BUTTON:
                paymentsDialogShow();
                break;
            case SkEvent.EVENT_BILLING_BUTTON_CLICK:
                SkBilling.getInstance().billingPay();
                break;
            case SkEvent.EVENT_VIDEO_AD_CLOSED:
                // Реклама ещё нужна - ничего не скрываем
                if (!SkBilling.getInstance().isDonationPayed() && SkAppStorage.getInstance().getBonusEndDate() == null)
                    break;
                // Unlike updateAdUi, this hides the container at once, without the slide
                // animation.
                mAdView.pause();
                mSkRewardedVideoAd.pause();
                mAdViewContainer.setVisibility(View.GONE);
                // The screens hide their banners on 920, as after updateAdUi.
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_UPDATE_AD_UI, null);
                break;
            case SkEvent.EVENT_GAME_FINISHED:
                FinishFragmentShow();
                break;
            case SkEvent.EVENT_GAME_REPLAY:
                GameFragmentShow();
                break;
        }
    }

    // Called from SkBilling when user payment is completed.
    // Here we need to delete ad bar and show thanks dialog
    @Override
    public void onBillingPayed() {
        // Hides the ads with animation, then shows the thanks dialog now or defers it until the
        // next onResume.
        Log.i("SK", "onBillingPayed");
        updateAdUi(true);
        billingThanksDialogShow();
    }

    // Called from SkBilling if payed products has been reset.
    @Override
    public void onBillingPayedReset() {
        // With the purchase reset, updateAdUi slides the ads back in and loads or resumes them,
        // unless a bonus end date is still stored.
        updateAdUi(true);
    }
}
