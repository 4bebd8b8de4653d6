package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * All settings live in one private SharedPreferences file. Booleans are stored as ints: 1 means
 * true, and every other value reads as false.
 */
public class myPreferences {
    /**
     * A value of 0 as a colour int is fully transparent black.
     */
    public static final int defaultWidgetBgColor = 0;
    public static final int defaultWidgetTextSize = 40;
    /**
     * Opaque white, used as the widget text colour until one is saved.
     */
    public static final int defaultWidgetTextColor = Color.parseColor("#ffffff");

    //shared preference contents
    private final String LEFT_DOW = "leftdow";
    private final String SELECTED_TAB = "selectedTab";
    private final String VIBRATE = "vibrate";
    private final String HIDE_SECOND = "hide_second";
    private final String LAYOUT = "layout";
    private final String IS_OLD_UI = "is_old_ui";
    private final String FONT_SIZE_LABEL = "font_size_label";
    private final String FONT_SIZE_DATE = "font_size_date";
    private final String FONT_SIZE_TIME = "font_size_time";

    private final String BUTTON_TEXT_COLOR = "button_text_color";
    private final String BUTTON_BACKGROUND_COLOR = "button_background_color";

    private final String SHOW_ONLY_POINT_DATA = "show_only_point_data";
    private final String SHOW_POINT_INTERVAL = "show_point_interval";

    private final String DELIMITER_OF_COPY_TO_CLIPBOARD = "delimiter_clipboard";
    private final String SHOW_SEC_ON_CLIPBOARD_COPY = "show_sec_on_clipboard_copy";

    private final String DISABLE_DRAG_ITEM = "disable_drag_item";

    private final String LATEST_TIME_OF_REQUESTING_REVIEW = "latest_time_of_requesting_review";
    private final String NUM_OF_REQUESTING_REVIEW = "num_of_requesting_review";

    /**
     * These keys are static because the widget getters below are static and have no instance to
     * read from.
     */
    private final static String WIDGET_TEXT_SIZE = "widget_text_size";
    private final static String WIDGET_TEXT_COLOR = "widget_text_color";
    private final static String WIDGET_BACKGROUND_COLOR = "widget_background_color";
    private final static String WIDGET_TAPPED_COUNT = "widget_tapped_count";

    //shared preference file name
    private static final String FILE_NAME = "settings";

    /**
     * レビューリクエスト回数を増やす
     * @param context -
     */
    public void increaseNumOfRequestingReview(Context context) {
        int num = readNumRequestingReview(context);
        write(context, NUM_OF_REQUESTING_REVIEW, num + 1);
    }

    /**
     * レビューリクエスト回数を取得
     * @param context -
     * @return - レビューリクエスト回数
     */
    public int readNumRequestingReview(Context context) {
        return read(context, NUM_OF_REQUESTING_REVIEW, 0);
    }

    /**
     * 最終レビューリクエスト時刻を更新
     * @param context - context
     */
    public void updateLatestTimeOfRequestingReview(Context context) {
        // Stores wall-clock milliseconds. The value can jump if the device clock is changed.
        write(context, LATEST_TIME_OF_REQUESTING_REVIEW, System.currentTimeMillis());
    }

    /**
     * 最終のレビューリクエスト時刻を取得
     * @param context -
     * @return - 最終レビューリクエスト時刻
     */
    public long readLatestTimeOfRequestingReview(Context context) {
        // 0 means no request has been recorded yet.
        return read(context, LATEST_TIME_OF_REQUESTING_REVIEW, 0L);
    }

    /**
     * ドラッグによるアイテム順序入れ替え機能を無効する設定値を書き込む
     * @param context context
     * @param disableDragItem disableDragItem
     */
    public void writeDisableDragItem(Context context, boolean disableDragItem) {
        write(context, DISABLE_DRAG_ITEM, disableDragItem ? 1 : 0);
    }

    /**
     * 開始・終了のクリップボードコピーのときに秒数も含める設定値を書き込む
     * @param context context
     * @param showSecOnOptionForClipboard showSecOnClipboardCopy
     */
    public void writeShowSecOnClipBoardCopy(Context context, boolean showSecOnOptionForClipboard) {
        write(context, SHOW_SEC_ON_CLIPBOARD_COPY, showSecOnOptionForClipboard ? 1 : 0);
    }

