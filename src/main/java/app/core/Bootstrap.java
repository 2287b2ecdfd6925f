/*
 * Declares a static Bootstrap field and, on class initialization, runs a static block of thirteen
 * StringHelper.decode calls whose results are discarded; the constructor does nothing with its
 * context.
 */
package app.core;

import android.content.Context;

import util.StringHelper;

public class Bootstrap{
    public static Bootstrap instance;

    static {
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        StringHelper.decode("", "");
    }

    public Bootstrap(Context context)
    {
    }

}
