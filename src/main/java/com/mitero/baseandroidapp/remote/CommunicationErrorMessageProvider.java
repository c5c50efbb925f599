/*
 * Resolves error codes to user-facing text from static state, falling back to the app's generic
 * error string. init must run first; until then the fallback is null.
 */
package com.mitero.baseandroidapp.remote;

import android.content.Context;
import android.content.res.Resources;

import com.mitero.baseandroidapp.R;

import java.util.HashMap;
import java.util.Map;

public class CommunicationErrorMessageProvider {

    private static Resources resources;
    private static Map<Integer, String> errorMessage = new HashMap<>();
    private static String generalErrorMessgae;


    public static void init(Context context) {
        resources = context.getResources();
        generalErrorMessgae = resources.getString(R.string.error);
    }

    /**
     * getGeneralErrorMessage always returns null here, so every code yields the generic string.
     */
    protected static String getErrorMessage(int code) {
        String generalMessageOrNull = getGeneralErrorMessage(code);
        if (generalMessageOrNull == null) {

            return generalErrorMessgae;
        } else{
            return generalMessageOrNull;
        }
    }

    protected static String getGeneralErrorMessage(int code) {
        return null;
    }

}
