/*
 * A row of five circular profile images that the user can reorder by holding one and dragging it
 * sideways. On a press, a task is scheduled for 500 ms later. If the finger is still down and has
 * stayed within 30 px by then, a drag starts and the pressed image is copied into a floating
 * indicator that follows the finger. When the finger lifts, the pressed slot and the hovered slot
 * exchange URLs, and both slots reload with a shrink-then-grow animation. Assigning urls pads the
 * list to five entries and reloads every image.
 */
package com.mitero.mytype.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitero.baseandroidapp.util.getItemOrNull
import com.mitero.baseandroidapp.views.BaseView
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.baseandroidapp.views.setSaturation
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import de.hdodenhof.circleimageview.CircleImageView
import me.dorbevik.kotlin.extensions.collections.swap

class ProfileImageView : BaseView {
    /**
     * The image under the finger when the drag began, set by loadImageToIndicator; it is the
     * source slot for the swap on lift.
     */
    var initView: ImageView? = null
    /**
     * When false, onTouchEvent returns false at once, so no drag can start.
     */
    var editable = true
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Pairs each image with the URL at the same position, using null where there is none, then
     * loads each image, falling back to the placeholder drawable.
     */
    fun localInit(){
        images.forEach { imagesToUrls[it] = urls.getOrNull(images.indexOf(it)) }
        images.forEach { it.loadUrlOrPlaceholder(imagesToUrls[it], R.drawable.gradient_placeholder) }
        findViewById<ImageView>(R.id.btnAddPicture).setOnClickListener { Log.d("", "dsa") }
    }

    /**
     * The setter does not run for this initial value, so localInit is not triggered here.
     */
    var urls: MutableList<String?> = mutableListOf(null, null, null, null, null)
        set(value){
            field = value
            // pad to five slots so every image has an entry
            if (field.count() < 5) for(i in 0 until (5 - field.count())) field.add(null)
            // Nulls are added to the list that was passed in, so the caller's list grows too; for
            // example, [a, b] becomes [a, b, null, null, null].
            localInit()
        }



    /**
     * The position of each image in this list is the slot index used by swap and by urls.
     */
    var images: MutableList<CircleImageView> = mutableListOf(
        findViewById(R.id.imageView1),
        findViewById(R.id.imageView2),
        findViewById(R.id.imageView3),
        findViewById(R.id.imageView4),
        findViewById(R.id.imageView5)
    )

    /**
     * Holds the URL currently shown by each image; swap exchanges entries here, and the indicator
     * reads from it.
     */
    var imagesToUrls: MutableMap<ImageView, String?> = mutableMapOf()
    /**
     * Cleared by ACTION_MOVE once the finger strays, which stops the pending task from starting a
     * drag.
     */
    var isBeingTouched = false
    private var shouldHandleTouch = false
    var isTracking = false
    private var startTracking: Runnable? = null
    var initCoordinates: Coordinates? = null
    var selectedView: ImageView? = null

    override fun getLayoutId(): Int = R.layout.view_profile_images

