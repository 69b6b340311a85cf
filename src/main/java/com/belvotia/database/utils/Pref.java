/*
 * Keeps app settings as key-value pairs in one private SharedPreferences file, whose name is held
 * in KEY_PREF. save and load compare the key string against the constants below to choose the
 * typed put or get call, so each handled key has a fixed storage type and a default returned when
 * nothing is stored. Any key that matches no branch is written and read as a String. The delete
 * methods reset groups of filter keys by calling save once per key, and
 * isShowPaymentProgressBanner builds on save and load. initDev changes the file name, so it has to
 * run before the first read or write for all of them to use the same file.
 */
package com.belvotia.database.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belvotia.lib.network.packet.Packet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds only static members; the one piece of mutable state is KEY_PREF.
 */
public class Pref {

    /**
     * File name that every method here passes to getSharedPreferences. Only initDev reassigns it,
     * and values written under one name cannot be read after switching to the other.
     */
    public static String KEY_PREF = "pref_belvotia";

    /**
     * Points all later reads and writes at a separate file and leaves entries in the default file
     * untouched. It must run before any save or load. Otherwise early values go to one file and
     * later lookups go to the other.
     */
    public static void initDev() {
        KEY_PREF = "pref_belvotia_dev";
    }

    /**
     * Writes one boolean and swallows any exception, so a null context or an editor failure leaves
     * nothing written and gives the caller no signal. apply() updates the in-memory map at once
     * and writes to disk in the background, so a load right afterwards already sees the new value.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key,value);
            edit.apply();
        }catch (Exception e){
            return;
        }
    }

    /**
     * Returns def when the key is absent or when reading fails, for example with a
     * ClassCastException because the key holds another type. load sends every boolean key through
     * here with def set to false, so an unwritten flag reads as false.
     */
    public static boolean loadBoolean(Context context, String key, boolean def) {
        try {
            SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Activity.MODE_PRIVATE);
            return pref.getBoolean(key,def);
        }catch (Exception e){
            return def;
        }
    }

    /**
     * Picks the typed put call from the key, so the runtime type of data must match: a Boolean for
     * boolean keys, an Integer for int keys, a Long for long keys. A wrong box type throws
     * ClassCastException. A null for a primitive key throws NullPointerException on unboxing,
     * except in the branches below with explicit null checks. Nothing is written when context is
     * null.
     */
    public static void save(Context context, String key, Object data) {
        if(context == null)
            return;
        SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        // This first block matches keys case-sensitively with the constant on the left, so a null
        // key passes through it without an exception.
        if(KEY_BOOL_RETRY_UPDATE_TOKEN.equals(key)) {
            edit.putBoolean(key, (boolean)data);
        }else if(KEY_BOOL_LOGIN_AFTER_RESTART.equals(key)) {
            edit.putBoolean(key, (boolean)data);
        }else if(KEY_INTEREST_REGION_INDEX.equals(key)) {
            edit.putInt(KEY_INTEREST_REGION_INDEX, (int)data);
        }else if(KEY_DETAIL_CONDITION_SORT_INDEX.equals(key)) {
            edit.putInt(KEY_DETAIL_CONDITION_SORT_INDEX, (int)data);
        }else if(KEY_DETAIL_CONDITION_PRICE_INDEX.equals(key)) {
            edit.putInt(KEY_DETAIL_CONDITION_PRICE_INDEX, (int)data);
        }else if(KEY_BOOL_SHOW_PERMISSION_INFO.equals(key)) {
            edit.putBoolean(key, (boolean)data);
        }else if(KEY_BOOL_UPDATE_LOC_FROM_PRODUCT.equals(key)) {
            edit.putBoolean(key, (boolean)data);
        }else if(KEY_STR_LAST_UPDATE_LOC_FROM_PRODUCT.equals(key)) {
            // The value must be a Packet, which Gson turns into a JSON string; load later hands
            // that string to parserToClass. Any other type throws ClassCastException before
            // anything is written.
            edit.putString(key,parserFromClass((Packet)data));
        }else if(KEY_INT_LAST_CLICK_AUTHOR_NOTICE_NUMBER.equals(key)) {
            edit.putInt(key, (int)data);
        }else if(KEY_INT_LAST_CLICK_USER_NOTICE_NUMBER.equals(key)) {
            edit.putInt(key, (int)data);
        }else if(KEY_BOOL_IS_OPEN_PAYCO.equals(key)) {
            edit.putBoolean(key, (boolean)data);
        }else if(KEY_INT_SERVER_API_VERSION.equals(key)) {
            // A null version is skipped instead of unboxed, so the previously stored value stays
            // and apply() still runs with an empty edit.
            if(data != null) {
                edit.putInt(key, (int) data);
            }
        }else if(KEY_LONG_TODAY_SATISFACTION_TIME.equalsIgnoreCase(key)) {
            edit.putLong(key,(long)data);
        }else if(KEY_LONG_USER_AGE_INPUT_TIME.equalsIgnoreCase(key)) {
            edit.putLong(key,(long)data);
        }else if(KEY_BOOL_USER_AGE_INPUT.equalsIgnoreCase(key)) {
            edit.putBoolean(key,(boolean)data);
        }else if(KEY_STR_USER_BIRTH.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_USER_BIRTH,(String)data);
        }else if(KEY_BOOL_UPDATE_CLASS_INFO.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_UPDATE_CLASS_INFO,(boolean)data);
        }else if(KEY_BOOL_UPDATE_CLASS_REPLY_TAB.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_UPDATE_CLASS_REPLY_TAB,(boolean)data);
        }else if(KEY_INTEGER_USER_AGE_POPUP_COUNT.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_USER_AGE_POPUP_COUNT,(int)data);
        }else if(KEY_INT_HOME_CLASS_SCROLL_Y.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INT_HOME_CLASS_SCROLL_Y,(int)data);
        }else if(KEY_INT_MAIN_HOME_Y.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INT_MAIN_HOME_Y,(int)data);
        }else if(KEY_LONG_CARD_INDEX.equalsIgnoreCase(key)) {
            edit.putLong(KEY_LONG_CARD_INDEX,(long)data);
        }else if(KEY_BOOL_CARD_OPEN_CARD_1.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CARD_OPEN_CARD_1,(boolean)data);
        }else if(KEY_BOOL_CARD_OPEN_CARD_2.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CARD_OPEN_CARD_2,(boolean)data);
        }else if(KEY_BOOL_CARD_OPEN_CARD_3.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CARD_OPEN_CARD_3,(boolean)data);
        }else if(KEY_BOOL_CARD_OPEN.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CARD_OPEN,(boolean)data);
        }else if(KEY_STR_USER_DUPLICATE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_USER_DUPLICATE,(String)data);
        }else if(KEY_STR_GIFT_PRICE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_GIFT_PRICE,(String)data);
        }else if(KEY_INTEGER_DIGIT_NUMBER.equalsIgnoreCase(key)) {
            // Despite the INTEGER name, this key is stored as a long, so the caller must pass a
            // Long. An Integer such as 5 fails the cast with ClassCastException, while 5L is
            // stored.
            edit.putLong(KEY_INTEGER_DIGIT_NUMBER,(long)data);
        }else if(KEY_STR_COUPON_REG_BANNER_LINK_URL.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_COUPON_REG_BANNER_LINK_URL,(String)data);
        }else if(KEY_STR_COUPON_REG_BANNER_IMAGE_URL.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_COUPON_REG_BANNER_IMAGE_URL,(String)data);
        }else if(KEY_INTEGER_CLASS_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CLASS_FILTER_PRICE,(int)data);
        }else if(KEY_BOOL_CLASS_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CLASS_FILTER_ONLY_SSDC,(boolean)data);
        }else if(KEY_BOOL_CLASS_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CLASS_FILTER_PREMIUM,(boolean)data);
        }else if(KEY_INTEGER_CLASS_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CLASS_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_CLASS_MAX_REG.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CLASS_MAX_REG,(int)data);
        }else if(KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS,(boolean)data);
        }else if(KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS,(boolean)data);
        }else if(KEY_INTEGER_DIY_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_DIY_FILTER_PRICE,(int)data);
        }else if(KEY_BOOL_DIY_FILTER_KIT.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_DIY_FILTER_KIT,(boolean)data);
        }else if(KEY_BOOL_DIY_FILTER_ONLINE.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_DIY_FILTER_ONLINE,(boolean)data);
        }else if(KEY_BOOL_DIY_FILTER_LIVE.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_DIY_FILTER_LIVE,(boolean)data);
        }else if(KEY_BOOL_DIY_FILTER_DELIVERY.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_DIY_FILTER_DELIVERY,(boolean)data);
        }else if(KEY_INTEGER_DIY_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_DIY_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_HANDMADE_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_HANDMADE_FILTER_PRICE,(int)data);
        }else if(KEY_INTEGER_TICKET_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_TICKET_FILTER_PRICE,(int)data);
        }else if(KEY_BOOL_HANDMADE_FILTER_DELIVERY.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_HANDMADE_FILTER_DELIVERY,(boolean)data);
        }else if(KEY_INTEGER_HANDMADE_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_HANDMADE_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_TICKET_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_TICKET_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_CATEGORY_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CATEGORY_FILTER_PRICE,(int)data);
        }else if(KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC,(boolean)data);
        }else if(KEY_BOOL_CATEGORY_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CATEGORY_FILTER_PREMIUM,(boolean)data);
        }else if(KEY_INTEGER_CATEGORY_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CATEGORY_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_CATEGORY_MAX_REG.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CATEGORY_MAX_REG,(int)data);
        }else if(KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS,(boolean)data);
        }else if(KEY_LONG_CATEGORY_START_DATE.equalsIgnoreCase(key)) {
            // Null is accepted here and stored as 0, the same value load returns when nothing is
            // stored. This lets deleteCategoryFilter clear the date by passing null.
            if(data == null){
                edit.putLong(KEY_LONG_CATEGORY_START_DATE,0);
            }else {
                edit.putLong(KEY_LONG_CATEGORY_START_DATE, (long) data);
            }
        }else if(KEY_LONG_CATEGORY_END_DATE.equalsIgnoreCase(key)) {
            if(data == null){
                edit.putLong(KEY_LONG_CATEGORY_END_DATE,0);
            }else {
                edit.putLong(KEY_LONG_CATEGORY_END_DATE, (long) data);
            }
        }else if(KEY_INTEGER_HOME_CLASS_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_HOME_CLASS_FILTER_PRICE,(int)data);
        }else if(KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC,(boolean)data);
        }else if(KEY_BOOL_HOME_CLASS_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_HOME_CLASS_FILTER_PREMIUM,(boolean)data);
        }else if(KEY_INTEGER_HOME_CLASS_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_HOME_CLASS_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_HOME_CLASS_MAX_REG.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_HOME_CLASS_MAX_REG,(int)data);
        }else if(KEY_LONG_HOME_CLASS_SAVE_DATE.equalsIgnoreCase(key)) {
            // Same null-to-0 rule as the category dates. load also falls back to 0, so a cleared
            // date and a never-saved date read the same.
            if(data == null){
                edit.putLong(KEY_LONG_HOME_CLASS_SAVE_DATE,0);
            }else {
                edit.putLong(KEY_LONG_HOME_CLASS_SAVE_DATE, (long) data);
            }
        }else if(KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS,(boolean)data);
        }else if(KEY_STR_LOGIN_THUMB_URL.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_LOGIN_THUMB_URL,(String)data);
        }else if(KEY_STR_SIGN_THUMB_URL.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_SIGN_THUMB_URL,(String)data);
        }else if(KEY_STR_LAST_PAYMENT_USER_NAME_CLASS.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_LAST_PAYMENT_USER_NAME_CLASS,(String)data);
        }else if(KEY_STR_LAST_PAYMENT_USER_NAME_STORE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_LAST_PAYMENT_USER_NAME_STORE,(String)data);
        }else if(KEY_STR_LAST_PAYMENT_WAY_TYPE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_LAST_PAYMENT_WAY_TYPE,(String)data);
        }else if(KEY_STR_CASH_RECEIPT.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_CASH_RECEIPT,(String)data);
        }else if(KEY_STR_PAYMENT_COMPLETE_DATE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_PAYMENT_COMPLETE_DATE,(String)data);
        }else if(KEY_INTEGER_VERSION_CODE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_VERSION_CODE,(int)data);
        }else if(KEY_INTEGER_VERSION_PCODE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_VERSION_PCODE,(int)data);
        }else if(KEY_BOOL_MYPAGE_NOTICE.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_MYPAGE_NOTICE,(boolean)data);
        }else if(KEY_INTEGER_MYPAGE_NOTICE_NUMBER.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_MYPAGE_NOTICE_NUMBER,(int)data);
        }else if(KEY_LONG_LAST_CLASS_TIME.equalsIgnoreCase(key)) {
            edit.putLong(KEY_LONG_LAST_CLASS_TIME,(long)data);
        }else if(KEY_INTEGER_CATEGORY_FILTER_PRICE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CATEGORY_FILTER_PRICE,(int)data);
        }else if(KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC,(boolean)data);
        }else if(KEY_BOOL_CATEGORY_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_CATEGORY_FILTER_PREMIUM,(boolean)data);
        }else if(KEY_INTEGER_MAP_SORT_TYPE.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_MAP_SORT_TYPE,(int)data);
        }else if(KEY_INTEGER_MAP_MAX_REG.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_MAP_MAX_REG,(int)data);
        }else if(KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS,(boolean)data);
        }else if(KEY_INTEGER_CART_ITEM_COUNT.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CART_ITEM_COUNT,(int)data);
        }else if(KEY_LONG_GIFT_NEW_TIME.equalsIgnoreCase(key)) {
            edit.putLong(KEY_LONG_GIFT_NEW_TIME,(long)data);
        }else if(KEY_STR_EVENT_ALRAM_SHOW_DATE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_EVENT_ALRAM_SHOW_DATE,(String)data);
        }else if(KEY_BOOL_IS_REVIEW_BANNER.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_IS_REVIEW_BANNER, (boolean) data);
        }else if(KEY_BOOL_MD_PICK_SCROLL.equalsIgnoreCase(key)) {
            edit.putBoolean(KEY_BOOL_MD_PICK_SCROLL, (boolean) data);
        }else if(KEY_INTEGER_CATEGORY_POSITION.equalsIgnoreCase(key)) {
            edit.putInt(KEY_INTEGER_CATEGORY_POSITION, (int) data);
        }else if(KEY_STR_LAST_BUG_DESCRIPTION.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_LAST_BUG_DESCRIPTION, (String) data);
        }else if(KEY_STR_TEST_INAPP_UPDATE.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_TEST_INAPP_UPDATE, (String) data);
        }else if(KEY_STR_SUGGEST_MANAGE_TAB_INDEX.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_SUGGEST_MANAGE_TAB_INDEX, (String) data);
        }else if(KEY_STR_OPEN_FILTER.equalsIgnoreCase(key)) {
            edit.putString(KEY_STR_OPEN_FILTER, (String) data);
        }else {
            // Every key without its own branch is written as a String, including KEY_STR_USER_IDX,
            // KEY_TUTORIAL_SHOWN and BOOL-named keys such as KEY_BOOL_IS_VIP_USER. Passing a
            // Boolean or Integer for them throws ClassCastException. A null value removes the
            // entry, because SharedPreferences.Editor treats putString with null as remove.
            edit.putString(key, (String) data);
        }
        // Each call commits the single put chosen above. A method that calls save many times in a
        // row therefore issues one asynchronous commit per key.
        edit.apply();
    }

    /**
     * Formats today's date as an eight-digit yyyyMMdd string and always overwrites the stored
     * value with it. It returns whether the previously stored string differed, so it gives true at
     * most once per calendar day for the current file. A second call on the same day finds the
     * string the first call saved and returns false. The day boundary follows the device's default
     * time zone, which Calendar.getInstance uses.
     */
    public static boolean isShowPaymentProgressBanner(Context context) {
        // Must be read before the save below; otherwise the comparison would always see today's
        // string. KEY_STR_PAYMENT_SHOW_DATE has no branch in load, so it comes back through the
        // String fallback as null or a String.
        String lastTime = (String) Pref.load(context,KEY_STR_PAYMENT_SHOW_DATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

        Calendar c = Calendar.getInstance();
        String time = format.format(c.getTime());

        // The save happens whether or not the caller then shows anything, so calling this method
        // uses up the day's true result until the date string changes.
        save(context,KEY_STR_PAYMENT_SHOW_DATE,time);

        // On the very first call lastTime is null, which never equals the formatted string, so
        // that case returns true.
        if(time.equals(lastTime)) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns true for every context and reads or writes nothing.
     */
    public static boolean isShowVipMemberShipToast(Context context) {
        return true;
    }

    /**
     * Pairs with save: each key has a fixed getter and default, boxed into the returned Object.
     * Callers cast the result to Integer, Long, Boolean or String to match the type save wrote.
     * Returns null for a null context. A stored value of another type makes the typed get throw
     * ClassCastException. Boolean keys are the exception, because loadBoolean turns that failure
     * into false.
     */
    public static Object load(Context context, String key){
        if(context == null)
            return null;
        SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Activity.MODE_PRIVATE);
        if(KEY_BOOL_RETRY_UPDATE_TOKEN.equals(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_LOGIN_AFTER_RESTART.equals(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_INTEREST_REGION_INDEX.equals(key)){
            return pref.getInt(KEY_INTEREST_REGION_INDEX, 0);
        }else if(KEY_DETAIL_CONDITION_SORT_INDEX.equals(key)){
            return pref.getInt(KEY_DETAIL_CONDITION_SORT_INDEX, 0);
        }else if(KEY_DETAIL_CONDITION_PRICE_INDEX.equals(key)){
            return pref.getInt(KEY_DETAIL_CONDITION_PRICE_INDEX, 0);
        }else if(KEY_BOOL_SHOW_PERMISSION_INFO.equals(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_UPDATE_LOC_FROM_PRODUCT.equals(key)){
            return loadBoolean(context, key, false);
        }else if(key.equals(KEY_STR_LAST_UPDATE_LOC_FROM_PRODUCT)) {
            String item = pref.getString(key, null);
            if(item == null){
                return null;
            }else {
                try {
                    return parserToClass(item);
                }catch (Exception e){
                    return null;
                }
            }
        }else if(key.equals(KEY_INT_LAST_CLICK_AUTHOR_NOTICE_NUMBER)){
            return pref.getInt(key,0);
        }else if(key.equals(KEY_INT_LAST_CLICK_USER_NOTICE_NUMBER)){
            return pref.getInt(key,0);
        }else if(KEY_BOOL_IS_OPEN_PAYCO.equals(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_INT_SERVER_API_VERSION.equals(key)){
            // Defaults to 0 when no version was saved, which also covers save skipping a null
            // version.
            return pref.getInt(key,0);
        }else if(KEY_LONG_TODAY_SATISFACTION_TIME.equalsIgnoreCase(key)){
            return pref.getLong(key,0);
        }else if(KEY_LONG_USER_AGE_INPUT_TIME.equalsIgnoreCase(key)){
            return pref.getLong(key,0);
        }else if(KEY_BOOL_USER_AGE_INPUT.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_STR_USER_BIRTH.equalsIgnoreCase(key)){
            return pref.getString(key,null);
        }else if(KEY_BOOL_UPDATE_CLASS_INFO.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_UPDATE_CLASS_REPLY_TAB.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_USER_AGE_POPUP_COUNT.equalsIgnoreCase(key)){
            return pref.getInt(KEY_INTEGER_USER_AGE_POPUP_COUNT,0);
        }else if(KEY_INT_HOME_CLASS_SCROLL_Y.equalsIgnoreCase(key)){
            return pref.getInt(KEY_INT_HOME_CLASS_SCROLL_Y,0);
        }else if(KEY_INT_MAIN_HOME_Y.equalsIgnoreCase(key)){
            return pref.getInt(KEY_INT_MAIN_HOME_Y,0);
        }else if(KEY_LONG_CARD_INDEX.equalsIgnoreCase(key)){
            // Defaults to -1, like the other keys below that return -1, so a never-written entry
            // differs from a stored 0.
            return pref.getLong(KEY_LONG_CARD_INDEX,-1);
        }else if(KEY_BOOL_CARD_OPEN_CARD_1.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_CARD_OPEN_CARD_2.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_CARD_OPEN_CARD_3.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_CARD_OPEN.equalsIgnoreCase(key)){
            return loadBoolean(context, key, false);
        }else if(KEY_STR_USER_DUPLICATE.equalsIgnoreCase(key)){
            return pref.getString(key,null);
        }else if(KEY_STR_GIFT_PRICE.equalsIgnoreCase(key)){
            return pref.getString(key,null);
        }else if(KEY_INTEGER_DIGIT_NUMBER.equalsIgnoreCase(key)){
            // Read as a long to match save; the fixed default comes back until a value is written.
            return pref.getLong(key,664260);
        }else if(KEY_STR_COUPON_REG_BANNER_LINK_URL.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_COUPON_REG_BANNER_IMAGE_URL.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_INTEGER_CLASS_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_BOOL_CLASS_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_CLASS_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_CLASS_SORT_TYPE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_CLASS_MAX_REG.equalsIgnoreCase(key)) {
            // -1 is also the value every delete method writes for MAX_REG keys, so a reset filter
            // and a never-saved filter read alike.
            return pref.getInt(key,-1);
        }else if(KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_DIY_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_BOOL_DIY_FILTER_KIT.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_DIY_FILTER_ONLINE.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_DIY_FILTER_LIVE.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_DIY_FILTER_DELIVERY.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_DIY_SORT_TYPE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_HANDMADE_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_TICKET_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_BOOL_HANDMADE_FILTER_DELIVERY.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_HANDMADE_SORT_TYPE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_TICKET_SORT_TYPE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_CATEGORY_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_CATEGORY_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_CATEGORY_SORT_TYPE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_CATEGORY_MAX_REG.equalsIgnoreCase(key)) {
            return pref.getInt(key,-1);
        }else if(KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_LONG_CATEGORY_START_DATE.equalsIgnoreCase(key)) {
            return pref.getLong(key,0);
        }else if(KEY_LONG_CATEGORY_END_DATE.equalsIgnoreCase(key)) {
            return pref.getLong(key,0);
        }else if(KEY_INTEGER_HOME_CLASS_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_BOOL_HOME_CLASS_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_INTEGER_HOME_CLASS_SORT_TYPE.equalsIgnoreCase(key)) {
            // Unlike the other sort types, this one defaults to 1. deleteFilterSetting also resets
            // it to 1, so the reset state matches the never-saved state.
            return pref.getInt(key,1);
        }else if(KEY_INTEGER_HOME_CLASS_MAX_REG.equalsIgnoreCase(key)) {
            return pref.getInt(key,-1);
        }else if(KEY_LONG_HOME_CLASS_SAVE_DATE.equalsIgnoreCase(key)) {
            return pref.getLong(key,0);
        }else if(KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
            return loadBoolean(context, key, false);
        }else if(KEY_STR_LOGIN_THUMB_URL.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_SIGN_THUMB_URL.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_LAST_PAYMENT_USER_NAME_CLASS.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_LAST_PAYMENT_USER_NAME_STORE.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_LAST_PAYMENT_WAY_TYPE.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_CASH_RECEIPT.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_STR_PAYMENT_COMPLETE_DATE.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_INTEGER_VERSION_CODE.equalsIgnoreCase(key)) {
            // Both version keys default to -1, so an unwritten entry differs from any stored code
            // of 0 or more.
            return pref.getInt(key,-1);
        }else if(KEY_INTEGER_VERSION_PCODE.equalsIgnoreCase(key)) {
            return pref.getInt(key,-1);
        }else if(KEY_BOOL_MYPAGE_NOTICE.equalsIgnoreCase(key)) {
            return loadBoolean(context,key,false);
        }else if(KEY_INTEGER_MYPAGE_NOTICE_NUMBER.equalsIgnoreCase(key)) {
            return pref.getInt(key,-1);
        }else if(KEY_LONG_LAST_CLASS_TIME.equalsIgnoreCase(key)) {
            // Long with -1 as the unwritten default; save requires a Long for it.
            return pref.getLong(key,-1);
        }else if(KEY_INTEGER_CATEGORY_FILTER_PRICE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC.equalsIgnoreCase(key)) {
            return loadBoolean(context,key,false);
        }else if(KEY_BOOL_CATEGORY_FILTER_PREMIUM.equalsIgnoreCase(key)) {
            return loadBoolean(context,key,false);
        }else if(KEY_INTEGER_MAP_SORT_TYPE.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_INTEGER_MAP_MAX_REG.equalsIgnoreCase(key)) {
            return pref.getInt(key,-1);
        }else if(KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS.equalsIgnoreCase(key)) {
           return loadBoolean(context,key,false);
        }else if(KEY_INTEGER_CART_ITEM_COUNT.equalsIgnoreCase(key)) {
            return pref.getInt(key,0);
        }else if(KEY_LONG_GIFT_NEW_TIME.equalsIgnoreCase(key)) {
            return pref.getLong(key,0);
        }else if(KEY_STR_EVENT_ALRAM_SHOW_DATE.equalsIgnoreCase(key)) {
            return pref.getString(key,null);
        }else if(KEY_BOOL_IS_REVIEW_BANNER.equalsIgnoreCase(key)) {
            return loadBoolean(context,key,false);
        }else if(KEY_BOOL_MD_PICK_SCROLL.equalsIgnoreCase(key)) {
            return loadBoolean(context,key,false);
        }else if(KEY_INTEGER_CATEGORY_POSITION.equalsIgnoreCase(key)) {
            // Defaults to -1, so position 0 is a real stored value and not the absent case.
            return pref.getInt(KEY_INTEGER_CATEGORY_POSITION,-1);
        }else if(KEY_STR_LAST_BUG_DESCRIPTION.equalsIgnoreCase(key)) {
            return pref.getString(KEY_STR_LAST_BUG_DESCRIPTION,null);
        }else if(KEY_STR_TEST_INAPP_UPDATE.equalsIgnoreCase(key)) {
            return pref.getString(KEY_STR_TEST_INAPP_UPDATE,null);
        }else if(KEY_STR_SUGGEST_MANAGE_TAB_INDEX.equalsIgnoreCase(key)) {
            return pref.getString(KEY_STR_SUGGEST_MANAGE_TAB_INDEX,null);
        }else if(KEY_STR_OPEN_FILTER.equalsIgnoreCase(key)) {
            return pref.getString(KEY_STR_OPEN_FILTER,null);
        }
        // Every key without its own branch is read as a String, with null when absent. This
        // includes the payment show date and the user ID and token keys. getString throws
        // ClassCastException if such a key was stored with another type, for example through
        // saveBoolean.
        return pref.getString(key,null);
    }

    /**
     * Builds a new Gson on each call and returns the JSON form of obj; save uses it for the
     * Packet-valued key.
     */
    public static String parserFromClass(Object obj){
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Delegates to Packet.toPacket and lets its exception propagate; load catches it and returns
     * null.
     */
    public static Object parserToClass(String json) throws Exception{
        return Packet.toPacket(json);
    }

    /**
     * Resets the home, class, DIY, handmade, category and map filter groups with one save, and so
     * one apply(), per key. Not every reset value equals the load default. Because the MAP price,
     * SSDC and premium constants share strings with the CATEGORY ones, the category resets here
     * also reset those map filters.
     */
    public static void deleteFilterSetting(Context context) {
        save(context,KEY_INTEGER_HOME_CLASS_FILTER_PRICE,0);
        save(context,KEY_BOOL_HOME_CLASS_FILTER_PREMIUM,false);
        save(context,KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC,false);
        save(context,KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS,false);
        // 1 matches the default load returns for this key, unlike the other sort types, which
        // reset to 0.
        save(context,KEY_INTEGER_HOME_CLASS_SORT_TYPE,1);
        save(context,KEY_INTEGER_HOME_CLASS_MAX_REG,-1);

        save(context,KEY_INTEGER_CLASS_FILTER_PRICE,0);
        save(context,KEY_BOOL_CLASS_FILTER_ONLY_SSDC,false);
        save(context,KEY_BOOL_CLASS_FILTER_PREMIUM,false);
        save(context,KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS,false);
        save(context,KEY_INTEGER_CLASS_SORT_TYPE,0);
        save(context,KEY_INTEGER_CLASS_MAX_REG,-1);

        save(context,KEY_INTEGER_DIY_FILTER_PRICE,0);
        // Set to true, while load returns false for a DIY flag that was never written. After a
        // reset, the kit, online and live flags therefore read as on, although before any save
        // they read as off.
        save(context,KEY_BOOL_DIY_FILTER_KIT,true);
        save(context,KEY_BOOL_DIY_FILTER_ONLINE,true);
        save(context,KEY_BOOL_DIY_FILTER_LIVE,true);
        save(context,KEY_BOOL_DIY_FILTER_DELIVERY,false);
        save(context,KEY_INTEGER_DIY_SORT_TYPE,0);

        save(context,KEY_INTEGER_HANDMADE_FILTER_PRICE,0);
        save(context,KEY_BOOL_HANDMADE_FILTER_DELIVERY,false);
        save(context,KEY_INTEGER_HANDMADE_SORT_TYPE,0);

        save(context,KEY_INTEGER_CATEGORY_FILTER_PRICE,0);
        save(context,KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC,false);
        save(context,KEY_BOOL_CATEGORY_FILTER_PREMIUM,false);

        // The map sort and max keys have strings of their own, so they need separate resets from
        // the category entries.
        save(context,KEY_INTEGER_MAP_SORT_TYPE,0);
        save(context,KEY_INTEGER_MAP_MAX_REG,-1);
    }

    /**
     * Resets the category filter, including its date range and the interest region index. The two
     * dates are passed as null, which save stores as 0 through its null check; null for any other
     * key here would throw on unboxing.
     */
    public static void deleteCategoryFilter(Context context) {
        save(context,KEY_LONG_CATEGORY_START_DATE,null);
        save(context,KEY_LONG_CATEGORY_END_DATE,null);

        save(context,KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC,false);
        save(context,KEY_BOOL_CATEGORY_FILTER_PREMIUM,false);
        save(context,KEY_INTEGER_CATEGORY_SORT_TYPE,0);
        save(context,KEY_INTEGER_CATEGORY_MAX_REG,-1);
        save(context,KEY_INTEGER_CATEGORY_FILTER_PRICE,0);
        save(context,KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS,false);
        // -1 differs from the 0 that load returns for a never-saved index, so after this call the
        // region reads as -1, not 0.
        save(context,KEY_INTEREST_REGION_INDEX,-1);
    }

    /**
     * Resets the class search filter: the class block of deleteFilterSetting plus the kids-only
     * flag. Max is set back to -1 to match load's default for it.
     */
    public static void deleteSearchResultClass(Context context){
        save(context,KEY_INTEGER_CLASS_FILTER_PRICE,0);
        save(context,KEY_BOOL_CLASS_FILTER_ONLY_SSDC,false);
        save(context,KEY_BOOL_CLASS_FILTER_PREMIUM,false);
        save(context,KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS,false);
        save(context,KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS,false);
        save(context,KEY_INTEGER_CLASS_SORT_TYPE,0);
        save(context,KEY_INTEGER_CLASS_MAX_REG,-1);
    }

    /**
     * Picks the group to reset from tabType: 1 resets all six DIY keys, 2 the three handmade keys,
     * and 7 only the ticket price. Any other value writes nothing. DIY flags are set as in
     * deleteFilterSetting, with kit, online and live becoming true.
     */
    public static void deleteSearchResult(Context context, int tabType){
        if(tabType == 1){
            save(context,KEY_INTEGER_DIY_FILTER_PRICE,0);
            save(context,KEY_BOOL_DIY_FILTER_KIT,true);
            save(context,KEY_BOOL_DIY_FILTER_ONLINE,true);
            save(context,KEY_BOOL_DIY_FILTER_LIVE,true);
            save(context,KEY_BOOL_DIY_FILTER_DELIVERY,false);
            save(context,KEY_INTEGER_DIY_SORT_TYPE,0);
        }else if(tabType == 2){
            save(context,KEY_INTEGER_HANDMADE_FILTER_PRICE,0);
            save(context,KEY_BOOL_HANDMADE_FILTER_DELIVERY,false);
            save(context,KEY_INTEGER_HANDMADE_SORT_TYPE,0);
        } else if (tabType == 7) {
            save(context,KEY_INTEGER_TICKET_FILTER_PRICE,0);
        }
    }

    /**
     * Boolean, matched case-sensitively in both save and load and defaulting to false.
     */
    public static final String KEY_BOOL_RETRY_UPDATE_TOKEN = "key_bool_retry_update_token"; // 마지막으로 시도한 토큰 업데이트 실패 시 재시도

    /**
     * This key and the user ID, nickname, profile URL and token keys below have no branch in save
     * or load, so they are written and read as Strings through the fallback.
     */
    public static final String KEY_TUTORIAL_SHOWN = "KEY_TUTORIAL_SHOWN";
    public static final String KEY_STR_USER_IDX = "key_str_user_idx";
    public static final String KEY_STR_USER_NICK_NAME = "key_str_user_nickname";
    public static final String KEY_STR_USER_PROFILE_URL = "key_str_user_profile_url";
    public static final String KEY_STR_FIREBASE_TOKEN = "key_str_firebase_token";
    public static final String KEY_BOOL_LOGIN_AFTER_RESTART = "KEY_BOOL_LOGIN_AFTER_RESTART";

    /**
     * Int defaulting to 0 in load; deleteCategoryFilter sets it to -1.
     */
    public static final String KEY_INTEREST_REGION_INDEX = "KEY_INTEREST_REGION_INDEX";
    public static final String KEY_DETAIL_CONDITION_SORT_INDEX = "KEY_DETAIL_CONDITION_SORT_INDEX";
    public static final String KEY_DETAIL_CONDITION_PRICE_INDEX = "KEY_DETAIL_CONDITION_PRICE_INDEX";
    public static final String KEY_BOOL_SHOW_PERMISSION_INFO = "KEY_BOOL_SHOW_PERMISSION_INFO";
    public static final String KEY_BOOL_UPDATE_LOC_FROM_PRODUCT = "KEY_BOOL_UPDATE_LOC_FROM_PRODUCT";
    /**
     * Holds a Packet serialized to JSON, not a plain String. save serializes it and load parses it
     * back, so reading it with getString directly yields the raw JSON text.
     */
    public static final String KEY_STR_LAST_UPDATE_LOC_FROM_PRODUCT = "KEY_STR_LAST_UPDATE_LOC_FROM_PRODUCT";
    public static final String KEY_STR_LAST_SHOW_MEMBERSHIP_TOAST = "KEY_STR_LAST_SHOW_MEMBERSHIP_TOAST";

    public static final String KEY_INT_LAST_CLICK_AUTHOR_NOTICE_NUMBER = "KEY_INT_LAST_CLICK_AUTHOR_NOTICE_NUMBER";
    public static final String KEY_INT_LAST_CLICK_USER_NOTICE_NUMBER = "KEY_INT_LAST_CLICK_USER_NOTICE_NUMBER";

    public static final String KEY_BOOL_IS_OPEN_PAYCO = "KEY_BOOL_IS_OPEN_PAYCO";
    /**
     * Int that save skips when given null; load returns 0 when unset.
     */
    public static final String KEY_INT_SERVER_API_VERSION = "KEY_INT_SERVER_API_VERSION";

    public static final String KEY_LONG_TODAY_SATISFACTION_TIME = "KEY_LONG_TODAY_SATISFACTION_TIME";

    public static final String KEY_LONG_USER_AGE_INPUT_TIME = "KEY_LONG_USER_AGE_INPUT_TIME";

    public static final String KEY_BOOL_USER_AGE_INPUT = "KEY_BOOL_USER_AGE_INPUT";

    public static final String KEY_STR_USER_BIRTH = "KEY_STR_USER_BIRTH";

    public static final String KEY_BOOL_UPDATE_CLASS_INFO = "KEY_BOOL_UPDATE_CLASS_INFO";

    public static final String KEY_BOOL_UPDATE_CLASS_REPLY_TAB = "KEY_BOOL_UPDATE_CLASS_REPLY_TAB";

    public static final String KEY_INTEGER_USER_AGE_POPUP_COUNT = "KEY_INTEGER_USER_AGE_POPUP_COUNT";

    public static final String KEY_INT_HOME_CLASS_SCROLL_Y = "KEY_INT_HOME_CLASS_SCROLL_Y";

    public static final String KEY_INT_MAIN_HOME_Y = "KEY_INT_MAIN_HOME_Y";

    /**
     * Long with -1 as the load default; the caller must pass a Long to save.
     */
    public static final String KEY_LONG_CARD_INDEX = "KEY_LONG_CARD_INDEX";

    public static final String KEY_BOOL_CARD_OPEN = "KEY_BOOL_CARD_OPEN";

    public static final String KEY_BOOL_CARD_OPEN_CARD_1 = "KEY_BOOL_CARD_OPEN_CARD_1";
    public static final String KEY_BOOL_CARD_OPEN_CARD_2 = "KEY_BOOL_CARD_OPEN_CARD_2";
    public static final String KEY_BOOL_CARD_OPEN_CARD_3 = "KEY_BOOL_CARD_OPEN_CARD_3";

    public static final String KEY_IS_AUTHOR = "KEY_IS_AUTHOR";

    public static final String KEY_STR_USER_DUPLICATE = "KEY_STR_USER_DUPLICATE";

    public static final String KEY_STR_GIFT_PRICE = "KEY_STR_GIFT_PRICE";

    /**
     * Named INTEGER but typed long in both save and load, defaulting to the fixed value in load.
     */
    public static final String KEY_INTEGER_DIGIT_NUMBER = "KEY_INTEGER_DIGIT_NUMBER";

    public static final String KEY_STR_PHONE_NUMBER = "KEY_STR_PHONE_NUMBER";

    public static final String KEY_STR_COUPON_REG_BANNER_LINK_URL = "KEY_STR_COUPON_REG_BANNER_LINK_URL";
    public static final String KEY_STR_COUPON_REG_BANNER_IMAGE_URL = "KEY_STR_COUPON_REG_BANNER_IMAGE_URL";

    //	CLASS FILTER

    public static final String KEY_INTEGER_CLASS_FILTER_PRICE = "KEY_INTEGER_CLASS_FILTER_PRICE";
    public static final String KEY_BOOL_CLASS_FILTER_ONLY_SSDC = "KEY_BOOL_CLASS_FILTER_ONLY_SSDC";
    public static final String KEY_BOOL_CLASS_FILTER_PREMIUM = "KEY_BOOL_CLASS_FILTER_PREMIUM";
    public static final String KEY_INTEGER_CLASS_SORT_TYPE = "KEY_INTEGER_CLASS_SORT_TYPE"; // 인기순, 최신순
    /**
     * MAX_REG keys default to -1 in load and are reset to -1 by the delete methods.
     */
    public static final String KEY_INTEGER_CLASS_MAX_REG = "KEY_INTEGER_CLASS_MAX_REG";
    public static final String KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS = "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS";
    public static final String KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS = "KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS";

    //  DIY FILTER

    public static final String KEY_INTEGER_DIY_FILTER_PRICE = "KEY_INTEGER_DIY_FILTER_PRICE";
    /**
     * The DIY kit, online and live flags default to false in load, but deleteFilterSetting and
     * deleteSearchResult reset them to true.
     */
    public static final String KEY_BOOL_DIY_FILTER_KIT = "KEY_BOOL_DIY_FILTER_KIT";
    public static final String KEY_BOOL_DIY_FILTER_ONLINE = "KEY_BOOL_DIY_FILTER_ONLINE";
    public static final String KEY_BOOL_DIY_FILTER_LIVE = "KEY_BOOL_DIY_FILTER_LIVE";
    public static final String KEY_BOOL_DIY_FILTER_DELIVERY = "KEY_BOOL_DIY_FILTER_DELIVERY";
    public static final String KEY_INTEGER_DIY_SORT_TYPE = "KEY_INTEGER_DIY_SORT_TYPE";

    //  HANDMADE FILTER

    public static final String KEY_INTEGER_HANDMADE_FILTER_PRICE = "KEY_INTEGER_HANDMADE_FILTER_PRICE";
    /**
     * deleteSearchResult clears only this ticket key, for tabType 7.
     */
    public static final String KEY_INTEGER_TICKET_FILTER_PRICE = "KEY_INTEGER_TICKET_FILTER_PRICE";
    public static final String KEY_BOOL_HANDMADE_FILTER_DELIVERY = "KEY_BOOL_HANDMADE_FILTER_DELIVERY";
    public static final String KEY_INTEGER_HANDMADE_SORT_TYPE = "KEY_INTEGER_HANDMADE_SORT_TYPE";
    public static final String KEY_INTEGER_TICKET_SORT_TYPE = "KEY_INTEGER_TICKET_SORT_TYPE";

    //  CATEGORY FILTER

    public static final String KEY_INTEGER_CATEGORY_FILTER_PRICE = "KEY_INTEGER_CATEGORY_FILTER_PRICE";
    public static final String KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC = "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC";
    public static final String KEY_BOOL_CATEGORY_FILTER_PREMIUM = "KEY_BOOL_CATEGORY_FILTER_PREMIUM";
    public static final String KEY_INTEGER_CATEGORY_SORT_TYPE = "KEY_INTEGER_CATEGORY_SORT_TYPE"; // 인기순, 최신순
    public static final String KEY_INTEGER_CATEGORY_MAX_REG = "KEY_INTEGER_CATEGORY_MAX_REG";
    public static final String KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS = "KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS";

    /**
     * Category dates are longs. save accepts null for them and stores 0, and load returns 0 when
     * they are unset.
     */
    public static final String KEY_LONG_CATEGORY_START_DATE = "KEY_LONG_CATEGORY_START_DATE";
    public static final String KEY_LONG_CATEGORY_END_DATE = "KEY_LONG_CATEGORY_END_DATE";

    //  HOME CLASS FILTER

    public static final String KEY_INTEGER_HOME_CLASS_FILTER_PRICE = "KEY_INTEGER_HOME_CLASS_FILTER_PRICE";
    public static final String KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC = "KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC";
    public static final String KEY_BOOL_HOME_CLASS_FILTER_PREMIUM = "KEY_BOOL_HOME_CLASS_FILTER_PREMIUM";
    public static final String KEY_INTEGER_HOME_CLASS_SORT_TYPE = "KEY_INTEGER_HOME_CLASS_SORT_TYPE"; // 인기순, 최신순
    public static final String KEY_INTEGER_HOME_CLASS_MAX_REG = "KEY_INTEGER_HOME_CLASS_MAX_REG";
    public static final String KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS = "KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS";

    /**
     * Long that accepts null like the category dates and defaults to 0.
     */
    public static final String KEY_LONG_HOME_CLASS_SAVE_DATE = "KEY_LONG_HOME_CLASS_SAVE_DATE";

    // MAP FILTER

    public static final String KEY_INTEGER_MAP_FILTER_PRICE = "KEY_INTEGER_CATEGORY_FILTER_PRICE";
    /**
     * This constant, the next one and the map price key above reuse the CATEGORY key strings. They
     * therefore read and write the same stored entries as KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC,
     * KEY_BOOL_CATEGORY_FILTER_PREMIUM and the category price, and save and load handle them
     * through the category branches.
     */
    public static final String KEY_BOOL_MAP_FILTER_ONLY_SSDC = "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC";
    public static final String KEY_BOOL_MAP_FILTER_PREMIUM = "KEY_BOOL_CATEGORY_FILTER_PREMIUM";
    /**
     * The map max and sort keys have their own strings and branches, defaulting to -1 and 0.
     */
    public static final String KEY_INTEGER_MAP_MAX_REG = "KEY_INTEGER_MAP_MAX_REG";
    public static final String KEY_INTEGER_MAP_SORT_TYPE = "KEY_INTEGER_MAP_SORT_TYPE";
    public static final String KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS = "KEY_BOOL_MAP_FILTER_ALL_TIME_CLASS";

    public static final String KEY_STR_LOGIN_THUMB_URL = "KEY_STR_LOGIN_THUMB_URL";
    public static final String KEY_STR_SIGN_THUMB_URL = "KEY_STR_SIGN_THUMB_URL";

    public static final String KEY_STR_LAST_PAYMENT_USER_NAME_CLASS = "KEY_STR_LAST_PAYMENT_USER_NAME_CLASS";
    public static final String KEY_STR_LAST_PAYMENT_USER_NAME_STORE = "KEY_STR_LAST_PAYMENT_USER_NAME_STORE";
    public static final String KEY_STR_LAST_PAYMENT_WAY_TYPE = "KEY_STR_LAST_PAYMENT_WAY_TYPE";

    public static final String KEY_STR_CASH_RECEIPT = "KEY_STR_CASH_RECEIPT";

    public static final String KEY_STR_PAYMENT_COMPLETE_DATE = "KEY_STR_PAYMENT_COMPLETE_DATE";

    /**
     * Both version keys are ints that load returns as -1 until saved.
     */
    public static final String KEY_INTEGER_VERSION_CODE = "KEY_INTEGER_VERSION_CODE";
    public static final String KEY_INTEGER_VERSION_PCODE = "KEY_INTEGER_VERSION_PCODE";

    public static final String KEY_BOOL_MYPAGE_NOTICE = "KEY_BOOL_MYPAGE_NOTICE";

    public static final String KEY_INTEGER_MYPAGE_NOTICE_NUMBER = "KEY_INTEGER_MYPAGE_NOTICE_NUMBER";
    /**
     * Long that load returns as -1 until saved.
     */
    public static final String KEY_LONG_LAST_CLASS_TIME = "KEY_LONG_LAST_CLASS_TIME";

    public static final String KEY_INTEGER_CART_ITEM_COUNT = "KEY_INTEGER_CART_ITEM_COUNT";

    public static final String KEY_LONG_GIFT_NEW_TIME = "KEY_LONG_GIFT_NEW_TIME";

    /**
     * The stored key string differs from the constant name, so reading the preferences file
     * directly needs the value, not the name. It has no branch, so it goes through the String
     * fallback.
     */
    public static final String KEY_STR_SHOW_STORE_NEW_BTN = "KEY_STR_STORE_NEW_BTN";
    public static final String KEY_STR_SHOW_REVIEWTALK_NEW_BTN = "KEY_STR_SHOW_REVIEWTALK_NEW_BTN";

    /**
     * BOOL-named keys without a branch, such as this one, the invite page flag, the kit link flag
     * and the author event popup flag, go through the String path. Passing a Boolean to save
     * throws ClassCastException, whereas saveBoolean and loadBoolean store and read them as
     * booleans.
     */
    public static final String KEY_BOOL_IS_VIP_USER = "KEY_BOOL_IS_VIP_USER";

    public static final String KEY_STR_SCHEME_URL = "KEY_STR_SCHEME_URL";

    public static final String KEY_BOOL_IS_SHOW_INVITE_PAGE = "KEY_BOOL_IS_SHOW_INVITE_PAGE";

    public static final String KEY_STR_AUTHOR_NOTI_BANNER_IMG_URL = "KEY_STR_AUTHOR_NOTI_BANNER_IMG_URL";
    public static final String KEY_STR_AUTHOR_NOTI_BANNER_LINK_URL = "KEY_STR_AUTHOR_NOTI_BANNER_LINK_URL";
    /**
     * The banner show-date and URL keys have no branch and are plain Strings that read as null
     * when unset.
     */
    public static final String KEY_STR_AUTHOR_NOTI_BANNER_SHOW_DATE = "KEY_STR_AUTHOR_NOTI_BANNER_SHOW_DATE";

    public static final String KEY_STR_INTROBANNER_IMG_URL = "KEY_STR_INTROBANNER_IMG_URL";
    public static final String KEY_STR_INTROBANNER_LINK_URL = "KEY_STR_INTROBANNER_LINK_URL";
    public static final String KEY_STR_INTROBANNER_SHOW_DATE = "KEY_STR_INTROBANNER_SHOW_DATE";

    /**
     * Holds the yyyyMMdd string written by isShowPaymentProgressBanner, stored through the String
     * fallback.
     */
    public static final String KEY_STR_PAYMENT_SHOW_DATE = "KEY_STR_PAYMENT_SHOW_DATE";

    public static final String KEY_STR_KIT_LINK_URL = "KEY_STR_KIT_LINK_URL";
    public static final String KEY_BOOL_KIT_LINK_OUTSIDE = "KEY_BOOL_KIT_LINK_OUTSIDE";
    public static final String KEY_STR_KIT_ALERT_MSG = "KEY_STR_KIT_ALERT_MSG";
    public static final String KEY_STR_PRODUCT_ALERT_MSG = "KEY_STR_PRODUCT_ALERT_MSG";

    public static final String KEY_STR_AUTHOR_EVENT_IDX = "KEY_STR_AUTHOR_EVENT_IDX";
    public static final String KEY_BOOL_IS_SHOW_AUTHOR_EVENT_POPUP = "KEY_BOOL_IS_SHOW_AUTHOR_EVENT_POPUP";

    /**
     * Has its own branch in save and load, but it is still a String with a null default, as the
     * fallback would give.
     */
    public static final String KEY_STR_EVENT_ALRAM_SHOW_DATE = "KEY_STR_EVENT_ALRAM_SHOW_DATE";

    public static final String KEY_STR_MAIN_TAB_POSITION = "KEY_STR_MAIN_TAB_POSITION";

    public static final String KEY_BOOL_HIDDEN_YOUTUBE = "KEY_BOOL_HIDDEN_YOUTUBE";

    public static final String KEY_BOOL_IS_REVIEW_BANNER = "KEY_BOOL_IS_REVIEW_BANNER";

    public static final String KEY_BOOL_MD_PICK_SCROLL = "KEY_BOOL_MD_PICK_SCROLL";

    /**
     * Int that load returns as -1 until saved.
     */
    public static final String KEY_INTEGER_CATEGORY_POSITION = "KEY_INTEGER_CATEGORY_POSITION";

    /**
     * Lower-case value. save and load match it ignoring case and write and read under the
     * constant, so any casing of this string reaches the same entry.
     */
    public static final String KEY_STR_LAST_BUG_DESCRIPTION = "key_str_last_bug_description";

    public static final String KEY_STR_TEST_INAPP_UPDATE = "key_str_test_inapp_update";

    public static final String KEY_STR_SUGGEST_MANAGE_TAB_INDEX = "key_str_suggest_manage_tab_index";

    public static final String KEY_STR_OPEN_FILTER = "KEY_STR_OPEN_FILTER";

    public static final String KEY_BOOL_CHECK_MOVE_TO_REVIEW = "KEY_BOOL_CHECK_MOVE_TO_REVIEW";

    /**
     * Prefix of the numbered settings keys: appending 1 to 12 gives the values below, so the
     * prefix plus 3 equals KEY_BOOL_SETTING_TYPE_3's string. The stored text spells SETTINGS while
     * the constant names spell SETTING. None of these keys has a branch, so save and load treat
     * them as Strings.
     */
    public static final String KEY_BOOL_SETTING_TYPE_ = "KEY_BOOL_SETTINGS_TYPE_";
    public static final String KEY_BOOL_SETTING_TYPE_1 = "KEY_BOOL_SETTINGS_TYPE_1";
    public static final String KEY_BOOL_SETTING_TYPE_2 = "KEY_BOOL_SETTINGS_TYPE_2";
    public static final String KEY_BOOL_SETTING_TYPE_3 = "KEY_BOOL_SETTINGS_TYPE_3";
    public static final String KEY_BOOL_SETTING_TYPE_4 = "KEY_BOOL_SETTINGS_TYPE_4";
    public static final String KEY_BOOL_SETTING_TYPE_5 = "KEY_BOOL_SETTINGS_TYPE_5";
    public static final String KEY_BOOL_SETTING_TYPE_6 = "KEY_BOOL_SETTINGS_TYPE_6";
    public static final String KEY_BOOL_SETTING_TYPE_7 = "KEY_BOOL_SETTINGS_TYPE_7";
    public static final String KEY_BOOL_SETTING_TYPE_8 = "KEY_BOOL_SETTINGS_TYPE_8";
    public static final String KEY_BOOL_SETTING_TYPE_9 = "KEY_BOOL_SETTINGS_TYPE_9";
    public static final String KEY_BOOL_SETTING_TYPE_10 = "KEY_BOOL_SETTINGS_TYPE_10";
    public static final String KEY_BOOL_SETTING_TYPE_11 = "KEY_BOOL_SETTINGS_TYPE_11";
    public static final String KEY_BOOL_SETTING_TYPE_12 = "KEY_BOOL_SETTINGS_TYPE_12";
}
