/*
 * Runs the main screen, which has a toolbar, a bottom bar, a left navigation drawer and a right
 * drawer holding the notifications list, and swaps the content fragments. Three activity-scoped
 * view models drive it. Whether a user is present decides between the feed and the tutorial, locks
 * both drawers and hides the navigation controls. The notifications model reloads whenever the
 * right drawer opens. The billing model sees activity results first. The activity's lifecycle
 * pairs its work: onStart builds a fresh NavigationView that observes the user and registers the
 * activity with RequestRunner, and onStop undoes both and saves the user. Extensions at the end
 * let fragments reach the hosting MainActivity.
 */
package com.mitero.mytype

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.mitero.baseandroidapp.activities.BaseActivity
import com.mitero.baseandroidapp.activities.FullBaseActivity
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.logic.DrawerSynchronizer
import com.mitero.baseandroidapp.logic.addDrawerStateListener
import com.mitero.baseandroidapp.logic.addSlideListener
import com.mitero.baseandroidapp.remote.RequestRunner
import com.mitero.baseandroidapp.util.gradient
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.baseandroidapp.views.BaseNavigationDrawerItemView
import com.mitero.baseandroidapp.views.clearSelection
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.logic.BillingViewModel
import com.mitero.mytype.logic.NotificationsViewModel
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.ui.ContactUsFragment
import com.mitero.mytype.ui.conversations.ConversationsFragment
import com.mitero.mytype.ui.feed.FeedFragment
import com.mitero.mytype.ui.myprofile.MyProfileFragment
import com.mitero.mytype.ui.notifications.NotificationsFragment
import com.mitero.mytype.ui.settings.SettingsFragment
import com.mitero.mytype.ui.tutorial.TutorialFragment
import com.mitero.mytype.ui.vip.VipFragment
import com.mitero.mytype.view.ImageTransformView
import com.mitero.mytype.view.drawer.NavDrawerItem
import com.mitero.mytype.view.drawer.NavigationView
import com.mitero.mytype.view.showInfoDialog
import com.mitero.mytype.view.showLoadingDialog
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : FullBaseActivity() {
    override val contentView: Int = R.layout.activity_main
    override var config: BaseActivity.Config =
        BaseActivity.Config(ignoreAuth = true, callRegisterThread = true, hasDrawerView = true, strictDrawerView = true)
    override val bottomBarMenu: Int = R.menu.menu_bottom
    // Assigned near the end of onCreate. The click listeners set earlier only read it when tapped,
    // which happens after onCreate has finished.
    private lateinit var drawerManager: DrawerSynchronizer

    lateinit var userViewModel: UserViewModel
    lateinit var notiViewModel: NotificationsViewModel
    private lateinit var billingViewModel: BillingViewModel
    // Null whenever no loading dialog is held. showProgressBar and hideProgressBar keep it in step
    // with the dialog.
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes each model to this activity, so fragments asking the
        // same activity get the same instances.
        userViewModel = ViewModelProviders.of(this).run {
            get(UserViewModel::class.java)
        }
        notiViewModel = ViewModelProviders.of(this).run {
            get(NotificationsViewModel::class.java)
        }
        billingViewModel = ViewModelProviders.of(this).run {
            get(BillingViewModel::class.java)
        }

        // Base64-encoded public key of the app's Play billing license
        billingViewModel.initializeBilling(this, "YOUR_PLAY_BILLING_PUBLIC_KEY")

        bottom_navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED

        // Keeps the bottom bar in step with whatever fragment is shown, however it was loaded. The
        // match is on the exact class, so any other class clears the selection, and a null
        // fragment leaves the selection as it is.
        navigation.onFragmentChangedListener = { _, fragment ->
            fragment?.let {
                when (it::class.java) {
                    FeedFragment::class.java -> bottom_navigation.selectedItemId = R.id.menuFeed
                    MyProfileFragment::class.java -> bottom_navigation.selectedItemId = R.id.menuMyProfile
                    ConversationsFragment::class.java -> bottom_navigation.selectedItemId = R.id.menuMessages
                    else -> bottom_navigation.clearSelection()
                }
            }

        }

        // An initial screen is loaded only when navigation has no current fragment yet.
        if (navigation.currentFragment == null) {
            if (userViewModel.user.value != null)
                loadFragment(FeedFragment())
            else
                loadFragment(TutorialFragment())
        }

        userViewModel.userLoggedInListener = {
            loadFragment(FeedFragment())
        }
        userViewModel.userLoggedOutListener = {
            loadFragment(TutorialFragment())
        }

        // Uses replace with the tag "noti", so running onCreate again swaps in a new notifications
        // list rather than stacking a second one.
        loadNotificationFragment()

        // In the END state the menu icon acts as back. In START it opens the left drawer, and only
        // when a user is present.
        itemMenu.setOnClickListener {
            if (itemMenu.state == ImageTransformView.State.END) {
                onBackPressed()
            } else if (itemMenu.state == ImageTransformView.State.START && userViewModel.user.value != null) {
                drawerManager.openLeft()
            }
        }
        itemNoti.setOnClickListener {
            if (itemNoti.state == ImageTransformView.State.END) {
                drawerManager.closeRight()
            } else if (itemNoti.state == ImageTransformView.State.START) {
                drawerManager.openRight()
            }
        }

        // Detaches the base toggle listener, which throws if mDrawerToggle is null. The slide
        // listener below drives the icon animation instead.
        drawer_layout.removeDrawerListener(mDrawerToggle!!)
        drawer_layout.addDrawerStateListener {
            if (it == DrawerLayout.STATE_DRAGGING) {
                hideSoftKeyboard()
            }
        }
        // DrawerLayout reports slideOffset from 0 (closed) to 1 (open), so a right drawer halfway
        // open sets the notification icon to 0.5.
        drawer_layout.addSlideListener { drawerView, slideOffset ->
            if (drawerView == layoutDrawerRight) {
                itemNoti.setPercent(slideOffset)
            } else if (drawerView == layoutDrawer) {
                itemMenu.setPercent(slideOffset)
            }
        }
        // Each time the right drawer reports opened as true, the list and the unseen count are
        // fetched again.
        drawerManager = DrawerSynchronizer(drawer_layout, true).apply {
            setOnRightOpenedListener {
                if (it) {
                    notiViewModel.loadNotifications()
                    notiViewModel.loadUnseenNotiCount()
                }
            }
        }
        // Without a user, both drawers are locked closed and the notification icon and bottom bar
        // are disabled or hidden. When a user appears, all of this is undone.
        userViewModel.user.observeAndCall(this) {
            drawerManager.lockLeftClosed(it == null)
            drawerManager.lockRightClosed(it == null)
            itemNoti.isEnabled = it != null
            itemNoti.visibleOrGone(it != null)
            bottom_navigation.visibleOrGone(it != null)
        }

        // A null value counts as 1. Above 1, the menu icon is set to percent 1 and fixed.
        // Otherwise it is unfixed and reset to 0. So a value of 2 gives percent 1, while 1 or null
        // gives 0.
        navigation.fragmentReplacement.observeAndCall(this) {
            if ((it ?: 1) > 1) {
                itemMenu.setPercent(1f)
                itemMenu.isFixed = true
            }else{
                itemMenu.isFixed = false
                itemMenu.setPercent(0f)
            }
        }

        userViewModel.errorListener = {
            showInfoDialog(getString(R.string.error), it.message)
        }

    }

    // Billing gets the first chance at every result. Only results it reports as unhandled reach
    // the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!billingViewModel.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadNotificationFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainSlideContainer, NotificationsFragment(), "noti")
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the unseen count each time the activity comes back to the foreground.
        notiViewModel.loadUnseenNotiCount()
    }

    override fun onStart() {
        super.onStart()
        toolbar?.title = ""
        // A new drawer view is built on every start. Its premium action closes the left drawer
        // before opening the VIP screen.
        navigationDrawerView = NavigationView(this)
        (navigationDrawerView as? NavigationView)?.run {
            premiumClickedListener = {
                drawerManager.closeLeft()
                loadFragment(VipFragment())
            }

            setListener(this@MainActivity)
            // observeForever is not bound to the activity lifecycle, so it must stay paired with
            // the removeObserver in onStop.
            userViewModel.user.observeForever(this)
            updateNavigationDrawerView()
        }
        // This static field points at the activity only between onStart and onStop, so a stopped
        // activity is not left referenced.
        RequestRunner.controllable = this
    }

    override fun onStop() {
        super.onStop()
        RequestRunner.controllable = null
        // onStart makes a new drawer that follows the user, so this one stops following it.
        (navigationDrawerView as? NavigationView)?.let { userViewModel.user.removeObserver(it) }
        // The user is saved on every stop, including when the app merely goes to the background.
        userViewModel.saveUser()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuFeed -> loadFragment(FeedFragment())
            R.id.menuMessages -> loadFragment(ConversationsFragment())
            R.id.menuMyProfile -> loadFragment(MyProfileFragment())
        }
        // Returns true for every item, even ids that match no branch and load nothing.
        return true
    }

    override fun loginRequired() {
        super.loginRequired()
        // Runs after the base handling, so the stored login is cleared once the base class has
        // reacted.
        userViewModel.clearLoginData()
    }

    override fun onNavigationDrawerItemSelected(position: Int, item: BaseNavigationDrawerItemView?): Boolean {
        (item as? NavDrawerItem)?.run {
            when (id) {
                NavigationView.Type.MY_PROFILE -> loadFragment(MyProfileFragment())
                NavigationView.Type.FEED -> loadFragment(FeedFragment())
                NavigationView.Type.CHAT -> loadFragment(ConversationsFragment())
                NavigationView.Type.SETTINGS -> loadFragment(SettingsFragment())
                NavigationView.Type.CONTACT_US -> loadFragment(ContactUsFragment.getInstance())
            }
        }
        // Items that are not NavDrawerItem, or whose id matches no branch, load nothing but are
        // still passed to the base class.
        return super.onNavigationDrawerItemSelected(position, item)
    }

    override fun setTitle(titleId: Int) {
        // Resolves the string and routes it through the CharSequence overload, so both ways of
        // setting a title get the same view handling.
        setTitle(getString(titleId))
    }

    // A null title hides the title view, and a non-null title hides the logo, so title and logo
    // are never both shown by this path. The gradient is applied at once only when the view is
    // laid out with no pending layout. Otherwise it is applied after the next layout pass.
    override fun setTitle(title: CharSequence?) {

        toolbarTitle?.run {
            visibleOrGone(title != null)
        }
        if (title != null)
            toolbarLogo?.run {
                visibleOrGone(false)
            }
        toolbarTitle?.text = title
        toolbarTitle?.run {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                toolbarTitle?.run {
                    gradient(Color.RED, Color.BLACK)
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first makes it fire once, so each deferred
                        // setTitle applies the gradient a single time.
                        view.removeOnLayoutChangeListener(this)
                        toolbarTitle?.run {
                            gradient(Color.RED, Color.BLACK)
                        }
                    }
                })
            }
        }
    }

    fun setToolbarVisible(value: Boolean) {
        toolbarLayout?.visibleOrGone(value)
    }

    // A null id hides the logo and leaves the title as it was. A non-null id shows the logo with
    // that image and hides the title.
    fun setToolbarLogo(resId: Int?) {
        toolbarLogo?.visibleOrGone(resId != null)
        if (resId != null) {
            toolbarTitle?.visibleOrGone(false)
        }
        toolbarLogo?.apply {
            resId?.run {
                setImageResource(this)
            }

        }
    }

    // Each access calls findViewById again, so these return null whenever the current layout lacks
    // the view.
    val toolbarTitle: TextView?
        get() = findViewById(R.id.tvToolbarTitle)

    val toolbarLogo: ImageView?
        get() = findViewById(R.id.ivToolbarLogo)

    val toolbarLayout: View?
        get() = findViewById<FrameLayout>(R.id.layoutToolbar)

    override fun showProgressBar() {
        // The check keeps repeated calls from stacking loading dialogs.
        if (!isShowingProgressBar()) {
            loadingDialog = showLoadingDialog(null)
        }
    }

    override fun hideProgressBar() {
        // Safe to call when no dialog is held, because the dismiss is skipped for a null field.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun isShowingProgressBar(): Boolean {
        // False both when no dialog is held and when the held one has already been closed.
        return loadingDialog?.isShowing == true
    }
}

/**
 * Null when the fragment is not attached or is hosted by another activity.
 */
val BaseFragment.mainActivity: MainActivity?
    get() = activity as? MainActivity

/**
 * On the JVM, the property getter and both functions would otherwise share the signature
 * getMainActivity(BaseFragment). The distinct names keep them callable side by side.
 */
@JvmName("mainActivityOf")
fun getMainActivity(fragment: BaseFragment) = fragment.mainActivity

@JvmName("mainActivityOfThis")
fun BaseFragment.getMainActivity() = mainActivity
