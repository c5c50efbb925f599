/*
 * Shows the user's own profile and lets them edit it in place: photos, name, short and long bio
 * with their card colors, traits for themselves and for a partner, wanted genders and an age
 * range. The user is loaded from remote into the activity-scoped UserViewModel. When a non-null
 * user arrives, its observer binds every view and wires listeners that write edits straight back
 * into that user object and its LiveData fields. MyProfileViewModel is scoped to this fragment; it
 * supplies the trait choices for the two spinners and adds the chosen items. Edits are not pushed
 * out while typing; onStop sends the user and both preference lists through the two view models.
 */
package com.mitero.mytype.ui.myprofile

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import biz.kasual.materialnumberpicker.MaterialNumberPicker
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.logic.addBasicAdapter
import com.mitero.baseandroidapp.util.addTextChangedListener
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.baseandroidapp.util.parseColorOrNull
import com.mitero.baseandroidapp.util.postDelayed
import com.mitero.mytype.R
import com.mitero.mytype.mainActivity
import com.mitero.mytype.logic.MyProfileViewModel
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.ui.imagesettings.ImageSettingsFragment
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import com.mitero.mytype.ui.statistics.StatisticsFragment
import com.mitero.mytype.view.ProfileImageView
import com.rtugeek.android.colorseekbar.ColorSeekBar

class MyProfileFragment : BaseFragment() {

    override fun setActionBar() {
        mainActivity?.setTitle(getString(R.string.my_profile))
    }

    override val layoutResId: Int = R.layout.fragment_my_profile
    override val isRootFragment = true
    override val canBeAddedAgain = false

    /**
     * Obtained from the activity's provider in onViewCreated, so every screen that asks the
     * activity gets this same user instance.
     */
    lateinit var userViewModel: UserViewModel
    private lateinit var myProfileViewModel: MyProfileViewModel

