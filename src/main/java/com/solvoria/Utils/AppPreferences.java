/*
 * Stores the signed-in user's profile, the city the user picked and two list refresh timestamps in
 * one private SharedPreferences file, and reads them back with fixed fallbacks. Every accessor
 * opens the same file by name, so a value written by one method is seen by all the others.
 * saveUser and resetUser write all profile keys in one editor and one commit, while each
 * single-field setter commits one key. The refresh methods work as a timer: a caller records a
 * time with a setter, and later the matching shouldRefresh method reports whether ten minutes have
 * passed.
 */
package com.solvoria.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvoria.models.User;

public class AppPreferences {

    private static final String TAG                                             = "APP_PREFERENCES";

    /**
     * Name of the preferences file shared by every method; changing it leaves all earlier stored
     * values unread.
     */
    private static final String APP_SHARED_PREFS                                = "pk.showtimes.showtimes";

    private static final String PREF_USERID_KEY                                 = "user_identifier_key";

    private static final String PREF_NAME_KEY                                   = "name_key";

    private static final String PREF_USERNAME_KEY                               = "username_key";

    private static final String PREF_PASSWORD_KEY                               = "password_key";

    private static final String PREF_ADDRESS_KEY                                = "address_key";

    private static final String PREF_PHONE_KEY                                  = "phone_key";

    private static final String PREF_CITY_KEY                                   = "city_key";

    /**
     * Boolean key read with false as its fallback, so a fresh install counts as not authenticated.
     */
    private static final String PREF_AUTH_STATUS_KEY                            = "auth_status";

    private static final String PREF_USER_SELECTED_CITY_ID_KEY                  = "cityId";

    private static final String PREF_USER_SELECTED_CITY_NAME_KEY                = "cityname";

    private static final String PREF_PLAYING_LIST_LAST_REFRESH_TIME_KEY         = "playing_last_refresh_time";

    private static final String PREF_UPCOMING_LIST_LAST_REFRESH_TIME_KEY        = "upcoming_last_refresh_time";

    /**
     * Returned by getSelectedCityId when no city was ever chosen; it is paired with the fallback
     * name below, so change the two together.
     */
    private static final String PREF_DEFAULT_USER_SELECTED_CITY_ID_VALUE        = "2";

    private static final String PREF_DEFAULT_USER_SELECTED_CITY_NAME_VALUE      = "Lahore";

    /**
     * Fallback for every profile string, so a field never written reads as an empty string rather
     * than null.
     */
    private static final String PREF_DEFAULT_VALUE                              = "";

    /**
     * Sentinel returned when no refresh time was ever stored; both shouldRefresh methods treat it
     * as "never loaded" and answer false. Storing this exact value through a setter would look the
     * same as storing nothing.
     */
    private static final long PREF_DEFAULT_LIMBO_STATE_TIME                     = -123;

    /**
     * Ten minutes in milliseconds (600000). Because it is a double, the long difference in the
     * shouldRefresh checks is widened to double before the comparison.
     */
    private static final double APP_REFRESH_TIME                                = 10 * 60 * 1000;

    /**
     * Every call asks Android for the same app-private file by name, so all methods here share one
     * store.
     */
    private static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * All profile fields go into one editor and are applied by a single commit, so the profile
     * keys change as a group.
     */
    public static void saveUser(Context context, User user) {
        SharedPreferences.Editor prefsEditor = getAppPreferences(context).edit();
        prefsEditor.putString(PREF_USERID_KEY, user.getIdentifier());
        prefsEditor.putString(PREF_NAME_KEY, user.getName());
        prefsEditor.putString(PREF_USERNAME_KEY, user.getUsername());
        // The password is not kept on the device; one stored earlier is removed.
        prefsEditor.remove(PREF_PASSWORD_KEY);
        prefsEditor.putString(PREF_ADDRESS_KEY, user.getAddress());
        prefsEditor.putString(PREF_CITY_KEY, user.getCity());
        prefsEditor.putString(PREF_PHONE_KEY, user.getPhone());
        prefsEditor.putBoolean(PREF_AUTH_STATUS_KEY, user.getIsAuthenticated());
        prefsEditor.commit();
    }

