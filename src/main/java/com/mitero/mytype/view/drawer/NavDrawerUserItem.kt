/*
 * Drawer row for the signed-in user rather than a fixed label. setUser tags the row as MY_PROFILE
 * and hides the plain icon. It loads the profile image into the round view, with a gradient
 * placeholder, and shows the premium badge. The name-and-age text follows a forever-observed
 * LiveData. Removal callbacks for that observer are collected in nameRemovals and run when the
 * view detaches.
 */
package com.mitero.mytype.view.drawer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.mitero.baseandroidapp.util.observeForeverAndCall
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import com.mitero.mytype.remote.User
import de.hdodenhof.circleimageview.CircleImageView

class NavDrawerUserItem : NavDrawerItem {

    private val nameRemovals = ArrayList<() -> Unit>()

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
    }

    // A row dropped when the drawer is rebuilt stops following the user's name.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        nameRemovals.forEach { it() }
    }

    fun setUser(user: User): NavDrawerUserItem {
        this.id = NavigationView.Type.MY_PROFILE

        (user.nameAndAge as MutableLiveData<String>).observeForeverAndCall(nameRemovals) {
            findViewById<TextView>(R.id.tvText).text = it
        }

        findViewById<ImageView>(R.id.ivIcon)
            .visibleOrGone(false)

        findViewById<CircleImageView>(R.id.ivProfile)
            .loadUrlOrPlaceholder(user.profileImage?.vikisUrl, R.drawable.gradient_placeholder)

        // The premium value is read once here, so the badge keeps this state even if premium
        // changes later, unlike the name.
        findViewById<ImageView>(R.id.ivPremium)
            .visibleOrGone(user.premium.value == true)

        return this
    }
}
