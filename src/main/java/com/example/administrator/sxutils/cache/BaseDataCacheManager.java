/*
 * Key-value cache built on one SharedPreferences file, where each value is stored under the key
 * formatted as SX_KDCO_<key>; strings are stored as they are, objects as Gson JSON. Two key
 * indexes are kept as JSON maps: one for entries added through the memory methods, guarded by
 * memoryCachedKeys, and one for the plain methods, guarded by this. Both kinds share the same
 * value namespace, so either read path sees values written by the other. Memory methods also keep
 * values in in-memory maps. Every persistent step does nothing when
 * SXBaseApplication.getSharedInstance() is still null.
 */
package com.example.administrator.sxutils.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * key object 方式缓存    可在内存中缓存
 */

public class BaseDataCacheManager {

    private final String                SX_CACHE_KEY_FILE_NAME    = "SXCacheKeyNameFile";
    private final String                SX_CACHE_FILE_NAME    = "SXCacheFile";
    private final String                SX_KEY_MEMORY_DATA_CACHE_KEYS    = "SX_KEY_MEMORY_DATA_CACHE_KEYS";
    private final String                SX_KEY_DATA_CACHE_KEYS    = "SX_KEY_DATA_CACHE_KEYS";
    /**
     * Pattern for stored value keys: the key "user" becomes "SX_KDCO_user".
     */
    private final String                SX_KEY_DATA_CACHE_OBJECTS = "SX_KDCO_%s";

    private static BaseDataCacheManager baseDataCacheManagerInstance;
    /**
     * Key set of the memory entries, where each key maps to itself; it is also the lock object for
     * every memory operation.
     */
    private Map<String, String>               memoryCachedKeys;
    /**
     * Values by key, filled both by memory adds and by reads that fall back to preferences.
     */
    private Map<String, Object>               memoryCachedObjects;

    /**
     * The instance is created lazily under the class lock, and restore runs before the instance is
     * returned, so both maps are non-null before any memory method locks on memoryCachedKeys.
     */
    public static BaseDataCacheManager getSharedInstance() {
        synchronized (BaseDataCacheManager.class) {
            if (baseDataCacheManagerInstance == null) {
                baseDataCacheManagerInstance = new BaseDataCacheManager();
                baseDataCacheManagerInstance.restore();
            }
        }
        return baseDataCacheManagerInstance;
    }

    /**
     * Starts with empty maps and reads nothing from preferences, so after a restart the memory
     * cache refills only as keys are read.
     */
    private void restore() {
        memoryCachedKeys = new HashMap<String, String>();
        memoryCachedObjects = new HashMap<String, Object>();
    }

