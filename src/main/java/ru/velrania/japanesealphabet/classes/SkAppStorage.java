/*
 * Keeps a single shared instance that wraps one private SharedPreferences file and a table of kana
 * questions held in memory. initInstance must run before getInstance returns anything but null.
 * Every read and write helper opens the preferences file on first use, so any call order works
 * once the instance exists. The bonus methods store a start time and a day count and turn them
 * into an end date string. The question table is built on the first getQuestions or getQuestion
 * call and is then served from memory by numeric id.
 */
package ru.velrania.japanesealphabet.classes;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioManager;

import androidx.collection.ArrayMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.velrania.japanesealphabet.classes.models.Question;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

//SkStaticSingleton
public class SkAppStorage {
    /**
     * Name of the preferences file that every helper below reads and writes; renaming it would
     * leave all stored values behind in the old file.
     */
    private static final String STORAGE_NAME = "japanese_alphabet_storage";

    /**
     * These string values are the keys written to disk, so changing one makes the stored value for
     * it unreachable. The public keys are used by callers with the generic get/put helpers; the
     * private ones are only touched by the bonus and level methods here.
     */
    public static final String KEY_MODE = "mode";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_STARS = "stars";
    public static final String KEY_USE_PRACTICE_HANDWRITE = "use_practice_handwrite";
    public static final String KEY_USE_PRACTICE_GRAY = "key_use_practice_gray";
    public static final String KEY_SYSTEM_ROMAJI = "romaji_system";
    public static final String KEY_ALPHABET_MODE = "alphabet_mode";
    public static final String KEY_VERSION_CODE = "app_version";
    public static final String KEY_BILLING_TOKEN = "billing_token";
    public static final String KEY_BILLING_THANKS_SHOW = "billing_thanks_show";
    private static final String KEY_BONUS_COUNT = "bonus_count";
    private static final String KEY_BONUS_DATE = "bonus_date";
    private static final String KEY_HIRAGANA_LEVEL = "hiragana_level";
    private static final String KEY_KATAKANA_LEVEL = "katakana_level";
    public static final String KEY_ANSWER_SAW = "answer_saw";

    /**
     * Codes stored under KEY_SYSTEM_ROMAJI. The constructor treats 0 as "not set", so no system
     * may use 0.
     */
    public static final int SYSTEM_HEPBURN = 1;
    public static final int SYSTEM_POLIVANOV = 2;

    public static final int HIRAGANA_MODE = 1;
    public static final int KATAKANA_MODE = 2;

    //потоки для звука отдельно
    public static final int APP_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    /**
     * Application or activity context used to reach assets, the preferences file and the widget
     * manager.
     */
    private Context mContext;
    /**
     * Stays null until the first helper call runs initPersistantSettings.
     */
    private SharedPreferences mPersistantSettings = null;
    /**
     * Filled by initQuestionList and keyed by question id.
     */
    private ArrayMap<Integer, Question> mQuestionList = null;
    /**
     * In-memory copy of the stored romaji system; setSystemRomaji updates this copy and the stored
     * value together.
     */
    private int mSystemRomaji;
    private AssetManager mAssetManager;

    /**
     * Replaces any existing instance, so a second call drops the old one along with its built
     * question table.
     */
    public static void initInstance(Context context){
        mInstance = new SkAppStorage(context);
    }

    private static SkAppStorage mInstance = null;

    /**
     * Returns null until initInstance has run. incBonus and widgetUnusedKeysClear go through this
     * accessor, so they act on whatever instance it currently holds.
     */
    public static SkAppStorage getInstance() {
        return mInstance;
    }