    /**
     * Writes empty strings and false instead of removing keys, so getUser afterwards builds a User
     * with empty fields that is not authenticated. The selected city and both refresh times are
     * left as they were.
     */
    public static void resetUser(Context context) {
        SharedPreferences.Editor prefsEditor = getAppPreferences(context).edit();
        prefsEditor.putString(PREF_USERID_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putString(PREF_NAME_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putString(PREF_USERNAME_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putString(PREF_PASSWORD_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putString(PREF_ADDRESS_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putString(PREF_CITY_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putString(PREF_PHONE_KEY, PREF_DEFAULT_VALUE);
        prefsEditor.putBoolean(PREF_AUTH_STATUS_KEY, false);
        prefsEditor.commit();
    }

    /**
     * Builds a User from stored values; any key never written comes back as an empty string, and
     * the auth flag as false.
     */
    public static User getUser(Context context) {
        SharedPreferences pref = getAppPreferences(context);
        String userId = pref.getString(PREF_USERID_KEY, PREF_DEFAULT_VALUE);
        String name = pref.getString(PREF_NAME_KEY, PREF_DEFAULT_VALUE);
        String userName = pref.getString(PREF_USERNAME_KEY, PREF_DEFAULT_VALUE);
        String address = pref.getString(PREF_ADDRESS_KEY, PREF_DEFAULT_VALUE);
        String city = pref.getString(PREF_CITY_KEY, PREF_DEFAULT_VALUE);
        String phone = pref.getString(PREF_PHONE_KEY, PREF_DEFAULT_VALUE);
        String password = pref.getString(PREF_PASSWORD_KEY, PREF_DEFAULT_VALUE);

        // The constructor takes phone before city, which is not the order the values are read
        // above; keep this argument order when editing.
        User user = new User(userId, name, userName, address, phone, city);
        user.setPassword(password);
        // The flag is applied after construction, so the returned User carries the stored value,
        // or false if none was stored.
        user.setIsAuthenticated(getAppPreferences(context).getBoolean(PREF_AUTH_STATUS_KEY, false));
        return user;
    }

    public static String getUserIdentifier(Context context) {
        return getAppPreferences(context).getString(PREF_USERID_KEY, PREF_DEFAULT_VALUE);
    }

    public static String getName(Context context) {
        return getAppPreferences(context).getString(PREF_NAME_KEY, PREF_DEFAULT_VALUE);
    }

    public static String getUserName(Context context) {
        return getAppPreferences(context).getString(PREF_USERNAME_KEY, PREF_DEFAULT_VALUE);
    }

    public static String getPassword(Context context) {
        return getAppPreferences(context).getString(PREF_PASSWORD_KEY, PREF_DEFAULT_VALUE);
    }

    public static String getUserCity(Context context) {
        return getAppPreferences(context).getString(PREF_CITY_KEY, PREF_DEFAULT_VALUE);
    }

    public static String getAddress(Context context) {
        return getAppPreferences(context).getString(PREF_ADDRESS_KEY, PREF_DEFAULT_VALUE);
    }

    public static String getPhone(Context context) {
        return getAppPreferences(context).getString(PREF_PHONE_KEY, PREF_DEFAULT_VALUE);
    }

    /**
     * The primitive from getBoolean is boxed, and with false as the fallback the result is never
     * null.
     */
    public static Boolean getUserAuthStatus(Context context) {
        return getAppPreferences(context).getBoolean(PREF_AUTH_STATUS_KEY, false);
    }

    /**
     * With no stored choice this returns the default id, and getSelectedCityName falls back the
     * same way, so both report the default city unless only one of them was set.
     */
    public static String getSelectedCityId(Context context) {
        return getAppPreferences(context).getString(PREF_USER_SELECTED_CITY_ID_KEY,
                PREF_DEFAULT_USER_SELECTED_CITY_ID_VALUE);
    }

    public static String getSelectedCityName(Context context) {
        return getAppPreferences(context).getString(PREF_USER_SELECTED_CITY_NAME_KEY,
                PREF_DEFAULT_USER_SELECTED_CITY_NAME_VALUE);
    }

    /**
     * Each setter opens its own editor and commits at once, so several calls write the file once
     * per field; saveUser changes many fields in one write.
     */
    public static void setName(Context context, String name) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_NAME_KEY, name).commit();
    }

    public static void setUserName(Context context, String username) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_USERNAME_KEY, username).commit();
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences preferences = getAppPreferences(context);
        // The password is not kept on the device; one stored earlier is removed.
        preferences.edit().remove(PREF_PASSWORD_KEY).commit();
    }

    public static void setIdentifier(Context context, String identifier) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_USERID_KEY, identifier).commit();
    }