    /**
     * commit writes synchronously, and its result is ignored; when no application exists yet, the
     * value is dropped.
     */
    private void setStringToUserDefault(String key, String value) {
        Application application = SXBaseApplication.getSharedInstance();
        if (application != null) {
            SharedPreferences sp = application.getApplicationContext()
                .getSharedPreferences(SX_CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private void setObjectToUserDefault(String key, Object object) {
        Application application  = SXBaseApplication.getSharedInstance();
        // Gson serializes through reflection, so the stored JSON holds the object's fields and not
        // its class name; a later read must supply the type.
        String      value        = new Gson().toJson(object);     //直接返回json字符串

        if (application != null && value != null) {
            SharedPreferences sp = application.getApplicationContext()
                .getSharedPreferences(SX_CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private String getStringFromUserDefault(String key) {
        String      str         = null;
        Application application = SXBaseApplication.getSharedInstance();
        if (application != null) {
            SharedPreferences sp     = application.getApplicationContext()
                .getSharedPreferences(SX_CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            // Returns null both when the key is absent and when no application exists.
            str = sp.getString(key, null);
        }
        return str;
    }

    private boolean hasCacheData(String key){
        Application application = SXBaseApplication.getSharedInstance();
        if (application != null) {
            SharedPreferences sp = application.getApplicationContext()
                .getSharedPreferences(SX_CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            // Tests only whether the key is present, whatever its value.
            return sp.contains(key);
        }
        return false;
    }

    private <T> T getObjectFromUserDefault(String key, Class<T> type) {
        T           object      = null;
        Application application = SXBaseApplication.getSharedInstance();
        if (application != null) {
            SharedPreferences sp     = application.getApplicationContext()
                .getSharedPreferences(SX_CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            String            str    = sp.getString(key, null);
            if (str != null) {
                // The JSON is parsed into the type the caller passes; the key indexes are read
                // back as a raw HashMap.
                object = new Gson().fromJson(str, type);
            }
        }
        return object;
    }

    private void deleteFromUserDefault(String key){

        Application application = SXBaseApplication.getSharedInstance();
        if (application != null) {
            SharedPreferences sp = application.getApplicationContext()
                .getSharedPreferences(SX_CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }

    }

    /**
     * Only memory is cleared; stored values and indexes stay, so later memory reads reload them
     * from preferences.
     */
    public void clearMemoryCache() {
        synchronized (memoryCachedKeys) {
            memoryCachedKeys.clear();
            memoryCachedObjects.clear();
        }
    }

    /**
     * Stores the value in memory and under its prefixed key, then reloads the memory index from
     * preferences, adds the key and saves the index again. When no index is stored yet,
     * memoryCachedKeys itself, which already holds the key, is saved as the index. For example,
     * addStringToMemory("token", "abc") stores "abc" under "SX_KDCO_token" and saves the index
     * {"token":"token"}. Always returns true.
     */
    public boolean addStringToMemory(String key, String value) {
        synchronized (memoryCachedKeys) {

            memoryCachedKeys.put(key, key);
            memoryCachedObjects.put(key, value);
            String strKey = String.format(SX_KEY_DATA_CACHE_OBJECTS, key);
            setStringToUserDefault(strKey, value);

            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS,
                                                                     HashMap.class);

            if (storeKeys == null) {
                storeKeys = memoryCachedKeys;
            }
            if (storeKeys != null) {
                storeKeys.put(key, key);
                setObjectToUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS, storeKeys);
            }

            return true;
        }

    }

    /**
     * Same steps as addStringToMemory, but the value is saved as Gson JSON while memory keeps the
     * live object.
     */
    public boolean addObjectToMemory(String key, Object object) {
        synchronized (memoryCachedKeys) {

            memoryCachedKeys.put(key, key);
            memoryCachedObjects.put(key, object);
            String strKey = String.format(SX_KEY_DATA_CACHE_OBJECTS, key);
            setObjectToUserDefault(strKey, object);
            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS,
                                                                 HashMap.class);

            if (storeKeys == null) {
                storeKeys = memoryCachedKeys;
            }
            if (storeKeys != null) {
                storeKeys.put(key, key);
                setObjectToUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS, storeKeys);
            }

            return true;
        }

    }

    /**
     * Persists the value only, with no memory update, and records the key in the plain index,
     * starting a new index when none is stored. It locks on this, not on memoryCachedKeys, so it
     * can run at the same time as memory operations. Always returns true.
     */
    public boolean addString(String key, String value) {
        synchronized (this) {

            String strKey = String.format(SX_KEY_DATA_CACHE_OBJECTS, key);
            setStringToUserDefault(strKey, value);
            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_DATA_CACHE_KEYS,
                                                                 HashMap.class);
            if (storeKeys == null) {
                storeKeys = new HashMap<String,String>();
            }
            if (storeKeys != null) {
                storeKeys.put(key, key);

                setObjectToUserDefault(SX_KEY_DATA_CACHE_KEYS, storeKeys);
            }
            return true;
        }

    }

    /**
     * Same as addString, but the object is stored as Gson JSON.
     */
    public boolean addObject(String key, Object object) {
        synchronized (this) {
            String strKey = String.format(SX_KEY_DATA_CACHE_OBJECTS, key);
            setObjectToUserDefault(strKey, object);

            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_DATA_CACHE_KEYS,
                                                                 HashMap.class);
            if (storeKeys == null) {
                storeKeys = new HashMap<String,String>();
            }
            if (storeKeys != null) {
                storeKeys.put(key, key);
                setObjectToUserDefault(SX_KEY_DATA_CACHE_KEYS, storeKeys);
            }
            return true;
        }

    }

    public String getCachedStringFromMemory(String key) {
        synchronized (memoryCachedKeys) {
            String str = null;
            // Checks memoryCachedObjects, not memoryCachedKeys, so a value loaded earlier by a
            // read also counts as a hit; the hit is converted with SXStringUtils.toString.
            if (memoryCachedObjects.containsKey(key)) {
                str = SXStringUtils.toString(memoryCachedObjects.get(key));
            } else {
                str = getStringFromUserDefault(
                    String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
                // A missing value is not cached, so each later read of that key goes to
                // preferences again.
                if (str != null) {
                    memoryCachedObjects.put(key, str);
                }
            }
            return str;
        }
    }

    /**
     * A memory hit returns the live object cast unchecked to T, whatever type it was stored with;
     * on a miss the value is parsed from JSON as type and then cached.
     */
    public <T> T getCachedObjectFromMemory(String key, Class<T> type) {
        synchronized (memoryCachedKeys) {
            Object object = null;
            if (memoryCachedObjects.containsKey(key)) {
                object = memoryCachedObjects.get(key);
            } else {
                object = getObjectFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key), type);
                if (object != null) {
                    memoryCachedObjects.put(key, object);
                }
            }
            return (T) object;
        }
    }

    /**
     * Reads preferences only and bypasses memory, so it also sees values written through the
     * memory methods.
     */
    public String getCachedString(String key) {
        return getStringFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
    }

    /**
     *
     * @param key
     * @param defaultString 如果没有缓存，设置一个默认值
     * @return
     */
    public String getCachedString(String key, String defaultString) {
       // The default applies only when the key is absent; a stored empty string is returned as it
       // is.
       String str =  getStringFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
       if (str == null) {
           str = defaultString;
       }
       return str;
    }

    public <T> T getCachedObject(String key, Class<T> type) {
        return getObjectFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key), type);
    }

    /**
     * Only keys added through the memory methods are in memoryCachedKeys; for any other key the
     * answer depends on whether its prefixed value exists in preferences.
     */
    public boolean hasObjectInMemory(String key) {
        synchronized (memoryCachedKeys) {
            if (!memoryCachedKeys.containsKey(key)) {
                return hasCacheData( String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
            }

            return true;
        }
    }

    public boolean hasObject(String key){
       return hasCacheData( String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
    }

    /**
     * Clears both maps, deletes every value listed in the memory index and then the index itself.
     * Values added only through addString or addObject survive, and their keys stay in the plain
     * index.
     */
    public boolean removeAllObjectFromMemory() {
        synchronized (memoryCachedKeys) {

            memoryCachedKeys.clear();
            memoryCachedObjects.clear();
            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS,
                                                                 HashMap.class);

            if (storeKeys != null) {
                for (String key : storeKeys.keySet()) {
                    deleteFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
                }
            }
            deleteFromUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS);
            return true;
        }

    }

    /**
     * Removes the key from memory, its stored value and the memory index. The plain index is left
     * as it is, so a key also added through addString stays listed there after its value is gone.
     */
    public boolean removeObjectFromMemory(String key) {
        synchronized (memoryCachedKeys) {
            memoryCachedKeys.remove(key);
            memoryCachedObjects.remove(key);

            deleteFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS,
                                                                 HashMap.class);
            if (storeKeys != null) {
                storeKeys.remove(key);
                setObjectToUserDefault(SX_KEY_MEMORY_DATA_CACHE_KEYS, storeKeys);
            }

            return true;
        }
    }

    /**
     * Deletes every value listed in the plain index and then the index itself. The memory maps are
     * left as they are, so memory reads can still return values removed here.
     */
    public boolean removeAllObject() {
        synchronized (this) {

            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_DATA_CACHE_KEYS,
                                                                 HashMap.class);
            if (storeKeys != null) {
                for (String key : storeKeys.keySet()) {
                    deleteFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key));
                }
            }
            deleteFromUserDefault(SX_KEY_DATA_CACHE_KEYS);

            return true;
        }

    }

    /**
     * The key is taken out of the plain index before its value is deleted; when no index is
     * stored, only the value is deleted. Always returns true.
     */
    public boolean removeObject(String key) {
        synchronized (this) {
            Map<String, String> storeKeys = getObjectFromUserDefault(SX_KEY_DATA_CACHE_KEYS,
                                                                 HashMap.class);
            if (storeKeys != null) {
                storeKeys.remove(key);
                setObjectToUserDefault(SX_KEY_DATA_CACHE_KEYS, storeKeys);
            }
            deleteFromUserDefault(String.format(SX_KEY_DATA_CACHE_OBJECTS, key));

            return true;
        }

    }

}