    /**
     * クリップボードコピーするときの区切り文字を書き込む
     * @param context context
     * @param delimiter delimiter
     */
    public void writeClipBoardDelimiter(Context context, String delimiter) {
        // A null delimiter removes the key, so the next read returns the default single space.
        write(context, DELIMITER_OF_COPY_TO_CLIPBOARD, delimiter);
    }

    /**
     * インターバルを表示する設定値を書き込む
     * @param context context
     * @param showInterval showInterval
     */
    public void writeShowPointInterval(Context context, boolean showInterval) {
        write(context, SHOW_POINT_INTERVAL, showInterval ? 1 : 0);
    }

    /**
     * 項目をポイントのみにする設定値を書き込む
     * @param context context
     * @param showPointOnly showPointOnly
     */
    public void writeShowOnlyPointData(Context context, boolean showPointOnly) {
        write(context, SHOW_ONLY_POINT_DATA, showPointOnly ? 1 : 0);
    }

    /**
     * ボタンの文字色の設定値を書き込む
     * @param context context
     * @param color color
     */
    public void writeButtonTextColor(Context context, int color) {
        write(context, BUTTON_TEXT_COLOR, color);
    }

    /**
     * ボタンの背景色の設定値を書き込む
     * @param context context
     * @param color color
     */
    public void writeButtonBackgroundColor(Context context, int color) {
        write(context, BUTTON_BACKGROUND_COLOR, color);
    }

    /**
     * 秒を隠す設定値を書き込む
     * @param context context
     * @param hideSecond hideSecond
     */
    public void writeHideSecond(Context context, boolean hideSecond) {
        write(context, HIDE_SECOND, hideSecond ? 1 : 0);
    }

    /**
     * レイアウトの設定値を書き込む
     * @param context context
     * @param layout layout
     */
    public void writeLayout(Context context, int layout) {
        write(context, LAYOUT, layout);
    }

    /**
     * 旧UIの利用状況を書き込む
     * @param context context
     * @param isOldUI isOldUI
     */
    public void writeIsOldUI(Context context, boolean isOldUI) {
        write(context, IS_OLD_UI, isOldUI ? 1 : 0);
    }

    /**
     * ラベルフォントサイズ設定値を書き込む
     * @param context context
     * @param fontSizeLabel value
     */
    public void writeFontSizeLabel(Context context, int fontSizeLabel) {
        write(context, FONT_SIZE_LABEL, fontSizeLabel);
    }

    /**
     * 日付フォントサイズ設定値を書き込む
     * @param context context
     * @param fontSizeDate value
     */
    public void writeFontSizeDate(Context context, int fontSizeDate) {
        write(context, FONT_SIZE_DATE, fontSizeDate);
    }

    /**
     * 時刻フォントサイズ設定値を書き込む
     * @param context context
     * @param fontSizeTime value
     */
    public void writeFontSizeTime(Context context, int fontSizeTime) {
        write(context, FONT_SIZE_TIME, fontSizeTime);
    }

    /**
     * ウィジットのタップ回数を書き込む
     * @param context context
     * @param count count
     */
    public void writeWidgetTappedCount(Context context, int count) {
        write(context, WIDGET_TAPPED_COUNT, count);
    }

    /**
     * ウィジットの文字サイズを書き込む
     * @param context context
     * @param textSize textSize
     */
    public void writeWidgetTextSize(Context context, int textSize) {
        write(context, WIDGET_TEXT_SIZE, textSize);
    }

    /**
     * ウィジットの文字色を書き込む
     * @param context context
     * @param color color
     */
    public void writeWidgetTextColor(Context context, int color) {
        write(context, WIDGET_TEXT_COLOR, color);
    }

    /**
     * ウィジットの背景色を書き込む
     * @param context context
     * @param color color
     */
    public void writeWidgetBackgroundColor(Context context, int color) {
        write(context, WIDGET_BACKGROUND_COLOR, color);
    }

    /**
     * 左上の曜日モードの設定値を書き込む
     * @param context context
     * @param leftDow leftDow
     */
    void writeLeftDow(Context context, int leftDow) {
        write(context, LEFT_DOW, leftDow);
    }

