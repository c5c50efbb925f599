/*
 * Combines the indicator-showing and fragment-loading contracts with access to an Android Context.
 */
package com.mitero.baseandroidapp.fragments;

import android.content.Context;

import com.mitero.baseandroidapp.interfaces.IndicatorShower;

public interface BaseDataFragmentServer extends IndicatorShower, FragmentLoader {
    Context getContext();
}
