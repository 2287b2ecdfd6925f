/*
 * Wraps a PrefsFile store in a lazily created singleton with readers and writers for fixed keys.
 * The constructor sets the static pref and cpEdit fields, which every instance shares. Reads
 * before any construction hit a null pref. Reads fall back to an empty string, 0 or false when a
 * key is absent, and writes call apply immediately.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import util.StringHelper;

public class Preferences {
    public static SharedPreferences.Editor cpEdit;
    public Context context;
    public static PrefsFile pref;

    public static Preferences instance;

    public final String tag = StringHelper.decode("", "");

    static {
        StringHelper.decode("", "");
    }

    public Preferences(Context context)
    {
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        this.context = context;

        pref = new PrefsFile(context);
        // One editor is created here and reused by every setter.
        cpEdit = pref.edit();
    }
    public static Preferences getInstance(Context context)
    {
        // After the first call, later calls ignore their context and return the first instance.
        if(instance == null)
            instance = new Preferences(context);

        return instance;
    }

    /**
     * Appends one StringHelper.decode result per character of str. The output therefore depends
     * only on the input's length, and an empty input gives an empty string.
     */
    public static String repeatChars(String str){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            stringBuilder.append(StringHelper.decode("", ""));
        }
        return stringBuilder.toString();
    }
    public String readPrimary() {
        return pref.getString(StringHelper.decode("", ""), "");
    }
    public String readSecondary() {
        return pref.getString(StringHelper.decode("", ""), "");
    }
    public String readTrimmed(){
        // Removes every occurrence of a second StringHelper.decode result from the stored value
        // before returning it.
        return pref.getString(StringHelper.decode("", ""), "").replace(StringHelper.decode("", ""), "");
    }
    public String readAlternate() {
        return pref.getString(StringHelper.decode("", ""), "");
    }
    public String readAccount() {
        return pref.getString(StringHelper.decode("", ""), "");
    }
    public int readCount() {
        return pref.getInt(StringHelper.decode("", ""), 0);
    }
    public String readLabel() { return pref.getString(StringHelper.decode("", ""), "");}
    public boolean isEnabled() { return pref.getBoolean(StringHelper.decode("", ""), false);}

    public boolean isActive() { return pref.getBoolean(StringHelper.decode("", ""), false);}
    public void setEnabled(boolean toggle) { cpEdit.putBoolean(StringHelper.decode("", ""), toggle).apply();}

    public void setAccount(String username) { cpEdit.putString(StringHelper.decode("", ""), username).apply(); }

    public void setLabel(String server) { cpEdit.putString(StringHelper.decode("", ""), server).apply(); }
}
