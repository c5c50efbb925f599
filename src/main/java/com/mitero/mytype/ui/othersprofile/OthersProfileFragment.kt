/*
 * Shows another user's profile: a factory packs either an id (with optional images and name) or a
 * whole user as JSON into the arguments, and onViewCreated unpacks them into
 * OthersProfileViewModel. The view model's profile LiveData then drives the title, texts, card
 * colours and two preference lists, while its images and messageVisibility LiveData drive the
 * swipeable photo list, its indicator and the message bar. The view model must be obtained before
 * the arguments are read, because each argument writes into it.
 */
package com.mitero.mytype.ui.othersprofile

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.kingfisher.easyviewindicator.RecyclerViewIndicator
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.remote.BaseRetrofitMain
import com.mitero.baseandroidapp.util.addPagerSnapHelper
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.asJson
import com.mitero.baseandroidapp.util.ifContainsObject
import com.mitero.baseandroidapp.util.ifContainsString
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.baseandroidapp.util.parseColorOrNull
import com.mitero.baseandroidapp.util.getTextString
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.OthersProfileViewModel
import com.mitero.mytype.remote.Image
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.myprofile.DescribeYourseflAdapter
import androidx.cardview.widget.CardView
import androidx.appcompat.widget.AppCompatTextView
import com.santalu.aspectratioimageview.AspectRatioImageView

class OthersProfileFragment : BaseFragment() {
    companion object {
        /**
         * The images list is stored as a JSON string under "images"; onViewCreated parses it back.
         * The "name" key is put into the bundle even when name is null.
         */
        fun getInstance(id: String, images: List<Image>? = null, name: String? = null): OthersProfileFragment {
            return OthersProfileFragment().apply {
                arguments = bundleOf("id" to id, "name" to name)
                if (images != null) {
                    images.asJson().apply {
                        arguments?.putString("images", this)
                    }
                }
            }
        }
        /**
         * The whole user travels as JSON, so onViewCreated hands it to loadUser rather than
         * loading by id.
         */
        fun getInstance(user:User): OthersProfileFragment {
            return OthersProfileFragment().apply {
                arguments = bundleOf("user" to user.asJson())
            }
        }
    }

