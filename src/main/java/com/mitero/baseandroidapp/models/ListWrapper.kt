/*
 * Holds one page's items, possibly null, with its paging data.
 */
package com.mitero.baseandroidapp.models

/**
 * One page of a paged list; meta.pageCount is the number of pages.
 */
class ListWrapper<T>(val list: List<T>?, val meta: Meta) {
    class Meta(val pageCount: Int)
}