    public static void setAddress(Context context, String address) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_ADDRESS_KEY, address).commit();
    }

    public static void setCity(Context context, String city) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_CITY_KEY, city).commit();
    }

    public static void setPhone(Context context, String phone) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_PHONE_KEY, phone).commit();
    }

    /**
     * The selected city name and id sit under separate keys; set both so they stay matched.
     */
    public static void setUserSelectedCityName(Context context, String name) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_USER_SELECTED_CITY_NAME_KEY, name).commit();
    }

    public static void setUserSelectedCityId(Context context, String identifier) {
        SharedPreferences preferences = getAppPreferences(context);
        preferences.edit().putString(PREF_USER_SELECTED_CITY_ID_KEY, identifier).commit();
    }

    /**
     * Returns true once at least APP_REFRESH_TIME has passed since the stored time. Example:
     * stored 1,000,000 and now 1,600,000 gives 600,000, which meets the limit, so true; at
     * 1,599,999 it is false. With nothing stored it returns false, so this check never asks for
     * the first load, which must be recorded with setLastPlayingListRefreshTime.
     */
    public static boolean shouldRefreshPlayingList(Context context) {
        long oldTime = getLastPlayingListRefreshTime(context);
        if (oldTime == PREF_DEFAULT_LIMBO_STATE_TIME) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        return (currentTime - oldTime) >= APP_REFRESH_TIME;
    }

    /**
     * Opens the file directly instead of through getAppPreferences, but with the same name and
     * mode, so it reads the same data.
     */
    private static long getLastPlayingListRefreshTime(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(PREF_PLAYING_LIST_LAST_REFRESH_TIME_KEY, PREF_DEFAULT_LIMBO_STATE_TIME);
    }

    /**
     * Pass a System.currentTimeMillis() value, since shouldRefreshPlayingList subtracts the stored
     * time from that clock.
     */
    public static void setLastPlayingListRefreshTime(Context context, long currentTime) {
        SharedPreferences appPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = appPrefs.edit();
        preferencesEditor.putLong(PREF_PLAYING_LIST_LAST_REFRESH_TIME_KEY, currentTime);
        preferencesEditor.commit();
    }

    /**
     * Same rule as shouldRefreshPlayingList but on the upcoming list's own key, so the two lists
     * time out independently.
     */
    public static boolean shouldRefreshUpcomingList(Context context) {
        long oldTime = getLastUpcomingListRefreshTime(context);
        if (oldTime == PREF_DEFAULT_LIMBO_STATE_TIME) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        return (currentTime - oldTime) >= APP_REFRESH_TIME;
    }

    private static long getLastUpcomingListRefreshTime(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(PREF_UPCOMING_LIST_LAST_REFRESH_TIME_KEY, PREF_DEFAULT_LIMBO_STATE_TIME);
    }

    /**
     * Records the upcoming list's time under its own key; use System.currentTimeMillis() so
     * shouldRefreshUpcomingList compares like with like.
     */
    public static void setLastUpcomingListRefreshTime(Context context, long currentTime) {
        SharedPreferences appPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = appPrefs.edit();
        preferencesEditor.putLong(PREF_UPCOMING_LIST_LAST_REFRESH_TIME_KEY, currentTime);
        preferencesEditor.commit();
    }
}
