/*
 * Serves launcher settings and endpoint addresses from one SharedPreferences store named after the
 * app package, and falls back to built-in defaults when a key has nothing stored. init must run
 * first: it binds the shared static store once under a lock and returns the singleton INSTANCE,
 * and getValue then looks each key constant up in that store. The KEY_ constants are preference
 * key names assigned in the static block, and the static URL getters and their Companion mirrors
 * hand out those key names, not the stored addresses.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfig {
    /**
     * Holds init and forwarding getters, so callers can reach them through RemoteConfig.Companion
     * as well as through the static methods.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Shared store for every getValue call; it stays null until init or setPreferences runs, and
     * while it is null every getValue ends in a NullPointerException.
     */
    public static SharedPreferences preferences = null;
    /**
     * Key whose default is a JSON object with a default_cfgs array, each entry giving a download
     * url and a relative target path.
     */
    public static final String KEY_DEFAULT_CFGS;
    public static final String KEY_DEFAULT_CFGS_URL;
    public static final String KEY_DONATE_API_URL;
    /**
     * Key whose default is a JSON object with an archive entry (name, size, url) and a list of
     * file entries, each carrying name, size, relative path, check_exists and check_hash flags,
     * url and hash.
     */
    public static final String KEY_FILE_LIST;
    /**
     * Returned by every init call and by getInstance; all state lives in static fields, so every
     * holder sees the same store.
     */
    public static final RemoteConfig INSTANCE = new RemoteConfig();
    /**
     * Key whose default nests launcher and client objects (name, size, versionCode, versionStr,
     * url) and a files object shaped like the file-list default.
     */
    public static final String KEY_LAUNCHER_CONFIG;
    public static final String KEY_HELP_URL;
    public static final String KEY_CACHE_ARCHIVE_URL;
    public static final String KEY_INSTAGRAM_URL;
    public static final String KEY_NEWS_URL;
    public static final String KEY_ONLINE_API_URL;
    public static final String KEY_SITE_URL;
    public static final String KEY_TELEGRAM_URL;
    public static final String KEY_UPDATE_URL;
    public static final String KEY_VK_CLIENT_URL;
    public static final String KEY_VK_URL;
    public static final String KEY_YOUTUBE_URL;

    /**
     * Static entry point that delegates to Companion.init; call it before any getValue.
     */
    public static final RemoteConfig init(Context context) {
        return Companion.init(context);
    }

    /**
     * Returns the singleton without binding a store, so getValue on it throws until init or
     * setPreferences has run.
     */
    public static final RemoteConfig getInstance() {
        return INSTANCE;
    }

    public static final SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the preference key name, not the stored address; pass the result to getValue to read
     * the address or its default.
     */
    public static final String getSiteUrl() {
        return KEY_SITE_URL;
    }

    public static final String getTelegramUrl() {
        return KEY_TELEGRAM_URL;
    }

    public static final String getVkUrl() {
        return KEY_VK_URL;
    }

    public static final String getYoutubeUrl() {
        return KEY_YOUTUBE_URL;
    }

    /**
     * Replaces the store directly. Because init binds only while the field is null, a later init
     * keeps this store, and setting null lets the next init bind a fresh one.
     */
    public static final void setPreferences(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final SharedPreferences getPreferences(Companion companion) {
            return RemoteConfig.getPreferences();
        }

        /**
         * The unlocked check skips the lock once a store exists, and the check repeated under the
         * RemoteConfig.class lock stops two first callers from both binding. Only the first
         * Context counts: later calls keep the existing store even when given another Context.
         */
        public final RemoteConfig init(Context context) {
            // Throws at once on a null context, before any state is touched.
            Intrinsics.checkNotNullParameter(context, "context");
            if (getPreferences(this) == null) {
                synchronized (RemoteConfig.class) {
                    if (RemoteConfig.Companion.getPreferences((Companion) this) == null) {
                        // The file is named after the app's package name, so it is separate from
                        // the "configlauncher" file that ConfigPrefs uses; mode 0 keeps it private
                        // to the app.
                        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), 0);
                        // Throws if getSharedPreferences returned null, so null is never stored as
                        // if it were a bound store.
                        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026e, Activity.MODE_PRIVATE)");
                        RemoteConfig.setPreferences(sharedPreferences);
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return RemoteConfig.INSTANCE;
        }

        public Companion() {
        }

        public final String getSiteUrl() {
            return RemoteConfig.getSiteUrl();
        }

        public final String getVkUrl() {
            return RemoteConfig.getVkUrl();
        }

        public final String getYoutubeUrl() {
            return RemoteConfig.getYoutubeUrl();
        }

        public final String getTelegramUrl() {
            return RemoteConfig.getTelegramUrl();
        }
    }

    /**
     * Picks a built-in default by comparing key against each KEY_ constant in turn. A stored value
     * under the key always wins over the default, and any key not listed falls through to an
     * empty-string default. For example, getValue(KEY_NEWS_URL) with nothing stored returns the
     * news address default, getValue("other") returns "", and either call before init throws
     * NullPointerException.
     */
    public final String getValue(String key) {
        String value;
        // Rejects a null key up front, so none of the comparisons below sees null.
        Intrinsics.checkNotNullParameter(key, "key");
        if (Intrinsics.areEqual((Object) key, (Object) KEY_DEFAULT_CFGS)) {
            SharedPreferences sharedPreferences = preferences;
            // The default is used only when the key is absent, and a stored empty string comes
            // back as is. If a non-String value is stored under this key, getString throws
            // ClassCastException.
            value = sharedPreferences != null ? sharedPreferences.getString(key, "{\"default_cfgs\":[{\"url\":\"https://files.example/SAMP_v1/default_cfgs/gta_sa.set\",\"path\":\"data/com.rockstargames.samp/files/\"},{\"url\":\"https://files.example/SAMP_v1/default_cfgs/settings.ini\",\"path\":\"data/com.rockstargames.samp/files/SAMP/\"}]}") : null;
            if (value != null) {
                return value;
            }
            // Reached only when no store is bound, because getString returns its non-null default
            // for a missing key. throwNpe raises NullPointerException, and the throw null after it
            // lets the branch end without a return.
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_FILE_LIST)) {
            SharedPreferences sharedPreferences = preferences;
            // This default repeats the files object nested in the launcher-config default, so
            // editing one leaves the other unchanged.
            value = sharedPreferences != null ? sharedPreferences.getString(key, "{\t\"archive\": {\"name\": \"sample_files_1.7z\",\"size\": 1743860,\"url\": \"https://files.example/SAMP/v1/files/archive/1/sample_files_1.7z\"\t},\t\"list\": [{\"name\": \"Arial Bold.ttf\",\"size\": 344,\"path\": \"data/com.rockstargames.samp/files/SAMP/fonts/Arial Bold.ttf\",\"check_exists\": true,\"check_hash\": false,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/fonts/Arial Bold.ttf\",\"hash\": \"ce4244a1fb311a47a5949948b2dc4eab\"},{\"name\": \"samp.obb\",\"size\": 390490,\"path\": \"data/com.rockstargames.samp/files/SAMP/obb/samp.obb\",\"check_exists\": true,\"check_hash\": false,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/obb/samp.obb\",\"hash\": \"a89ebf5a939fdde0c8969a92cdeaf090\"},{\"name\": \"samp_custom.obb\",\"size\": 38272,\"path\": \"data/com.rockstargames.samp/files/SAMP/obb/samp_custom.obb\",\"check_exists\": true,\"check_hash\": true,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/obb/samp_custom.obb\",\"hash\": \"50349979b48775dff2280cfd7943687e\"},{\"name\": \"samp_data.obb\",\"size\": 3522,\"path\": \"data/com.rockstargames.samp/files/SAMP/obb/samp_data.obb\",\"check_exists\": true,\"check_hash\": true,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/obb/samp_data.obb\",\"hash\": \"0e19dabc54367c94387295b004b89da6\"}\t]}") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_CACHE_ARCHIVE_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://files.example/SAMP_v2/samp_files/3/samp_cache.7z") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_LAUNCHER_CONFIG)) {
            SharedPreferences sharedPreferences = preferences;
            // The nested files section carries the same archive and four-entry list as the
            // file-list default; versionCode is a number and versionStr is free text.
            value = sharedPreferences != null ? sharedPreferences.getString(key, "{\"launcher\": {\"name\": \"sample_launcher_6.apk\",\"size\": 14263,\"versionCode\": 6,\"versionStr\": \"1.5\",\"url\": \"https://files.example/SAMP/v1/launcher/6/sample_launcher_6.apk\"},\"client\": {\"name\": \"sample_apk_104.apk\",\"size\": 19054,\"versionCode\": 104,\"versionStr\": \"1.0 pre release #1\",\"url\": \"https://files.example/SAMP/v1/client/104/sample_apk_104.apk\"},\"files\": {\"archive\": {\"name\": \"sample_files_1.7z\",\"size\": 1743860,\"url\": \"https://files.example/SAMP/v1/files/archive/1/sample_files_1.7z\"},\"list\": [{\"name\": \"Arial Bold.ttf\",\"size\": 344,\"path\": \"data/com.rockstargames.samp/files/SAMP/fonts/Arial Bold.ttf\",\"check_exists\": true,\"check_hash\": false,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/fonts/Arial Bold.ttf\",\"hash\": \"ce4244a1fb311a47a5949948b2dc4eab\"},{\"name\": \"samp.obb\",\"size\": 390490,\"path\": \"data/com.rockstargames.samp/files/SAMP/obb/samp.obb\",\"check_exists\": true,\"check_hash\": false,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/obb/samp.obb\",\"hash\": \"a89ebf5a939fdde0c8969a92cdeaf090\"},{\"name\": \"samp_custom.obb\",\"size\": 38272,\"path\": \"data/com.rockstargames.samp/files/SAMP/obb/samp_custom.obb\",\"check_exists\": true,\"check_hash\": true,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/obb/samp_custom.obb\",\"hash\": \"50349979b48775dff2280cfd7943687e\"},{\"name\": \"samp_data.obb\",\"size\": 3522,\"path\": \"data/com.rockstargames.samp/files/SAMP/obb/samp_data.obb\",\"check_exists\": true,\"check_hash\": true,\"url\": \"https://files.example/SAMP/v1/files/list/1/data/com.rockstargames.samp/files/SAMP/obb/samp_data.obb\",\"hash\": \"0e19dabc54367c94387295b004b89da6\"}]}}") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_UPDATE_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://data.example/SAMP/v1/data/update.json") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_DEFAULT_CFGS_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://data.example/SAMP/v1/data/default_cfgs.json") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_HELP_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://data.example/SAMP/v1/data/help_json.json") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_NEWS_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://data.example/SAMP/v1/data/news.json") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_ONLINE_API_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://portal.example/api/online_api.php") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_DONATE_API_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://portal.example/api/donate_api.php") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_SITE_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://portal.example/") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_VK_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://vk.com/example_group") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_YOUTUBE_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://www.youtube.com/channel/UC0000000000000000000000") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_INSTAGRAM_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://www.instagram.com/example_group") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_TELEGRAM_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://t.me/example_feed") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (Intrinsics.areEqual((Object) key, (Object) KEY_VK_CLIENT_URL)) {
            SharedPreferences sharedPreferences = preferences;
            value = sharedPreferences != null ? sharedPreferences.getString(key, "https://vk.me/example_support") : null;
            if (value != null) {
                return value;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        // Fallback for keys outside the list: the default is the empty string, so a missing
        // unknown key and one stored as empty both come back as "".
        SharedPreferences sharedPreferences = preferences;
        value = sharedPreferences != null ? sharedPreferences.getString(key, "") : null;
        if (value != null) {
            return value;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    static {
        // getValue and the URL getters use these key texts verbatim, so changing one leaves any
        // value stored under the old name unreachable.
        KEY_UPDATE_URL = "ZUWqjMoAxC7d2LC8WAGArCQ";
        KEY_DEFAULT_CFGS_URL = "DNM97bxNkv2o22iBqxwbr168";
        KEY_HELP_URL = "uFVxnxByi2pf2ZzGvtK9mYB";
        KEY_NEWS_URL = "13278978361278667dtwa76d2t";
        KEY_ONLINE_API_URL = "puXNQgrN3sXK2YWkL6UEbGi";
        KEY_DONATE_API_URL = "hFCH3jHa2dXvCVKYhxtDzxK";
        KEY_DEFAULT_CFGS = "EfL2PDs21UdzsbtBwTMW1Ec";
        KEY_LAUNCHER_CONFIG = "Mx7p0R2pJmgfM2dGQgDipJW";
        KEY_CACHE_ARCHIVE_URL = "Q9K3zY3Lo2jhvcqaJGvtKnk";
        KEY_FILE_LIST = "Qt92tGP26p2Vuurp2WtEpxK";
        // The sn: prefix is part of the key text, and getValue compares it character for character
        // like the rest.
        KEY_SITE_URL = "sn:HDWUIACBSNA2PQOWIJDKSLACNJSYQWIUHDIUW";
        KEY_VK_URL = "sn:OQJDK2SNCSNAIJHWCBHJAGSAJSPQKPOWCMLA";
        KEY_YOUTUBE_URL = "sn:QPPSAMCSKNA2JNSJANHCSHAYWQUWIUD";
        KEY_INSTAGRAM_URL = "sn:DWAUIHCSJAOQIWPOKD2OSNCJAKNKSJAHDWUI";
        KEY_TELEGRAM_URL = "sn:CLDGAUOQNJTMIPAMTYKHTVHENVYQFSAGTRPR";
        KEY_VK_CLIENT_URL = "sn:892UIDUWOAIHCSBAK2LCXOIWUHJ";
    }
}