    data class Coordinates(val x: Float, val y: Float)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!editable) return false
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // start tracking after a delay if the finger is still considered pressed
                isBeingTouched = true
                isTracking = false
                initCoordinates = Coordinates(event.x, event.y)

                // After 500 ms the drag begins only if the finger is still down and has not
                // strayed past the 30 px slop: lifting removes this task, straying clears
                // isBeingTouched.
                startTracking = Runnable {
                    isTracking = isBeingTouched
                    loadImageToIndicator()
                }
                postDelayed(startTracking, 500L)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Cancels the delayed start if the finger lifts before 500 ms; once the task has
                // run, this call has no effect.
                removeCallbacks(startTracking)
                if (isTracking) {
                    selectedView = getHoveredImageView(Coordinates(event.x, event.y))
                    // If initView is null, indexOf gives -1 and swap returns without changing
                    // anything.
                    swap(images.indexOf(initView), images.indexOf(selectedView))
                    isBeingTouched = false
                    isTracking = false
                    images.forEach {
                        setSaturation(it, 1f)
                        it.alpha = 1f
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val curCoordinates = Coordinates(event.x, event.y)

                if (!isTracking){
                    // For example, a press at x=100 followed by a move to x=131 gives a distance
                    // of 31, which exceeds 30, so no drag starts. If initCoordinates is null, the
                    // distance counts as 0.
                    if (Math.abs(initCoordinates?.x?.minus(curCoordinates.x) ?: 0f) > 30f || Math.abs(initCoordinates?.y?.minus(curCoordinates.y) ?: 0f) > 30f) isBeingTouched = false
                }

                if (isTracking){
                    val params = findViewById<CircleImageView>(R.id.imageViewFake).layoutParams as? ConstraintLayout.LayoutParams
                    // Centres the indicator under the finger; x=200 with a width of 80 gives a
                    // marginStart of 160.
                    params?.marginStart = event.x.toInt() - (findViewById<CircleImageView>(R.id.imageViewFake)?.width?.div(2) ?: 0)
                    findViewById<CircleImageView>(R.id.imageViewFake).layoutParams = params
                    // All images are dimmed first, then only the hovered one is restored below.
                    images.forEach {
                        setSaturation(it, 0.1f)
                        it.alpha = 0.4f
                    }
                    val hoveredImageView = getHoveredImageView(curCoordinates)
                    hoveredImageView.alpha = 1f
                    setSaturation(hoveredImageView, 1f)


                }
            }

        }
        findViewById<CircleImageView?>(R.id.imageViewFake)?.visibleOrGone(isTracking)

        /**
         * Keeps the parent from taking over the gesture while a drag is in progress, and releases
         * it otherwise.
         */
        parent.requestDisallowInterceptTouchEvent(isTracking)

        /**
         * Returning true keeps the later MOVE and UP events of this gesture coming to this view.
         */
        return true
    }

    private fun swap(from: Int, to: Int){
        // Returns early if either index falls outside images.
        val fromView = images.getOrNull(from) ?: return
        val toView = images.getItemOrNull(to) ?: return

        swap(urls, from, to)

        // Exchanges the two map entries through a temporary value.
        val t = imagesToUrls[fromView]
        imagesToUrls[fromView] = imagesToUrls[toView]
        imagesToUrls[toView] = t

        reloadImageWithAnimation(fromView, imagesToUrls[fromView])
        reloadImageWithAnimation(toView, imagesToUrls[toView])
    }

    /**
     * Shrinks the image to nothing about its centre over 200 ms, starts loading url at that point,
     * then grows it back over 200 ms.
     */
    private fun reloadImageWithAnimation(image: ImageView, url: String?){
        val shrink = ScaleAnimation(
            1f, 0f, // Start and end values for the X axis scaling
            1f, 0f, // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5f // Pivot point of Y scaling
        )
        // Holds the image at zero scale until grow begins, so it does not snap back to full size
        // between the two animations.
        shrink.fillAfter = true
        shrink.duration = 200
        val grow = ScaleAnimation(
            0f, 1f, // Start and end values for the X axis scaling
            0f, 1f, // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5f // Pivot point of Y scaling
        )
        grow.fillAfter = true
        grow.duration = 200
        shrink.setAnimationListener(object: Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                image.startAnimation(grow)
            }

            override fun onAnimationStart(animation: Animation?) {
                image.loadUrlOrPlaceholder(url, R.drawable.gradient_placeholder)
            }

        })

        image.startAnimation(shrink)
    }

    private fun loadImageToIndicator(){
        // Returns early without a press position; otherwise the drag source is the image under the
        // press point.
        initView = getHoveredImageView(initCoordinates ?: return)
        findViewById<CircleImageView>(R.id.imageViewFake).loadUrlOrPlaceholder(imagesToUrls[initView ?: return], R.drawable.gradient_placeholder)
    }

    /**
     * Compares only x against each image's left and right edges, ignoring y, and returns the first
     * match. A point in a gap between images or beyond either end falls back to imageView1.
     */
    private fun getHoveredImageView(coordinates: Coordinates): ImageView{
        images.forEach {
            val xMin = it.x
            val xMax = it.x + it.width

            if (coordinates.x in xMin..xMax){
                return it
            }
        }

        return findViewById(R.id.imageView1)
    }
}