    /**
     * 選択中タブの設定値を書き込む
     * @param context context
     * @param selectedTab selectedTab
     */
    void writeSelectedTab(Context context, int selectedTab) {
        write(context, SELECTED_TAB, selectedTab);
    }

    /**
     * バイブレーションの設定値を書き込む
     * @param context context
     * @param vibrate vibrate
     */
    void writeVibrate(Context context, boolean vibrate) {
        write(context, VIBRATE, vibrate ? 1 : 0);
    }

    /**
     * ドラッグによるアイテム順序入れ替え機能が無効になっているかどうかの
     * 設定値を読み取る
     * @param context context
     * @return disableDragItem
     */
    public boolean readDisableDragItem(Context context){
        // Defaults to drag enabled. Only an exact 1 disables dragging.
        int disableDragItem = read(context, DISABLE_DRAG_ITEM, 0);
        return disableDragItem == 1;
    }

    /**
     * クリップボードコピー実行時に秒を含めるかどうかの設定値を読み取る
     * @param context context
     * @return  設定値（trueなら秒を含む）
     */
    public boolean readShowSecOnClipBoardCopy(Context context){
        // Defaults to 1, so seconds are included until the user turns them off.
        int showSecOnClipboardCopy = read(context, SHOW_SEC_ON_CLIPBOARD_COPY,
                1);//defaultは秒あり
        return showSecOnClipboardCopy == 1;
    }

    /**
     * クリップボード使用時の区切り文字の設定値を読み取る
     * @param context context
     * @return delimiterOfCopyToClipboard
     */
    public String readClipBoardDelimiter(Context context) {
        // The default delimiter is a single space.
        return read(context, DELIMITER_OF_COPY_TO_CLIPBOARD, " ");
    }

    /**
     * インターバル表示機能の設定を読み取る
     * @param context context
     * @return showPointInterval
     */
    public boolean readShowPointInterval(Context context){
        // The interval is shown by default.
        int showPointInterval = read(context, SHOW_POINT_INTERVAL, 1);
        return showPointInterval == 1;
    }

    /**
     * ポイントのみ切り替えの設定を読み取る
     * @param context context
     * @return showPointOnly
     */
    public boolean readShowOnlyPointData(Context context){
        int showPointOnly = read(context, SHOW_ONLY_POINT_DATA, 0);
        return showPointOnly == 1;
    }

    /**
     * ボタンテキスト色の設定値を読み取る
     * @param context context
     * @return color
     */
    public int readButtonTextColor(Context context) {
        // Black text on a white background until colours are saved.
        return read(context, BUTTON_TEXT_COLOR, Color.BLACK);
    }

    /**
     * ボタン背景色の設定値を読み取る
     * @param context context
     * @return color
     */
    public int readButtonBackgroundColor(Context context) {
        return read(context, BUTTON_BACKGROUND_COLOR, Color.WHITE);
    }

    /**
     * 秒を隠すモードかどうかを読み取る
     * @param context context
     * @return hideSecond
     */
    public boolean readHideSecond(Context context){
        int hideSecond = read(context, HIDE_SECOND, 0);//default: 非表示にしない
        return (1 == hideSecond);
    }

    /**
     * レイアウトの設定値を読み取る
     * @param context context
     * @return layout
     */
    public int readLayout(Context context){
        return read(context, LAYOUT, 0);
    }

    /**
     * レイアウト選択で旧UIを選択したかどうかを読み取る
     * @param context context
     * @return is Old UI
     */
    public boolean readIsOldUI(Context context) {
        // Defaults to 0, the new UI.
        int isOldUI = read(context, IS_OLD_UI, 0);
        return (1 == isOldUI);
    }

    /**
     * ラベルフォントサイズを読み取り
     * @param context context
     * @return fontSizeLabel - ラベルフォントサイズ
     */
    public int readFontSizeLabel(Context context) {
        // All three font sizes default to 16 when they have not been saved.
        return read(context, FONT_SIZE_LABEL, 16);
    }

    /**
     * 日付フォントサイズを読み取り
     * @param context context
     * @return fontSizeDate - 日付フォントサイズ
     */
    public int readFontSizeDate(Context context) {
        return read(context, FONT_SIZE_DATE, 16);
    }

    /**
     * 時刻フォントサイズを読み取り
     * @param context context
     * @return fontSizeTime - 時刻フォントサイズ
     */
    public int readFontSizeTime(Context context) {
        return read(context, FONT_SIZE_TIME, 16);
    }

