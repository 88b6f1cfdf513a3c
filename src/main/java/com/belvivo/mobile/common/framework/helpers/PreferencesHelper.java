/*
 * Wraps the app's default SharedPreferences. Each method resolves its key from a string resource
 * id with ctx.getString, then reads or writes a single value. Writes use apply, which persists
 * asynchronously, except setBool with commit set to true, which writes synchronously. Dates are
 * stored as epoch-millisecond longs, with 0 read back as absent. String sets are merged into a
 * fresh copy and stored whole.
 */
package com.belvivo.mobile.common.framework.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvivo.common.framework.helpers.ListHelper;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class PreferencesHelper {
    public static boolean isStored(final Context ctx, int pref_key_resid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // This checks only whether the key is present, so a stored false, 0 or empty string still
        // counts as stored.
        return prefs.contains(ctx.getString(pref_key_resid));
    }

    public static String getString(final Context ctx, int pref_key_resid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The null default means a key that was never written returns null.
        return prefs.getString(ctx.getString(pref_key_resid), null);
    }

    public static void setString(final Context ctx, int pref_key_resid, final String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString(ctx.getString(pref_key_resid), value);
        editor.apply();
    }

    public static void setBool(final Context ctx, int pref_key_resid, final boolean value) {
        // Delegates with commit false, so this overload always writes asynchronously through
        // apply.
        setBool(ctx, pref_key_resid, value, false);
    }

    public static void setBool(final Context ctx, int pref_key_resid, final boolean value, final boolean commit) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(ctx.getString(pref_key_resid), value);
        if(commit) {
            // commit writes synchronously on the calling thread before returning; its boolean
            // result is not used here.
            editor.commit();
        }
        else {
            editor.apply();
        }
    }

    public static boolean getBool(final Context ctx, int pref_key_resid) {
        return getBool(ctx, pref_key_resid, false);
    }

    public static boolean getBool(final Context ctx, int pref_key_resid, boolean defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(pref_key_resid), defValue);
    }

    public static void setInt(final Context ctx, int pref_key_resid, final int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putInt(ctx.getString(pref_key_resid), value);
        editor.apply();
    }

    public static int getInt(final Context ctx, int pref_key_resid, final int defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt(ctx.getString(pref_key_resid), defValue);
    }

    public static Date getDate(final Context ctx, int pref_key_resid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // A missing key defaults to 0, so a stored 0 cannot be told apart from absence, and the
        // epoch instant itself reads back as null.
        long millis = prefs.getLong(ctx.getString(pref_key_resid), 0);
        if(millis == 0L) {
            return null;
        }
        else {
            Date d = new Date();
            d.setTime(millis);
            return d;
        }
    }

    public static void setDate(final Context ctx, int pref_key_resid, final Date value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        // value must be non-null, because getTime is called on it directly.
        editor.putLong(ctx.getString(pref_key_resid), value.getTime());
        editor.apply();
    }

    public static void remove(final Context ctx, int pref_key_resid) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.remove(ctx.getString(pref_key_resid));
        editor.apply();
    }

    /**
     * Appends the strings to an existing set of strings
     */
    public static void appendStrings(final Context ctx, int pref_key_resid, String[] strings) {
        // Converts the array to a collection and delegates; duplicates collapse once the strings
        // land in the set.
        appendStrings(ctx, pref_key_resid, ListHelper.fromArray(strings));
    }

    /**
     * Appends the strings to an existing set of strings
     */
    public static void appendStrings(final Context ctx, int pref_key_resid, Collection<String> strings) {
        final String pref_key = ctx.getString(pref_key_resid);

        // first try to retrieve existing strings
        Set<String> set = PreferenceManager.getDefaultSharedPreferences(ctx).getStringSet(pref_key, null);
        // if there is nothing stored yet create a new set
        if(set == null) {
            // On the first write the set is just the new strings, so ["a","a","b"] is stored as
            // {a,b}.
            set = new HashSet<>(strings);
        }
        else {
            // the set returned by the preferences must not be modified, work on a copy
            set = new HashSet<>(set);
            // The result is the union with what is already stored: a stored {a,b} plus [b,c]
            // becomes {a,b,c}.
            set.addAll(strings);
        }

        // store the new full set
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putStringSet(pref_key, set).apply();
    }

    /**
     * Retrieve the stored set of strings
     * @return will return null in case there is nothing stored yet
     */
    public static Set<String> getStrings(final Context ctx, int pref_key_resid) {
        // This returns the set exactly as the preferences give it, so a caller that wants to
        // change it should copy it first, as appendStrings does.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getStringSet(ctx.getString(pref_key_resid), null);
    }
}
