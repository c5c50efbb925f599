package com.mitero.mytype.ui.imagesettings

import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.util.addTextChangedListener
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.mytype.R
import com.mitero.mytype.remote.BlurWrapper
import kotlinx.android.extensions.LayoutContainer

/**
 * Each row edits one BlurWrapper; typed values go into item.level and on to levelListener.
 */
class CustomBlurAdapter : BaseRecyclerViewAdapter<BlurWrapper>() {

    var levelListener: ((BlurWrapper, Int) -> Unit)? = null

    /**
     * View type -1 gets the small placeholder layout instead of a blur row.
     */
    override fun getViewHolderLayoutId(viewType: Int): Int =
        if (viewType == -1) R.layout.placeholder_small else R.layout.item_custom_blur

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: BlurWrapper) {
        holder.containerView.findViewById<ImageView>(R.id.ivProfile).loadUrlOrPlaceholder(
            item.user.value?.profileImage?.vikisUrl,
            R.drawable.gradient_placeholder
        )
        item.user.value?.name?.let { holder.observe(it) { name ->
            holder.containerView.findViewById<TextView>(R.id.tvName).text = name
        } }
        // A null level is shown as 0. The text is set before this bind's listener is attached, so
        // it is not written back through it; listeners of items this row showed before stay
        // attached, so only the one of the item in the tag acts.
        holder.containerView.findViewById<EditText>(R.id.etPercentage).tag = item
        holder.containerView.findViewById<EditText>(R.id.etPercentage).setText((item.level.value ?: 0).toString())
        holder.containerView.findViewById<EditText>(R.id.etPercentage).addTextChangedListener {
            if (holder.containerView.findViewById<EditText>(R.id.etPercentage).tag !== item) return@addTextChangedListener
            // Text that is not an integer, including empty text, stores 0.
            item.level.value = it.toIntOrNull() ?: 0
            levelListener?.invoke(item, it.toIntOrNull() ?: 0)
        }
        holder.containerView.findViewById<EditText>(R.id.etPercentage).filters = arrayOf<InputFilter>(InputFilterMinMax("0", "100"))

    }
}
