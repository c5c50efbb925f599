/*
 * Menu row for the navigation drawer. It inflates the shared sliding-menu layout and fills the row
 * with a label and a drawable icon. setText stores the row's Type in id, writes the text, shows
 * the icon and hides the round profile image. It then returns the row so the call can be passed
 * straight to addMenuItem. Click highlighting is left empty.
 */
package com.mitero.mytype.view.drawer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.mitero.baseandroidapp.views.BaseNavigationDrawerItemView
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import de.hdodenhof.circleimageview.CircleImageView

open class NavDrawerItem : BaseNavigationDrawerItemView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutId(): Int {
        return R.layout.item_sliding_menu
    }

    override fun setClicked(clicked: Boolean) {
//        Nothing here
    }

    /**
     * Reading this before setText or a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var id: NavigationView.Type

    fun setText(
        menuText: String,
        @DrawableRes imgRes: Int,
        id: NavigationView.Type
    ): NavDrawerItem {
        this.id = id

        findViewById<TextView>(R.id.tvText).text = menuText

        findViewById<ImageView>(R.id.ivIcon).setImageResource(imgRes)

        findViewById<CircleImageView>(R.id.ivProfile)
            .visibleOrGone(false)

        findViewById<ImageView>(R.id.ivIcon)
            .visibleOrGone(true)

        return this
    }

}