    /**
     * ウィジットのタップ回数を読み取る
     * @param context context
     * @return count - タップした回数
     */
    public int readWidgetTappedCount(Context context) {
        return read(context, WIDGET_TAPPED_COUNT, 0);
    }

    /**
     * ウィジット文字サイズを読み取る
     * @param context context
     * @return textSize - ウィジットのテキストサイズ
     */
    public static int readWidgetTextSize(Context context) {
        // Static, so widget code can call it without creating a myPreferences instance. It
        // defaults to 40.
        return read(context, WIDGET_TEXT_SIZE, defaultWidgetTextSize);
    }

    /**
     * ウィジット文字色を読み取る
     * @param context context
     * @return color - 文字色
     */
    public static int readWidgetTextColor(Context context) {
        return read(context, WIDGET_TEXT_COLOR, defaultWidgetTextColor);
    }

    /**
     * ウィジット背景色を読み取る
     * @param context context
     * @return color - ウィジットの背景色
     */
    public static int readWidgetBackgroundColor(Context context) {
        return read(context, WIDGET_BACKGROUND_COLOR, defaultWidgetBgColor);
    }

    /**
     * 左上の曜日モードの設定値を読み取る
     * @param context context
     * @return leftDow
     */
    int readLeftDow(Context context){
        // The default is 1, not 0, unlike most of the other int settings here.
        return read(context, LEFT_DOW, 1);
    }

    /**
     * タブの選択状況（選択されているタブ番号）の設定値を読み取る
     * @param context context
     * @return selectedTab
     */
    public int readSelectedTab(Context context){
        return read(context, SELECTED_TAB, 0);
    }

    /**
     * バイブレーションの設定値を読み取る
     * @param context context
     * @return vibrate
     */
    boolean readVibrate(Context context){
        // Vibration is on by default.
        int vibrate = read(context, VIBRATE, 1);
        return vibrate == 1;
    }

    /**
     * 指定した名前・デフォルト値でIntを取得する
     * @param context context
     * @param name 取得するsharedPreferenceの名前
     * @param defaultValue 取得できなかったときの戻り値
     * @return 取得した値/取得できなかったときはdefaultvalue
     */
    private static int read(Context context, String name, int defaultValue) {
        // Throws ClassCastException if the key already holds a value of another type. Keys must
        // never change type.
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(name, defaultValue);
    }

    /**
     * インテジャー値を指定した名前であたえられた値で書き込む
     * @param context context
     * @param name 書き込むsharedPreferenceの名前
     * @param value 書き込み値
     */
    private void write(Context context, String name, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(name, value);
        // apply writes to memory at once and to disk in the background, so a read straight after
        // sees the new value. Nothing reports a failure of the disk write.
        editor.apply();
    }

    /**
     * 指定した名前・デフォルト値でLongを取得する
     * @param context context
     * @param name 取得するsharedPreferenceの名前
     * @param defaultValue 取得できなかったときの戻り値
     * @return 取得した値/取得できなかったときはdefaultvalue
     */
    private long read(Context context, String name, long defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The long overload is chosen only for long arguments. Passing an int default such as 0
        // would call the int overload instead and read with getInt.
        return sharedPref.getLong(name, defaultValue);
    }

    /**
     * Long値を指定した名前であたえられた値で書き込む
     * @param context context
     * @param name 書き込むsharedPreferenceの名前
     * @param value 書き込み値
     */
    private void write(Context context, String name, long value) {
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Needs a long argument. The only caller passes System.currentTimeMillis(), which picks
        // this overload.
        editor.putLong(name, value);
        editor.apply();
    }

    /**
     * 指定した名前・デフォルト値でStringを取得する
     * @param context context
     * @param name 取得するsharedPreferenceの名前
     * @param defaultValue 取得できなかったときの戻り値
     * @return 取得した値/取得できなかったときはdefaultvalue
     */
    private String read(Context context, String name, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(name, defaultValue);
    }

    /**
     * 文字列を指定した名前であたえられた値で書き込む
     * @param context context
     * @param name 書き込むsharedPreferenceの名前
     * @param value 書き込み値
     */
    private void write(Context context, String name, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(name, value);
        editor.apply();
    }
}