    override val layoutResId: Int = R.layout.fragment_others_profile
    private lateinit var othersProfileViewModel: OthersProfileViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        othersProfileViewModel = ViewModelProviders.of(this).get(OthersProfileViewModel::class.java)
        arguments?.apply {
            // The id starts a remote load, and the name fills tvName straight away; the nameAndAge
            // observer below later writes the same view.
            ifContainsString("id") {
                othersProfileViewModel.loadUserFromRemote(it)
            }
            ifContainsString("name") {
                requireView().findViewById<TextView>(R.id.tvName).text = it
            }
            // A TypeToken supplies the full List<Image> type for Gson. Setting images here feeds
            // the images observer further down, which fills the image adapter.
            ifContainsObject("images") {
                othersProfileViewModel.images.value = BaseRetrofitMain.getGson().fromJson(it, object : TypeToken<List<Image>>() {}.type)
            }
            ifContainsObject("user") {
                othersProfileViewModel.loadUser(BaseRetrofitMain.getGson().fromJson(it, User::class.java))
            }
        }
        // Runs for each profile value, including null. For a null user, only the two bio texts are
        // cleared and empty, read-only adapters are attached. Each value creates fresh adapters
        // for both preference lists.
        othersProfileViewModel.profile.observeAndCall(viewLifecycleOwner) { user ->
            user?.name?.observeAndCall(viewLifecycleOwner) {
                getMainActivity()?.setTitle(it)
            }
            user?.nameAndAge?.observeAndCall(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.tvName).text = it
            }
            user?.location?.city?.observeAndCall(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.tvCity).text = it
            }
            // The bios are plain fields, so they are assigned once per profile value rather than
            // observed.
            requireView().findViewById<AppCompatTextView>(R.id.tvShortBio).text = user?.introductionShort
            requireView().findViewById<AppCompatTextView>(R.id.tvLongBio).text = user?.introduction
            user?.introductionShortBackgroundColor?.observeAndCall(viewLifecycleOwner){
                // When parseColorOrNull returns null, the card keeps its current background.
                parseColorOrNull(it)?.apply {
                    requireView().findViewById<CardView>(R.id.layoutShortBio)
                        .setCardBackgroundColor(this)
                }
            }
            user?.introductionBackgroundColor?.observeAndCall(viewLifecycleOwner){
                parseColorOrNull(it)?.apply {
                    requireView().findViewById<CardView>(R.id.layoutLongBio)
                        .setCardBackgroundColor(this)
                }
            }
            // Both preference lists use DescribeYourseflAdapter with editing off. Only this one
            // also sets myself to false.
            val howImportantAdapter = DescribeYourseflAdapter()
            requireView().findViewById<RecyclerView>(R.id.rvHowImportant).run {
                addVerticalLayoutManager()
                adapter = howImportantAdapter
            }
            howImportantAdapter.editable = false
            howImportantAdapter.myself = false
            user?.preferencesWanted?.observeAndCall(viewLifecycleOwner){
                // A null list becomes an empty one, so the adapter is still given data.
                howImportantAdapter.setData(it ?: mutableListOf())
            }

            val describeYourselfAdapter = DescribeYourseflAdapter()
            requireView().findViewById<RecyclerView>(R.id.rvDescribeYourself).run {
                addVerticalLayoutManager()
                adapter = describeYourselfAdapter
            }
            describeYourselfAdapter.editable = false
            user?.preferences?.observeAndCall(viewLifecycleOwner){
                describeYourselfAdapter.setData(it ?: mutableListOf())
            }
        }
        // Unlike the preference adapters, the image adapter is created once per view.
        val imageAdapter = ImageAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvImages).adapter = imageAdapter
        // A null visibility counts as false. The same LiveData drives the message bar in a second
        // observer below.
        othersProfileViewModel.messageVisibility.observeAndCall(viewLifecycleOwner){
            imageAdapter.showLike = it ?: false
        }
        othersProfileViewModel.images.observeAndCall(viewLifecycleOwner){
            imageAdapter.setData(it)
            // The indicator's item count is refreshed after each new image list so its dots match
            // the adapter.
            requireView().findViewById<RecyclerViewIndicator>(R.id.circleIndicator).forceUpdateItemCount()
        }
        // Only the image is passed on; the listener's second argument is ignored.
        imageAdapter.likeListener = { image, _ ->
            othersProfileViewModel.likeImage(image)
        }
        othersProfileViewModel.messageVisibility.observeAndCall(viewLifecycleOwner){
            requireView().findViewById<LinearLayout>(R.id.messageLayout).visibleOrGone( it ?: false)
        }

        // Snapping makes each swipe settle on one image.
        requireView().findViewById<RecyclerView>(R.id.rvImages).addPagerSnapHelper()
        // With nested scrolling off, these lists do not scroll on their own inside the page.
        requireView().findViewById<RecyclerView>(R.id.rvHowImportant).isNestedScrollingEnabled = false

        // The indicator is bound to rvImages after that list has its adapter, then its count is
        // forced once for the current data.
        requireView().findViewById<RecyclerViewIndicator>(R.id.circleIndicator).setRecyclerView(requireView().findViewById(R.id.rvImages))
        requireView().findViewById<RecyclerViewIndicator>(R.id.circleIndicator).forceUpdateItemCount()

        requireView().findViewById<RecyclerView>(R.id.rvDescribeYourself).isNestedScrollingEnabled = false
        // The text is read and sent before the field is cleared. An empty field is still passed to
        // sendMessage.
        requireView().findViewById<AspectRatioImageView>(R.id.btnSend).setOnClickListener{
            othersProfileViewModel.sendMessage(requireView().findViewById<EditText>(R.id.etMessage).getTextString())
            requireView().findViewById<EditText>(R.id.etMessage).setText("")
        }
    }

    /**
     * Left empty, so this fragment adds no action bar setup of its own; the title comes from the
     * name observer.
     */
    override fun setActionBar() {

    }

}