    /**
     * Returns the end date of an active bonus as "dd.MM.yyyy", or null when no bonus is running.
     * The start is the stored time truncated to local midnight, and the end lies cnt days of 24
     * hours later. For a start stored at 15:30 on the 10th with cnt 3, the window runs from the
     * 10th 00:00 up to the 13th 00:00, and the text shows the 13th. With nothing stored, date is 0
     * and cnt is 0, so the window is empty and the result is null.
     */
    public String getBonusEndDate() {
        final long date = this.getLong(KEY_BONUS_DATE, 0);
        final int cnt = this.getInt(KEY_BONUS_COUNT, 0);
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        // The current time is captured before c is reused for the start date.
        long cDate = c.getTimeInMillis();

        c.setTimeInMillis(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long bDate = c.getTimeInMillis();

        // Moves the calendar from the start midnight to the end of the window.
        c.add(Calendar.HOUR, cnt * 24);
        Date cnd = c.getTime();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        // The window is half-open. At exactly the end instant the bonus counts as over and null
        // comes back.
        return (cDate >= bDate && cDate < cnd.getTime()) ? sdf.format(cnd) : null;
    }

    /**
     * Starts or extends the bonus and returns the new end date text. When no bonus is active, now
     * becomes the start and the count is set to 1 whatever days is; otherwise days is added to the
     * stored count. Because the start is kept, an extension is measured from the original start
     * day. For example, a stored count of 3 with days 2 gives 5, so the bonus ends five days after
     * the start midnight.
     */
    public String incBonus(int days) {
        int cnt = 0;
        // A null end date covers both "never started" and "already expired", so an expired bonus
        // restarts from today.
        if (this.getBonusEndDate() == null) {
            final Calendar c = Calendar.getInstance(Locale.getDefault());
            SkAppStorage.getInstance().putLong(SkAppStorage.KEY_BONUS_DATE, c.getTimeInMillis());
            cnt = 1;
        } else {
            cnt = SkAppStorage.getInstance().getInt(SkAppStorage.KEY_BONUS_COUNT, 0) + days;
        }

        // apply() updates the in-memory preferences at once, which lets the getBonusEndDate call
        // below read the new count and start.
        SkAppStorage.getInstance().putInt(SkAppStorage.KEY_BONUS_COUNT, cnt);

        return this.getBonusEndDate();
    }

    //SkStaticSingleton
    public SkAppStorage(Context context) {
        mContext = context;
        // The asset manager is fetched once and returned by getAssetManager.
        mAssetManager = mContext.getAssets();

        mSystemRomaji = getInt(KEY_SYSTEM_ROMAJI, 0);
        if (mSystemRomaji == 0) {
            mSystemRomaji = SYSTEM_HEPBURN;
            putInt(KEY_SYSTEM_ROMAJI, SYSTEM_HEPBURN);
        }
    }

    /**
     * Private mode limits the file to this app.
     */
    private void initPersistantSettings() {
        mPersistantSettings = mContext.getSharedPreferences(STORAGE_NAME,
                Context.MODE_PRIVATE);
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    /**
     * A level that was never saved reads as 1, the lowest question level.
     */
    public int getHiraganaLevel() {
        return getInt(KEY_HIRAGANA_LEVEL, 1);
    }

    /**
     * Values above 24 are not stored: the method returns 24 and leaves the saved level unchanged.
     * Any value up to 24 is stored and returned as given, including 0 or negatives. For example,
     * 25 returns 24 while the stored level stays where it was. 24 is the highest level in the
     * question table.
     */
    public int saveHiraganaLevel(int value) {
        if (value > 24) return 24;
        putInt(KEY_HIRAGANA_LEVEL, value);
        return value;
    }

    public int getSystemRomaji() {
        return mSystemRomaji;
    }

    /**
     * The value is stored before the event goes out, so listeners that read storage see the new
     * code. The value is not checked against the known systems.
     */
    public void setSystemRomaji(int systemRomaji) {
        mSystemRomaji = systemRomaji;

        putInt(KEY_SYSTEM_ROMAJI, mSystemRomaji);
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_SYSTEM_ROMAJI_CHANGED, mSystemRomaji);
    }

    public int getKatakanaLevel() {
        return getInt(KEY_KATAKANA_LEVEL, 1);
    }

    /**
     * Follows the same cap rule as saveHiraganaLevel.
     */
    public int saveKatakanaLevel(int value) {
        if (value > 24) return 24;
        putInt(KEY_KATAKANA_LEVEL, value);
        return value;
    }

    /**
     * True when the key holds a value of any type.
     */
    public boolean keyExists(String key) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        return mPersistantSettings.contains(key);
    }

