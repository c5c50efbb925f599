/*
 * Drawer view that rebuilds its menu each time it receives a User through its Observer role.
 * Assigning user first detaches the premium observer from the previous user. reloadData then
 * clears the item list and, for a non-null user, adds the profile row followed by the feed, chat,
 * settings and contact rows. It also ties the premium group and banner to that user's premium
 * LiveData. A null user leaves the list empty.
 */
package com.mitero.mytype.view.drawer

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.mitero.baseandroidapp.util.observeForeverAndCall
import com.mitero.baseandroidapp.views.BaseNavigationDrawerView
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import com.mitero.mytype.remote.User

class NavigationView : BaseNavigationDrawerView, Observer<User> {

    var premiumClickedListener: (() -> Unit)? = null

    private var premiumObserver: Observer<Boolean>? = null

    private var user: User? = null
        set(value) {
            // This runs before field is replaced, so the observer comes off the old user's premium
            // rather than the new one's.
            premiumObserver?.let { field?.premium?.removeObserver(it) }
            field = value
            reloadData()
        }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun reloadData() {
        findViewById<LinearLayout>(R.id.layoutItemList).removeAllViews()

        if (user != null) {
            // The property is copied into a local so the compiler can treat it as non-null.
            val user = user ?: return
            addMenuItem(NavDrawerUserItem(context).setUser(user))
            addMenuItem(
                NavDrawerItem(context).setText(
                    context.getString(R.string.feed),
                    R.drawable.feed_inactive,
                    Type.FEED
                )
            )
            addMenuItem(
                NavDrawerItem(context).setText(
                    context.getString(R.string.cu_chat),
                    R.drawable.messages_inactive,
                    Type.CHAT
                )
            )

            addMenuItem(
                NavDrawerItem(context).setText(
                    context.getString(R.string.settings),
                    R.drawable.settings,
                    Type.SETTINGS
                )
            )

            addMenuItem(
                NavDrawerItem(context).setText(
                    context.getString(R.string.contact_us),
                    R.drawable.contact_us,
                    Type.CONTACT_US
                )
            )

            // true shows the premium group and hides the banner, and false does the reverse. null
            // hides both, because null ?: false and null == false both give false.
            premiumObserver = Observer<Boolean> { isPremium ->
                findViewById<Group>(R.id.groupPremium).visibleOrGone(isPremium ?: false)
                findViewById<Button>(R.id.btnPremiumBanner).visibleOrGone(isPremium == false)
            }.also { user.premium.observeForeverAndCall(it) }

            // The listener is read at click time, so it may be set after the drawer is built.
            findViewById<Button>(R.id.btnPremiumBanner).setOnClickListener {
                premiumClickedListener?.invoke()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sliding_drawer
    }

    /**
     * Every emission goes through the user setter, so even an unchanged user rebuilds all rows.
     */
    override fun onChanged(t: User?) {
        user = t
    }

    /**
     * The ids run from 0 to 4 in the same order reloadData adds the rows.
     */
    enum class Type(var id: Int) {
        MY_PROFILE(0),
        FEED(1),
        CHAT(2),
        SETTINGS(3),
        CONTACT_US(4)
    }
}
