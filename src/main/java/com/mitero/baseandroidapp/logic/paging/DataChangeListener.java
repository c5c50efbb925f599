/*
 * Callback for each page load, carrying either an error or data.
 */
package com.mitero.baseandroidapp.logic.paging;

import com.mitero.baseandroidapp.models.CommonError;

public interface DataChangeListener<T> {

    /**
     * PagerDownloader passes exactly one of e or data as non-null; first stays true until a page
     * has loaded successfully.
     */
    void onDatChanged(CommonError e, T data, boolean first);

}
