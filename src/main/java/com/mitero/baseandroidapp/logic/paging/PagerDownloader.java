/*
 * Loads pages of a Retrofit call one at a time as a RecyclerView is scrolled to its end. The
 * constructor attaches a scroll listener that calls loadNextElements once the last item is
 * visible, and subclasses supply the call for a given page number. mIsLoading blocks overlapping
 * requests, and end stops further ones once a ListWrapper response reports that its page count has
 * been reached. Each result or error goes to the registered DataChangeListener.
 */
package com.mitero.baseandroidapp.logic.paging;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.baseandroidapp.models.CommonError;
import com.mitero.baseandroidapp.models.ListWrapper;
import com.mitero.baseandroidapp.remote.RequestRunnerPeti;
import com.mitero.baseandroidapp.util.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;

public abstract class PagerDownloader<T> {

    /**
     * The constructor replaces this default, and nothing else in this class reads it, so only
     * subclasses use it when building requests.
     */
    protected int pageSize = 10;
    /**
     * Number of the next page to request, starting at 1. It only advances after a success, so a
     * failed page is requested again on the next call.
     */
    protected int page = 1;

    private boolean mIsLoading;
    private boolean end = false;
    private DataChangeListener<T> listener;
    private RecyclerView recyclerView;
    /**
     * Stays true through failures and becomes false after the first successful response.
     */
    private boolean first = true;

    public PagerDownloader(int pageSize, RecyclerView recyclerView) {
        this.pageSize = pageSize;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A request is already in flight, so later scroll events are ignored until its
                // callback clears the flag.
                if (mIsLoading) {
                    return;
                }
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = 0;
                // GridLayoutManager extends LinearLayoutManager, so this branch also matches
                // grids. With any other manager pastVisibleItems stays 0.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    pastVisibleItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
                // Example: 5 visible children, first visible position 15 and 20 items gives 5 + 15
                // >= 20, so the next page loads. An empty list gives 0 + 0 >= 0, which also
                // triggers a load.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loadNextElements();
                }

            }
        });
    }


    protected abstract Call<T> getParametrizedRequest(int page);


    public void loadNextElements() {
        if (mIsLoading || end) {
            return;
        }
        // Set before the request is sent, so scroll events that arrive while it runs cannot start
        // a second request.
        mIsLoading = true;
        new RequestRunnerPeti().sendRequest(getParametrizedRequest(page),
                false, null, (Function1<CommonError, Unit>) (e) -> {
                    // Failure leaves page and end unchanged, so the next call retries the same
                    // page number.
                    mIsLoading = false;
                    Logger.INSTANCE.e(e);
                    if (listener != null) {
                        listener.onDatChanged(e, null, first);
                    }
                    return null;
                }, (Function1<T, Unit>) (data) -> {
                    mIsLoading = false;
                    if (listener != null) {
                        listener.onDatChanged(null, data, first);
                    }
                    // Only ListWrapper responses can set end. For any other type, paging continues
                    // after every success.
                    if (data instanceof ListWrapper) {
                        int pageCount = ((ListWrapper) data).getMeta().getPageCount();
                        // Example: with pageCount 3, the response for page 3 sets end and no
                        // further requests are made. An empty result with pageCount 0 ends paging
                        // at once.
                        if (pageCount <= page) {
                            end = true;
                        }
                    }
                    first = false;
                    page++;
                    return null;
                });
    }


    /**
     * Results that arrive while no listener is set are dropped, but page still advances.
     */
    public void setListener(DataChangeListener<T> listener) {
        this.listener = listener;
    }
}