    /**
     * apply() drops the key from memory at once and writes to disk in the background.
     */
    public void remove(String key) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        SharedPreferences.Editor edit = mPersistantSettings.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Each of these write helpers opens its own editor and applies it, so several writes in a row
     * cause separate disk writes.
     */
    public void saveBoolean(String key, boolean value) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        SharedPreferences.Editor edit = mPersistantSettings.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Overwrites any existing value under the key; nothing is appended.
     */
    public void addString(String key, String value) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        SharedPreferences.Editor edit = mPersistantSettings.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Used by incBonus for the bonus start time.
     */
    public void putLong(String key, long value) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        SharedPreferences.Editor edit = mPersistantSettings.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public void putInt(String key, int value) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        SharedPreferences.Editor edit = mPersistantSettings.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Also overwrites any existing value under the key.
     */
    public void addFloat(String key, float value) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        SharedPreferences.Editor edit = mPersistantSettings.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mPersistantSettings == null)
            initPersistantSettings();
        return mPersistantSettings.getBoolean(key, defaultValue);
    }

    /**
     * Returns null when the key is absent, since no default is taken.
     */
    public String getString(String key) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        return mPersistantSettings.getString(key, null);
    }

    public long getLong(String key, long defaultValue) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        return mPersistantSettings.getLong(key, defaultValue);
    }

    /**
     * Backs the level getters, the bonus count and the romaji system read in the constructor.
     */
    public int getInt(String key, int defaultValue) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        return mPersistantSettings.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        if(mPersistantSettings == null)
            initPersistantSettings();

        return mPersistantSettings.getFloat(key, defaultValue);
    }

    /**
     * Deletes stored keys that belong to home-screen widgets which no longer exist. It takes every
     * stored key and drops from that list the three key forms of each widget id still registered
     * for SkWidgetProvider. Then it removes every remaining key that begins with "widget_". With
     * live ids {7}, widget_7, widget_sound_7 and widget_mode_7 are kept, while widget_9 and
     * widget_mode_9 are deleted.
     */
    public void widgetUnusedKeysClear(){
        if(mPersistantSettings == null)
            initPersistantSettings();

        // The key set serves as the working list of candidates for deletion.
        Set<String> set = mPersistantSettings.getAll().keySet();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName =
                new ComponentName(mContext.getPackageName(), SkWidgetProvider.class.getName());
        int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);

        for (int widgetID : widgetIds) {
            set.remove("widget_" + widgetID);
            set.remove("widget_sound_" + widgetID);
            set.remove("widget_mode_" + widgetID);
        }

        for (String key : set) {
            // An index of 0 means the key starts with "widget_". All three per-widget forms share
            // this prefix, so one test covers them all.
            if (key.indexOf("widget_") == 0) {
                // Each key is removed with its own apply().
                SkAppStorage.getInstance().remove(key);
            }
        }
    }


    /**
     * Copies the given values into a new Question; the id comes from the caller's counter.
     */
    private Question makeQuestion(int id, int level, String hiragana, String katakana, String hepburn, String polivanov, String fileName) {
        Question question = new Question();
        question.setID(id);
        question.setLevel(level);
        question.setHiragana(hiragana);
        question.setKatakana(katakana);
        question.setHepburn(hepburn);
        question.setPolivanov(polivanov);

        question.setFileName(fileName);
        return question;
    }

    /**
     * Covers every level in the table, 1 through 24.
     */
    public List<Integer> getQuestions(){
        return getQuestions(1, 24);
    }

    /**
     * Bounds are inclusive. An inverted range or one outside 1..24 gives an empty list. The ids
     * come out in ascending order because ArrayMap keeps entries sorted by key hash, and an
     * Integer's hash is its own value.
     */
    public List<Integer> getQuestions(int levelMin, int levelMax){
        initQuestionList();
        List<Integer> list = new ArrayList<>();

        for (Question question :
                mQuestionList.values()){
            if (question.getLevel() >= levelMin && question.getLevel() <= levelMax) {
                list.add(question.getID());
            }
        }

        return list;
    }

    /**
     * A question whose id is already present replaces the older entry.
     */
    private void putQuestion(Question question){
        mQuestionList.put(question.getID(), question);
    }

    /**
     * The table is built once; it is only rebuilt if it is empty.
     */
    private void initQuestionList(){
        if (mQuestionList != null && !mQuestionList.isEmpty())
            return;

        // Ids start at 1 and go up by one in the order of the calls below, giving ids 1 to 104.
        // Inserting or moving a row renumbers every later question, so any stored id would then
        // point at a different kana.
        int counter = 1;
        mQuestionList = new ArrayMap<>();
        String fileName;

        // Each row gives the file name, level, hiragana, katakana, Hepburn romaji and Cyrillic
        // Polivanov spelling. Levels 1 to 7 hold five kana each.
        fileName = "aa"; //1
        putQuestion(makeQuestion(counter++, 1, "あ", "ア", "a", "а", fileName));
        fileName = "ii"; //1
        putQuestion(makeQuestion(counter++, 1, "い", "イ", "i", "и", fileName));
        fileName = "uu";
        putQuestion(makeQuestion(counter++, 1, "う", "ウ", "u", "у", fileName));
        fileName = "ee";
        putQuestion(makeQuestion(counter++, 1, "え", "エ", "e", "э", fileName));
        fileName = "oo";
        putQuestion(makeQuestion(counter++, 1, "お", "オ", "o", "о", fileName));
        fileName = "ka"; //2
        putQuestion(makeQuestion(counter++, 2, "か", "カ", "ka", "ка", fileName));
        fileName = "ki"; //2
        putQuestion(makeQuestion(counter++, 2, "き", "キ", "ki", "ки", fileName));
        fileName = "ku"; //2
        putQuestion(makeQuestion(counter++, 2, "く", "ク", "ku", "ку", fileName));
        fileName = "ke"; //2
        putQuestion(makeQuestion(counter++, 2, "け", "ケ", "ke", "кэ", fileName));
        fileName = "ko";
        putQuestion(makeQuestion(counter++, 2, "こ", "コ", "ko", "ко", fileName));
        fileName = "sa"; //3
        putQuestion(makeQuestion(counter++, 3, "さ", "サ", "sa", "са", fileName));
        // File names use a "si", "ti", "tu", "hu" style, while the Hepburn field holds "shi",
        // "chi", "tsu", "fu"; the two fields are set independently.
        fileName = "si"; //3
        putQuestion(makeQuestion(counter++, 3, "し", "シ", "shi", "си", fileName));
        fileName = "su"; //3
        putQuestion(makeQuestion(counter++, 3, "す", "ス", "su", "су", fileName));
        fileName = "se"; //3
        putQuestion(makeQuestion(counter++, 3, "せ", "セ", "se", "сэ", fileName));
        fileName = "so";
        putQuestion(makeQuestion(counter++, 3, "そ", "ソ", "so", "со", fileName));
        fileName = "ta"; //4
        putQuestion(makeQuestion(counter++, 4, "た", "タ", "ta", "та", fileName));
        fileName = "ti"; //4
        putQuestion(makeQuestion(counter++, 4, "ち", "チ", "chi", "ти", fileName));
        fileName = "tu"; //4
        putQuestion(makeQuestion(counter++, 4, "つ", "ツ", "tsu", "цу", fileName));
        fileName = "te"; //4
        putQuestion(makeQuestion(counter++, 4, "て", "テ", "te", "тэ", fileName));
        fileName = "to";
        putQuestion(makeQuestion(counter++, 4, "と", "ト", "to", "то", fileName));
        fileName = "na"; //5
        putQuestion(makeQuestion(counter++, 5, "な", "ナ", "na", "на", fileName));
        fileName = "ni"; //5
        putQuestion(makeQuestion(counter++, 5, "に", "ニ", "ni", "ни", fileName));
        fileName = "nu"; //5
        putQuestion(makeQuestion(counter++, 5, "ぬ", "ヌ", "nu", "ну", fileName));
        fileName = "ne"; //5
        putQuestion(makeQuestion(counter++, 5, "ね", "ネ", "ne", "нэ", fileName));
        fileName = "no";
        putQuestion(makeQuestion(counter++, 5, "の", "ノ", "no", "но", fileName));
        fileName = "ha"; //6
        putQuestion(makeQuestion(counter++, 6, "は", "ハ", "ha", "ха", fileName));
        fileName = "hi"; //6
        putQuestion(makeQuestion(counter++, 6, "ひ", "ヒ", "hi", "хи", fileName));
        fileName = "hu"; //6
        putQuestion(makeQuestion(counter++, 6, "ふ", "フ", "fu", "фу", fileName));
        fileName = "he"; //6
        putQuestion(makeQuestion(counter++, 6, "へ", "ヘ", "he", "хэ", fileName));
        fileName = "ho";
        putQuestion(makeQuestion(counter++, 6, "ほ", "ホ", "ho", "хо", fileName));
        fileName = "ma"; //7
        putQuestion(makeQuestion(counter++, 7, "ま", "マ", "ma", "ма", fileName));
        fileName = "mi"; //7
        putQuestion(makeQuestion(counter++, 7, "み", "ミ", "mi", "ми", fileName));
        fileName = "mu"; //7
        putQuestion(makeQuestion(counter++, 7, "む", "ム", "mu", "му", fileName));
        fileName = "me"; //7
        putQuestion(makeQuestion(counter++, 7, "め", "メ", "me", "мэ", fileName));
        fileName = "mo";
        putQuestion(makeQuestion(counter++, 7, "も", "モ", "mo", "мо", fileName));
        // Level 8 has only three rows: ya, yu, yo.
        fileName = "ya"; //8
        putQuestion(makeQuestion(counter++, 8, "や", "ヤ", "ya", "я", fileName));
        fileName = "yu"; //8
        putQuestion(makeQuestion(counter++, 8, "ゆ", "ユ", "yu", "ю", fileName));
        fileName = "yo";
        putQuestion(makeQuestion(counter++, 8, "よ", "ヨ", "yo", "ё", fileName));
        fileName = "ra"; //9
        putQuestion(makeQuestion(counter++, 9, "ら", "ラ", "ra", "ра", fileName));
        fileName = "ri"; //9
        putQuestion(makeQuestion(counter++, 9, "り", "リ", "ri", "ри", fileName));
        fileName = "ru"; //9
        putQuestion(makeQuestion(counter++, 9, "る", "ル", "ru", "ру", fileName));
        fileName = "re"; //9
        putQuestion(makeQuestion(counter++, 9, "れ", "レ", "re", "рэ", fileName));
        fileName = "ro";
        putQuestion(makeQuestion(counter++, 9, "ろ", "ロ", "ro", "ро", fileName));
        // Level 10 holds three rows: wa, wo and the lone n.
        fileName = "wa"; //10
        putQuestion(makeQuestion(counter++, 10, "わ", "ワ", "wa", "ва", fileName));
        fileName = "wo"; //10
        putQuestion(makeQuestion(counter++, 10, "を", "ヲ", "wo", "о", fileName));
        fileName = "nn";
        putQuestion(makeQuestion(counter++, 10, "ん", "ン", "n", "н", fileName));
        // Levels 11 to 15 hold the five-row voiced and half-voiced groups.
        fileName = "ga"; //11
        putQuestion(makeQuestion(counter++, 11, "が", "ガ", "ga", "га", fileName));
        fileName = "gi"; //11
        putQuestion(makeQuestion(counter++, 11, "ぎ", "ギ", "gi", "ги", fileName));
        fileName = "gu"; //11
        putQuestion(makeQuestion(counter++, 11, "ぐ", "グ", "gu", "гу", fileName));
        fileName = "ge"; //11
        putQuestion(makeQuestion(counter++, 11, "げ", "ゲ", "ge", "гэ", fileName));
        fileName = "go";
        putQuestion(makeQuestion(counter++, 11, "ご", "ゴ", "go", "го", fileName));
        fileName = "za"; //12
        putQuestion(makeQuestion(counter++, 12, "ざ", "ザ", "za", "дза", fileName));
        fileName = "zi"; //12
        putQuestion(makeQuestion(counter++, 12, "じ", "ジ", "ji", "дзи", fileName));
        fileName = "zu"; //12
        putQuestion(makeQuestion(counter++, 12, "ず", "ズ", "zu", "дзу", fileName));
        fileName = "ze"; //12
        putQuestion(makeQuestion(counter++, 12, "ぜ", "ゼ", "ze", "дзэ", fileName));
        fileName = "zo";
        putQuestion(makeQuestion(counter++, 12, "ぞ", "ゾ", "zo", "дзо", fileName));
        fileName = "da"; //13
        putQuestion(makeQuestion(counter++, 13, "だ", "ダ", "da", "да", fileName));
        // ぢ and づ carry the same Hepburn and Polivanov text as じ and ず at level 12, so these two
        // fields alone cannot tell the pairs apart; id and file name still differ.
        fileName = "di"; //13
        putQuestion(makeQuestion(counter++, 13, "ぢ", "ヂ", "ji", "дзи", fileName));
        fileName = "du"; //13
        putQuestion(makeQuestion(counter++, 13, "づ", "ヅ", "zu", "дзу", fileName));
        fileName = "de"; //13
        putQuestion(makeQuestion(counter++, 13, "で", "デ", "de", "дэ", fileName));
        fileName = "do";
        putQuestion(makeQuestion(counter++, 13, "ど", "ド", "do", "до", fileName));
        fileName = "ba"; //14
        putQuestion(makeQuestion(counter++, 14, "ば", "バ", "ba", "ба", fileName));
        fileName = "bi"; //14
        putQuestion(makeQuestion(counter++, 14, "び", "ビ", "bi", "би", fileName));
        fileName = "bu"; //14
        putQuestion(makeQuestion(counter++, 14, "ぶ", "ブ", "bu", "бу", fileName));
        fileName = "be"; //14
        putQuestion(makeQuestion(counter++, 14, "べ", "ベ", "be", "бэ", fileName));
        fileName = "bo";
        putQuestion(makeQuestion(counter++, 14, "ぼ", "ボ", "bo", "бо", fileName));
        fileName = "pa"; //15
        putQuestion(makeQuestion(counter++, 15, "ぱ", "パ", "pa", "па", fileName));
        fileName = "pi"; //15
        putQuestion(makeQuestion(counter++, 15, "ぴ", "ピ", "pi", "пи", fileName));
        fileName = "pu"; //15
        putQuestion(makeQuestion(counter++, 15, "ぷ", "プ", "pu", "пу", fileName));
        fileName = "pe"; //15
        putQuestion(makeQuestion(counter++, 15, "ぺ", "ペ", "pe", "пэ", fileName));
        fileName = "po";
        putQuestion(makeQuestion(counter++, 15, "ぽ", "ポ", "po", "по", fileName));

        // From here on, each question is a two-character combination. Levels 18 and 21 hold six
        // rows each, and every other level here holds three.
        fileName = "kya"; //16
        putQuestion(makeQuestion(counter++, 16, "きゃ", "キャ", "kya", "кя", fileName));
        fileName = "kyu"; //16
        putQuestion(makeQuestion(counter++, 16, "きゅ", "キュ", "kyu", "кю", fileName));
        fileName = "kyo";
        putQuestion(makeQuestion(counter++, 16, "きょ", "キョ", "kyo", "кё", fileName));
        fileName = "sya"; //17
        putQuestion(makeQuestion(counter++, 17, "しゃ", "シャ", "sha", "ся", fileName));
        fileName = "syu"; //17
        putQuestion(makeQuestion(counter++, 17, "しゅ", "シュ", "shu", "сю", fileName));
        fileName = "syo";
        putQuestion(makeQuestion(counter++, 17, "しょ", "ショ", "sho", "сё", fileName));
        fileName = "tya"; //18
        putQuestion(makeQuestion(counter++, 18, "ちゃ", "チャ", "cha", "тя", fileName));
        fileName = "tyu"; //18
        putQuestion(makeQuestion(counter++, 18, "ちゅ", "チュ", "chu", "тю", fileName));
        fileName = "tyo"; //18
        putQuestion(makeQuestion(counter++, 18, "ちょ", "チョ", "cho", "тё", fileName));
        fileName = "nya"; //18
        putQuestion(makeQuestion(counter++, 18, "にゃ", "ニャ", "nya", "ня", fileName));
        fileName = "nyu"; //18
        putQuestion(makeQuestion(counter++, 18, "にゅ", "ニュ", "nyu", "ню", fileName));
        fileName = "nyo";
        putQuestion(makeQuestion(counter++, 18, "にょ", "ニョ", "nyo", "нё", fileName));
        fileName = "hya"; //19
        putQuestion(makeQuestion(counter++, 19, "ひゃ", "ヒャ", "hya", "хя", fileName));
        fileName = "hyu"; //19
        putQuestion(makeQuestion(counter++, 19, "ひゅ", "ヒュ", "hyu", "хю", fileName));
        fileName = "hyo";
        putQuestion(makeQuestion(counter++, 19, "ひょ", "ヒョ", "hyo", "хё", fileName));
        fileName = "mya"; //20
        putQuestion(makeQuestion(counter++, 20, "みゃ", "ミャ", "mya", "мя", fileName));
        fileName = "myu"; //20
        putQuestion(makeQuestion(counter++, 20, "みゅ", "ミュ", "myu", "мю", fileName));
        fileName = "myo";
        putQuestion(makeQuestion(counter++, 20, "みょ", "ミョ", "myo", "мё", fileName));
        fileName = "rya"; //21
        putQuestion(makeQuestion(counter++, 21, "りゃ", "リャ", "rya", "ря", fileName));
        fileName = "ryu"; //21
        putQuestion(makeQuestion(counter++, 21, "りゅ", "リュ", "ryu", "рю", fileName));
        fileName = "ryo"; //21
        putQuestion(makeQuestion(counter++, 21, "りょ", "リョ", "ryo", "рё", fileName));
        fileName = "gya"; //21
        putQuestion(makeQuestion(counter++, 21, "ぎゃ", "ギャ", "gya", "гя", fileName));
        fileName = "gyu"; //21
        putQuestion(makeQuestion(counter++, 21, "ぎゅ", "ギュ", "gyu", "гю", fileName));
        fileName = "gyo";
        putQuestion(makeQuestion(counter++, 21, "ぎょ", "ギョ", "gyo", "гё", fileName));
        fileName = "ja"; //22
        putQuestion(makeQuestion(counter++, 22, "じゃ", "ジャ", "ja", "дзя", fileName));
        fileName = "ju"; //22
        putQuestion(makeQuestion(counter++, 22, "じゅ", "ジュ", "ju", "дзю", fileName));
        fileName = "jo";
        putQuestion(makeQuestion(counter++, 22, "じょ", "ジョ", "jo", "дзё", fileName));
        fileName = "bya"; //23
        putQuestion(makeQuestion(counter++, 23, "びゃ", "ビャ", "bya", "бя", fileName));
        fileName = "byu"; //23
        putQuestion(makeQuestion(counter++, 23, "びゅ", "ビュ", "byu", "бю", fileName));
        fileName = "byo";
        putQuestion(makeQuestion(counter++, 23, "びょ", "ビョ", "byo", "бё", fileName));
        fileName = "pya"; //24
        putQuestion(makeQuestion(counter++, 24, "ぴゃ", "ピャ", "pya", "пя", fileName));
        fileName = "pyu"; //24
        putQuestion(makeQuestion(counter++, 24, "ぴゅ", "ピュ", "pyu", "пю", fileName));
        fileName = "pyo";
        putQuestion(makeQuestion(counter++, 24, "ぴょ", "ピョ", "pyo", "пё", fileName));

    }

    /**
     * Returns null for any id outside 1..104.
     */
    public Question getQuestion(int id){
        initQuestionList();
        return mQuestionList.get(id);
    }
}
