package com.mitero.baseandroidapp.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.BaseApplication
import com.mitero.baseandroidapp.BaseConfig
import com.mitero.baseandroidapp.interfaces.OnItemSelectedListener
import com.mitero.baseandroidapp.models.ListWrapper
import java.util.concurrent.CopyOnWriteArrayList
import retrofit2.Call

/**
 * Simple basic adapter implementation
 * @param <T> model object
 * @param <K> mode object to present (maight be T)
 */
abstract class DataAdapter<T, K>(
        private val context: Context,
        private val listener: OnItemSelectedListener<T>?) : RecyclerView.Adapter<DataAdapter.ViewHolder>() {
    /**
     * Each write copies the backing array, so reads while binding never see a half-applied update.
     */
    private val mDataset = CopyOnWriteArrayList<T>()

    abstract class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**@return layoutResId to inflate for ViewHolder
     */
    @get:LayoutRes
    protected abstract val layoutResId: Int

    /** @return new ViewHolder
     */
    protected abstract fun getNewViewHolder(v: View): ViewHolder

    /**
     * Function to bind data to view
     *
     * @param holder ViewHolder that contains a view to bind data to
     * @param data data for a view
     * @param context context to reach resources
     */
    protected abstract fun bindView(holder: K, data: T, context: Context)

    /**
     * function to implement extra views modifications on ViewHolder just after it has been created
     */
    protected abstract fun onViewHolderCreated(vh: ViewHolder, context: Context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val view = LayoutInflater.from(parent.context)
                .inflate(layoutResId, parent, false)
        val vh = getNewViewHolder(view)
        // Extra setup receives the adapter's own context, not the parent's.
        onViewHolderCreated(vh, context)
        view.setOnClickListener {
            // Read the position at click time; the holder is reused for other rows, so a position
            // captured at creation would go stale.
            listener?.onItemSelected(mDataset[vh.layoutPosition])
        }
        return vh
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataset[position]
        // K must be the type getNewViewHolder returns; this cast is not checked, so a mismatch
        // fails inside bindView.
        bindView(holder as K, data, context)
    }

    override fun getItemCount() = mDataset.size

    @Synchronized
    fun setData(data: List<T>?) {
        // A null list leaves the current items in place; an empty list clears them.
        if (data != null) {
            mDataset.clear()
            mDataset.addAll(data)
            notifyDataSetChanged()
        }
    }

    @Synchronized
    fun setData(call: Call<ListWrapper<T>>) {
        val restConfig: BaseConfig.RestConfig = BaseApplication.appBaseConfig.restConfig
        // The result goes to setData(List), so a null list in the response keeps the old items.
        restConfig.requestRunner.sendRequest(call, false, null, null) {
            setData(it.list)
        }
    }

    @Synchronized
    fun addData(data: List<T>?) {
        if (data != null) {
            mDataset.addAll(data)
            notifyDataSetChanged()
        }
    }

    @Synchronized
    fun addData(data: T?) {
        if (data != null) {
            mDataset.add(data)
            notifyDataSetChanged()
        }
    }
}