    /**
     * Pushes out all edits made on this screen when it stops: first the user, then the user's own
     * trait ratings, then the wanted-in-partner ratings.
     */
    override fun onStop() {
        super.onStop()
        userViewModel.updateUser()
        myProfileViewModel.updatePreferences()
        myProfileViewModel.updatePreferencesWanted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the activity there is no shared view model to bind to, so nothing is set up.
        val mainActivity = mainActivity ?: return
        userViewModel = ViewModelProviders.of(mainActivity).get(UserViewModel::class.java)
        myProfileViewModel = ViewModelProviders.of(this).get(MyProfileViewModel::class.java)
        // Asks for a fresh remote copy each time the view is created; the observers below react
        // once the result lands in user.
        userViewModel.loadUserFromRemote()
        userViewModel.user.observeAndCall(viewLifecycleOwner, myProfileViewModel)

        // All view binding lives inside this observer, so it runs again for each non-null user
        // emitted. A null user leaves the views as they are.
        userViewModel.user.observeAndCall(viewLifecycleOwner) { user ->
            if (user == null) return@observeAndCall

            // A null image list sets an empty url list, which clears the carousel instead of
            // keeping the previous photos.
            user.images.observeAndCall(viewLifecycleOwner) {
                requireView().findViewById<ProfileImageView>(R.id.profileImages).apply {
                    if (it != null) {
                        urls = it.map {
                            it.vikisUrl
                        }.toMutableList()
                    } else {
                        urls = ArrayList()
                    }
                }
            }

            // Photos can only be viewed here; changing them goes through ImageSettingsFragment via
            // btnEdit.
            requireView().findViewById<ProfileImageView>(R.id.profileImages).editable = false

            requireView().findViewById<TextView>(R.id.tvName).apply {
                text = user.name.value
            }

            // The seek bar is moved to the stored color only when that string parses. A null or
            // unparsable value leaves the bar where it was.
            parseColorOrNull(user.introductionShortBackgroundColor.value)?.also { color ->
                requireView().findViewById<ColorSeekBar>(R.id.csbShortBio).apply {
                    setColor(color)
                }
            }

            parseColorOrNull(user.introductionBackgroundColor.value)?.also { color ->
                requireView().findViewById<ColorSeekBar>(R.id.csbLongBio).apply {
                    setColor(color)
                }
            }
            // Drops the alpha byte and keeps six hex digits. For example, 0xFF3366CC masks to
            // 0x3366CC and is stored as "#3366CC". The observers on these fields then repaint the
            // matching card.
            requireView().findViewById<ColorSeekBar>(R.id.csbShortBio).setOnColorChangeListener { _, _, color ->
                user.introductionShortBackgroundColor.value = String.format("#%06X", 0xFFFFFF and color)
            }
            requireView().findViewById<ColorSeekBar>(R.id.csbLongBio).setOnColorChangeListener { _, _, color ->
                user.introductionBackgroundColor.value = String.format("#%06X", 0xFFFFFF and color)
            }
            // The card color follows the stored string, so seek bar moves recolor the card through
            // the LiveData rather than directly.
            user.introductionBackgroundColor.observeAndCall(viewLifecycleOwner) { hexColor ->
                parseColorOrNull(hexColor)?.also {
                    requireView().findViewById<CardView>(R.id.layoutLongBio).apply {
                        setCardBackgroundColor(it)
                    }
                }
            }
            user.introductionShortBackgroundColor.observeAndCall(viewLifecycleOwner) { hexColor ->
                parseColorOrNull(hexColor)?.also {
                    requireView().findViewById<CardView>(R.id.layoutShortBio).apply {
                        setCardBackgroundColor(it)
                    }
                }
            }

            // The text is filled in before the change listeners are attached, so setting it here
            // does not write back into the user.
            requireView().findViewById<EditText>(R.id.etLongBio).setText(user.introduction)
            requireView().findViewById<EditText>(R.id.etShortBio).setText(user.introductionShort)

            requireView().findViewById<EditText>(R.id.etLongBio).addTextChangedListener {
                user.introduction = it
            }
            requireView().findViewById<EditText>(R.id.etShortBio).addTextChangedListener {
                user.introductionShort = it
            }

            // Caps the short bio at two rendered lines. When the text lays out to more than two
            // lines, the final character of the text is removed. While layout is still null,
            // before the first measure, nothing is trimmed.
            requireView().findViewById<EditText>(R.id.etShortBio).addTextChangedListener {
                requireView().findViewById<EditText>(R.id.etShortBio).also {
                    if (it.layout != null) {
                        if (it.layout.lineCount > 2) {
                            it.text.delete(it.text.length - 1, it.text.length)
                        }
                    }
                }
            }
            // Same rule for the long bio, with a limit of eight lines.
            requireView().findViewById<EditText>(R.id.etLongBio).addTextChangedListener {
                requireView().findViewById<EditText>(R.id.etLongBio).also {
                    if (it.layout != null) {
                        if (it.layout.lineCount > 8) {
                            it.text.delete(it.text.length - 1, it.text.length)
                        }
                    }
                }
            }



            // The spinner adapter is rebuilt whenever the list of available own traits changes.
            // Labels come from each item's first-person string resource. Picking an entry only
            // stores it in selectedYourselfItem; it is added when the button below is tapped.
            myProfileViewModel.availableYourselfItem.observeAndCall(viewLifecycleOwner) { values ->
                if (values != null) {
                    requireView().findViewById<AppCompatSpinner>(R.id.etAddDescription).apply {
                        addBasicAdapter(
                                data = values.toTypedArray(),
                                toString = {
                                    getString(it.stringResIdMy)
                                },
                                listener = { _, _, item ->
                                    myProfileViewModel.selectedYourselfItem = item
                                }
                        )
                    }
                }
            }

            // Hands the spinner's last pick, held in the view model, to addYourselfItem.
            requireView().findViewById<ImageButton>(R.id.btnAddDescription).setOnClickListener {
                myProfileViewModel.addYourselfItem()
            }

            // Same pattern for traits wanted in a partner. Labels use the other-person string
            // resource, and the pick goes into selectedOthersItem.
            myProfileViewModel.availableOtherItems.observeAndCall(viewLifecycleOwner) { values ->
                if (values != null) {
                    requireView().findViewById<AppCompatSpinner>(R.id.etAddHowImportant).apply {
                        addBasicAdapter(
                                data = values.toTypedArray(),
                                toString = {
                                    getString(it.stringResIdOther)
                                },
                                listener = { _, _, item ->
                                    myProfileViewModel.selectedOthersItem = item
                                }
                        )
                    }
                }
            }

            requireView().findViewById<ImageButton>(R.id.btnAddHowImportant).setOnClickListener {
                myProfileViewModel.addOthersItem()
            }

            // Opens the profile as others see it, passing the current user object.
            requireView().findViewById<Button>(R.id.btnCheckProfile).setOnClickListener {
                loadFragment(OthersProfileFragment.getInstance(user))
            }

            // A null wish counts as unchecked. Ticking or unticking writes a plain true or false
            // back to the user.
            requireView().findViewById<CheckBox>(R.id.cbFemale).apply {
                isChecked = user.wantFemale == true
            }
            requireView().findViewById<CheckBox>(R.id.cbFemale).setOnCheckedChangeListener { _, isChecked ->
                user.wantFemale = isChecked
            }

            requireView().findViewById<CheckBox>(R.id.cbMale).apply {
                isChecked = user.wantMale == true
            }
            requireView().findViewById<CheckBox>(R.id.cbMale).setOnCheckedChangeListener { _, isChecked ->
                user.wantMale = isChecked
            }

            // Nested scrolling is turned off for this list, so it does not run its own nested
            // scroll with a parent.
            requireView().findViewById<RecyclerView>(R.id.rvDescribeYourself).isNestedScrollingEnabled = false

            // About 200 ms after binding, the own-trait list gets its layout manager and adapter.
            // It then shows user.preferences and updates whenever that changes. Rating changes
            // reported by the adapter are not acted on here.
            postDelayed(200) {
                val adapter = DescribeYourseflAdapter()
                requireView().findViewById<RecyclerView>(R.id.rvDescribeYourself)?.addVerticalLayoutManager()
                requireView().findViewById<RecyclerView>(R.id.rvDescribeYourself)?.also {
                    it.adapter = adapter
                }
                user.preferences.observeAndCall(viewLifecycleOwner) {
                    adapter.setData(it)
                }
                adapter.ratingChangedListener = { _, _ ->

                }
            }


            requireView().findViewById<RecyclerView>(R.id.rvHowImportant).isNestedScrollingEnabled = false
            // The partner-trait list is set up about 400 ms in, after the first list. Its adapter
            // is marked with myself = false and fed user.preferencesWanted.
            postDelayed(400) {
                val adapter = DescribeYourseflAdapter()
                requireView().findViewById<RecyclerView>(R.id.rvHowImportant)?.addVerticalLayoutManager()
                requireView().findViewById<RecyclerView>(R.id.rvHowImportant)?.also {
                    it.adapter = adapter
                }
                adapter.myself = false
                user.preferencesWanted.observeAndCall(viewLifecycleOwner) {
                    adapter.setData(it)
                }
            }
            requireView().findViewById<Button>(R.id.btnStats).setOnClickListener {
                loadFragment(StatisticsFragment())
            }

            requireView().findViewById<Button>(R.id.btnEdit).setOnClickListener {
                loadFragment(ImageSettingsFragment())
            }

            // The age fields open number-picker dialogs when tapped rather than taking typed
            // input.
            requireView().findViewById<EditText>(R.id.etAgeMin).setOnClickListener {
                showAgeMinSelector()
            }

            requireView().findViewById<EditText>(R.id.etAgaMax).setOnClickListener {
                showAgeMaxSelector()
            }

            // The fields mirror the LiveData: a null age shows as empty text, and values confirmed
            // in the dialogs appear here.
            user.wantAgeMax.observeAndCall(viewLifecycleOwner) {
                requireView().findViewById<EditText>(R.id.etAgaMax).setText(it?.toString() ?: "")
            }
            user.wantAgeMin.observeAndCall(viewLifecycleOwner) {
                requireView().findViewById<EditText>(R.id.etAgeMin).setText(it?.toString() ?: "")
            }
        }
    }

