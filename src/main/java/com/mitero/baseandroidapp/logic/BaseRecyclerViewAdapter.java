/*
 * Turns a list of T into RecyclerView rows: setData copies the list and refreshes, getItemCount
 * and getItemViewType choose between item rows and one placeholder row, and onBindViewHolder
 * routes each position to the subclass's item binder or its no-data binder. Click handlers are
 * attached once per holder in onCreateViewHolder and look up the row's item at tap time.
 * ViewHolder collects LiveData observers per binding and drops them on every rebind and on
 * recycling.
 */
package com.mitero.baseandroidapp.logic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.android.extensions.LayoutContainer;

/**
 * Adapter over a list of T. While the list is null or empty it shows one row of view type -1, to
 * be bound by onBindViewHolderWithoutData. Rows past the list's end are bound the same way.
 * A Java class, so Kotlin may use both listener = and setListener(...).
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> {

    /**
     * The copy made by setData; null until the first call.
     */
    private List<T> data;
    private Function1<T, Unit> listener;
    private Function2<View, T, Unit> listenerWithView;
    private Function2<T, View, Boolean> longClickListener;

    /**
     * viewType is 0 for item rows and -1 for the placeholder row, so a subclass can return a
     * separate layout for -1.
     */
    public abstract int getViewHolderLayoutId(int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position, T item);

    /**
     * Also used for a null element in the list, because getItem gives null for it as for a missing
     * one.
     */
    public void onBindViewHolderWithoutData(ViewHolder holder, int pos) {
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Keeps a copy, so in-place edits through getData() leave the caller's list alone.
     */
    public void setData(List<T> data) {
        this.data = data == null ? null : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public Function1<T, Unit> getListener() {
        return listener;
    }

    /**
     * Called with the item of a tapped row.
     */
    public void setListener(Function1<T, Unit> listener) {
        this.listener = listener;
    }

    public Function2<View, T, Unit> getListenerWithView() {
        return listenerWithView;
    }

    /**
     * Called with the tapped row's view and its item, after listener.
     */
    public void setListenerWithView(Function2<View, T, Unit> listenerWithView) {
        this.listenerWithView = listenerWithView;
    }

    public Function2<T, View, Boolean> getLongClickListener() {
        return longClickListener;
    }

    /**
     * Returns whether it consumed the long click.
     */
    public void setLongClickListener(Function2<T, View, Boolean> longClickListener) {
        this.longClickListener = longClickListener;
    }

    private T getItem(int position) {
        // Example: position -1 or position 5 in a three-item list gives null, as does any position
        // while data is null.
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Example: a null or empty list gives 1 placeholder row; a list of 3 gives 3 rows.
        return data == null || data.isEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Once there is data every row shares type 0, so only one item layout is used.
        return data == null || data.isEmpty() ? -1 : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches it.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getViewHolderLayoutId(viewType), parent, false));
        // The position is read at tap time, as the holder is reused for other rows.
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is -1 (RecyclerView.NO_POSITION) while the row is being removed
            // or laid out; getItem maps that to null, so such a tap is ignored.
            T item = getItem(holder.getAdapterPosition());
            if (item == null) return;
            if (listener != null) listener.invoke(item);
            if (listenerWithView != null) listenerWithView.invoke(v, item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            T item = getItem(holder.getAdapterPosition());
            // False tells the system the long click was not consumed, whether there is no item or
            // no listener.
            return item != null && longClickListener != null && longClickListener.invoke(item, v);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Drops the observers of the item this holder showed before, so it reacts only to the new
        // one.
        holder.removeObservers();
        T item = getItem(position);
        if (item != null) {
            onBindViewHolder(holder, position, item);
        } else {
            onBindViewHolderWithoutData(holder, position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // observeForever keeps an observer until it is removed, so recycled holders stop observing
        // here.
        holder.removeObservers();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        /**
         * One removal per observe call; run and cleared together by removeObservers.
         */
        private final List<Runnable> observerRemovals = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Observes liveData until this holder is bound again or recycled, so a reused row follows
         * only its new item.
         */
        public <V> void observe(LiveData<V> liveData, Observer<? super V> observer) {
            liveData.observeForever(observer);
            observerRemovals.add(() -> liveData.removeObserver(observer));
        }

        /**
         * Like observe, after calling observer with the current value (null included).
         */
        public <V> void observeAndCall(LiveData<V> liveData, Observer<? super V> observer) {
            // When a value has been set, observeForever delivers it again at once, so observer
            // then sees it twice.
            observer.onChanged(liveData.getValue());
            observe(liveData, observer);
        }

        void removeObservers() {
            // Runs the removals in the order they were added.
            for (Runnable removal : observerRemovals) removal.run();
            observerRemovals.clear();
        }

        @NonNull
        @Override
        public View getContainerView() {
            // LayoutContainer lets Kotlin view lookups on the holder search itemView.
            return itemView;
        }
    }
}
