/*
 * Generic callback that hands a chosen item of type T to its implementer.
 */
package com.mitero.baseandroidapp.interfaces;

public interface OnItemSelectedListener<T> {
    void onItemSelected(T item);
}
