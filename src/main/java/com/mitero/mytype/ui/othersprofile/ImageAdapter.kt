/*
 * Binds each Image to a row that loads its picture, shows a like button and plays a heart
 * animation when the image becomes liked. onBindViewHolder wires the button to likeListener and
 * observes the item's likedByMe value. A change to true after binding starts startHeartAnimation,
 * which chains four scale steps through their end callbacks. The row is flagged as having
 * transient state until the last step ends.
 */
package com.mitero.mytype.ui.othersprofile

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import com.mitero.mytype.remote.Image

import kotlinx.android.synthetic.main.item_image.*

class ImageAdapter : BaseRecyclerViewAdapter<Image>() {

    // Called with the tapped image and its like button; while null, taps do nothing.
    var likeListener: ((Image, View) -> Unit)? = null
    // When false, the like button stays hidden for every item, liked or not.
    var showLike = true

    // A view type of -1 selects the placeholder layout; any other value uses the image row.
    override fun getViewHolderLayoutId(viewType: Int) = if (viewType == -1) {
        R.layout.placeholder
    } else {
        R.layout.item_image
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Image) = with(holder) {
        imageView.loadUrlOrPlaceholder(item.vikisUrl, R.drawable.mytype_appikon)
        btnLike.setOnClickListener {
            likeListener?.invoke(item, holder.btnLike)
        }
        // Captured once per bind, with null read as false. A value that is false at bind and later
        // turns true plays the animation; a value already true at bind never does.
        val originalValue = item.likedByMe.value ?: false
        holder.observe(item.likedByMe) {
            btnLike.visibleOrGone(it != true && showLike)
            if (it && it != originalValue) {
                // Keeps the list from recycling this row mid-animation; the end callback clears
                // the flag.
                holder.itemView.setHasTransientState(true)
                startHeartAnimation(ivHeart) {
                    holder.itemView.setHasTransientState(false)
                }
            }
        }
        // Resets a heart that an earlier animation on this reused view left scaled or visible.
        ivHeart.scaleX = 1f
        ivHeart.scaleY = 1f
        ivHeart.visibleOrGone(false)
    }

    fun startHeartAnimation(view: View, endListener: (() -> Unit)?) {
        view.visibleOrGone(true)
        // Pop in, shrink, bounce back up, then shrink away
        val shrink = ScaleAnimation(1.2f, 0.6f, 1.2f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            // fillAfter holds each step's end scale, so the next step starts from it without a
            // jump; every step scales about the view's centre.
            fillAfter = true
            duration = 250L
        }
        val popIn = ScaleAnimation(0f, 1.2f, 0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            duration = 250L
        }
        val shrinkAway = ScaleAnimation(1.2f, 0f, 1.2f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            duration = 250L
        }
        val bounceBack = ScaleAnimation(0.6f, 1.2f, 0.6f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            duration = 250L
        }

        shrinkAway.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Runs only after the final step, so the caller's cleanup waits the full second.
                endListener?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })


        bounceBack.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                view.startAnimation(shrinkAway)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        shrink.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                view.startAnimation(bounceBack)

            }

            override fun onAnimationStart(animation: Animation?) {}

        })

        popIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                view.startAnimation(shrink)

            }

            override fun onAnimationStart(animation: Animation?) {}

        })

        // Play order is popIn, shrink, bounceBack, shrinkAway, each started from the previous one's
        // end: scale 0 → 1.2 → 0.6 → 1.2 → 0, 250 ms each, 1 s in all.
        view.startAnimation(popIn)
    }
}