    /**
     * Builds a wheel whose lower bound is 16 and whose upper bound comes from the max field. A max
     * of "30" gives 16..30; empty or non-numeric text gives 16..99. The wheel starts at the stored
     * minimum, or 18 if none is stored. With no context it returns without showing anything.
     */
    private fun showAgeMinSelector() {
        val numberPicker = context?.let {
            MaterialNumberPicker.Builder(it)
                    .minValue(16)
                    .maxValue(
                            requireView().findViewById<EditText>(R.id.etAgaMax).text.toString().toIntOrNull() ?: 99
                    )
                    .defaultValue(
                            userViewModel.user.value?.wantAgeMin?.value ?: 18
                    )
                    .backgroundColor(Color.WHITE) // bg color of numbers and separators
                    .separatorColor(Color.TRANSPARENT) // separators color
                    .textColor(Color.BLACK) // color of unselected numbers default : Color.BLACK
                    .textSize(20f) // sp value
                    .enableFocusability(false) // show/hide the cursor
                    .wrapSelectorWheel(true) // cycle through the numbers when max or min bound has been reached
                    .build()
        } ?: return

        // OK writes the picked value into wantAgeMin, and the observer in onViewCreated then
        // refreshes the field. Without an activity no dialog is shown.
        activity?.also {
            AlertDialog.Builder(it)
                    .setTitle("Minimum age")
                    .setView(
                            numberPicker
                    )
                    .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                        userViewModel.user.value?.wantAgeMin?.value = numberPicker.value
                    }
                    .show()
        }
    }

    /**
     * Mirrors the minimum picker. Its lower bound comes from the min field, so "25" gives 25..99,
     * while empty text gives 16..99. It starts at the stored maximum, or 99 if none is stored.
     */
    private fun showAgeMaxSelector() {
        val numberPicker = context?.let {
            MaterialNumberPicker.Builder(it)
                    .minValue(requireView().findViewById<EditText>(R.id.etAgeMin).text.toString().toIntOrNull() ?: 16)
                    .maxValue(99)
                    .defaultValue(
                            userViewModel.user.value?.wantAgeMax?.value ?: 99
                    )
                    .backgroundColor(Color.WHITE) // bg color of numbers and separators
                    .separatorColor(Color.TRANSPARENT) // separators color
                    .textColor(Color.BLACK) // color of unselected numbers default : Color.BLACK
                    .textSize(20f) // sp value
                    .enableFocusability(false) // show/hide the cursor
                    .wrapSelectorWheel(true) // cycle through the numbers when max or min bound has been reached
                    .build()
        } ?: return

        // OK stores the pick in wantAgeMax, which the field observer then shows.
        activity?.also {
            AlertDialog.Builder(it)
                    .setTitle("Maximum age")
                    .setView(
                            numberPicker
                    )
                    .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                        userViewModel.user.value?.wantAgeMax?.value = numberPicker.value
                    }
                    .show()
        }
    }
}
