/*
 * Hosts a stack of screens in fragment_container and the chrome around them: onCreate wires the
 * toolbar, the bottom menu and an optional drawer toggle, and every Controllable load method
 * funnels into load. load moves to the main thread, checks canBeAddedAgain, clears the stack for
 * root screens, commits a fade or shared-element transaction and runs it at once. Both load and
 * onBackPressed end in onFragmentChanged, which publishes the stack depth in
 * navigation.fragmentReplacement and calls its listener with the old and new screen. Request code
 * reaches this activity through loginRequired and showLoadingIndicator, which hop to the main
 * thread.
 */
package com.mitero.baseandroidapp.activities

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitero.baseandroidapp.R
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.interfaces.Controllable
import com.mitero.baseandroidapp.interfaces.IndicatorShower
import com.mitero.baseandroidapp.views.BaseNavigationDrawerItemView
import com.mitero.baseandroidapp.views.BaseNavigationDrawerView

/**
 * Activity with a toolbar, a bottom navigation, drawers and a stack of screens. Its layout holds
 * the ids toolbar, bottom_navigation, drawer_layout, layoutDrawer (the left drawer's ViewGroup)
 * and fragment_container.
 */
abstract class FullBaseActivity : BaseActivity(), Controllable, IndicatorShower,
    BottomNavigationView.OnNavigationItemSelectedListener, BaseNavigationDrawerView.Listener {

    /**
     * A menu resource id inflated into bottom_navigation in onCreate; taps on it come back to this
     * activity as the listener.
     */
    abstract val bottomBarMenu: Int

    /**
     * Listens to drawer_layout when config.hasDrawerView.
     */
    var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * Shown in the left drawer by updateNavigationDrawerView.
     */
    var navigationDrawerView: BaseNavigationDrawerView? = null

    /**
     * Shared with screens and subclasses; its listener and LiveData change only in
     * onFragmentChanged.
     */
    val navigation = Navigation()

    /**
     * Looked up on every read, so it is null when the layout has no toolbar id.
     */
    val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)

    private val drawerLayout: DrawerLayout?
        get() = findViewById(R.id.drawer_layout)

    /**
     * Inner, so it reads this activity's fragment manager.
     */
    inner class Navigation {
        /**
         * Called with the previous and the current screen after each load and back press.
         */
        var onFragmentChangedListener: ((Fragment?, Fragment?) -> Unit)? = null

        /**
         * The number of screens in the stack, 1 for a root screen; unset before the first load.
         */
        val fragmentReplacement = MutableLiveData<Int>()

        // Whatever the container holds right now; load runs pending transactions first, so this is
        // the new screen when onFragmentChanged reads it.
        val currentFragment: Fragment?
            get() = supportFragmentManager.findFragmentById(R.id.fragment_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null toolbar leaves the activity without a support action bar.
        setSupportActionBar(toolbar)
        findViewById<BottomNavigationView>(R.id.bottom_navigation)?.run {
            inflateMenu(bottomBarMenu)
            setOnNavigationItemSelectedListener(this@FullBaseActivity)
        }
        // Set up only when Config asks for it and the layout has a drawer_layout; the toggle is
        // also added as a drawer listener so it follows slides.
        if (config.hasDrawerView) drawerLayout?.let {
            mDrawerToggle = ActionBarDrawerToggle(this, it, 0, 0).also(it::addDrawerListener)
        }
    }

    override fun loadFragment(f: Fragment, withAnimation: Boolean, sharedElements: List<View>?) =
        load(f, withAnimation, sharedElements, true, null)

    /**
     * Replaces the screen without a back stack entry, so a back press skips the screen being
     * replaced.
     */
    override fun loadFragmentNoBackStack(f: Fragment, withAnimation: Boolean, sharedElements: List<View>?) =
        load(f, withAnimation, sharedElements, false, null)

    /**
     * Adds f over source, which is hidden but keeps its view.
     */
    override fun loadFragmentSaveView(source: Fragment, f: Fragment, withAnimation: Boolean, sharedElements: List<View>?) =
        load(f, withAnimation, sharedElements, true, source)

    /**
     * Runs on the main thread, posted there when called from another one (then it returns true).
     * Returns false when f may not be added again over a screen of its class. A root screen
     * clears the stack; it and the first screen are not stacked, so back does not return to what
     * was before them.
     */
    private fun load(f: Fragment, withAnimation: Boolean, sharedElements: List<View>?, backStack: Boolean, source: Fragment?): Boolean {
        // Fragment transactions must run on the main thread, so the same call is posted there and
        // true is returned before the screen is known to be accepted.
        if (Looper.myLooper() != mainLooper) {
            runOnUiThread { load(f, withAnimation, sharedElements, backStack, source) }
            return true
        }
        val old = navigation.currentFragment
        // A fragment that is not a BaseFragment always passes this check; so does a BaseFragment
        // when nothing is shown yet.
        if (old?.javaClass == f.javaClass && (f as? BaseFragment)?.canBeAddedAgain == false) return false
        val root = (f as? BaseFragment)?.isRootFragment == true
        // Cleared before the new transaction, so the root screen replaces whatever is shown and
        // back from it finishes the activity.
        if (root) resetBackStack()
        hideSoftKeyboard()
        supportFragmentManager.beginTransaction().apply {
            if (withAnimation) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            // Views without a transition name are skipped instead of failing the transaction.
            sharedElements?.forEach { addSharedElement(it, ViewCompat.getTransitionName(it) ?: return@forEach) }
            // With source, the old screen is only hidden, so its view survives under the new one;
            // otherwise replace removes the old screen's view.
            if (source != null) hide(source).add(R.id.fragment_container, f) else replace(R.id.fragment_container, f)
            // Example: the first screen (old is null), a root screen and loadFragmentNoBackStack
            // add no entry; each loadFragment over them adds one.
            if (backStack && !root && old != null) addToBackStack(null)
        }.commit()
        // Runs the commit now, so currentFragment and backStackEntryCount below already show the
        // new screen.
        supportFragmentManager.executePendingTransactions()
        onFragmentChanged(old)
        return true
    }

    private fun onFragmentChanged(old: Fragment?) {
        // Example: a root screen leaves 0 entries and sets 1; two loadFragment calls after it set
        // 2 and 3; a back press then sets 2.
        navigation.fragmentReplacement.value = supportFragmentManager.backStackEntryCount + 1
        navigation.onFragmentChangedListener?.invoke(old, navigation.currentFragment)
    }

    override fun resetBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and it finishes before the
        // next transaction starts.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * The request runners call this from their worker thread.
     */
    override fun loginRequired() = runOnUiThread { resetBackStack() }

    /**
     * Posted to the main thread because request code may call it from a worker thread.
     */
    override fun showLoadingIndicator(show: Boolean) = runOnUiThread { if (show) showProgressBar() else hideProgressBar() }

    /**
     * Unlike showLoadingIndicator, it runs on the caller's thread.
     */
    override fun showAlertDialog(message: String, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).show()
    }

    /**
     * An open drawer is closed first; otherwise the previous screen comes back, or the activity
     * ends.
     */
    override fun onBackPressed() {
        // Read once because the getter searches the view tree on every access.
        val drawer = drawerLayout
        if (drawer != null && (drawer.isDrawerOpen(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.END))) {
            drawer.closeDrawers()
            return
        }
        // Read before super pops the stack, so the listener gets the screen being left.
        val old = navigation.currentFragment
        super.onBackPressed()
        // Called even when super finished the activity because the stack was empty.
        onFragmentChanged(old)
    }

    /**
     * Closes the drawers.
     */
    override fun onNavigationDrawerItemSelected(position: Int, item: BaseNavigationDrawerItemView?): Boolean {
        // Returning true marks the tap as handled.
        drawerLayout?.closeDrawers()
        return true
    }

    fun updateNavigationDrawerView() {
        // Nothing happens when the layout has no layoutDrawer.
        findViewById<ViewGroup>(R.id.layoutDrawer)?.run {
            // Removing first lets the same navigationDrawerView be added again, since a view may
            // have only one parent.
            removeAllViews()
            navigationDrawerView?.let { addView(it) }
        }
    }

    fun hideSoftKeyboard() {
        // With nothing focused there is no window token to hide the keyboard from, so nothing is
        // done.
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
