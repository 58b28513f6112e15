/*
 * Shares the paging and rotation logic among the photo viewer screens. Button clicks and swipes
 * both lead into previous and next, which ask the view model whether that direction is open before
 * moving. An orientation change rotates every view of one view holder, created lazily, so the
 * holder and its views stay fixed after the first call.
 */
package com.talvivo.sdk.internal

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData

/**
 * Base of the screens that show a photo in a NoteSurfaceView and page through photos. It reads
 * PHOTO_TYPE (0 support, 1 process; -1 when missing) and PART_INDEX before the subclass's
 * onCreate goes on, and turns the view holder's buttons with the photo. It calls the subclass's
 * hooks (viewModel, createViewHolder) only from curPhotoOrientation, setOrientation and the
 * paging actions, which come after the subclass's onCreate.
 */
abstract class AbstractPhotoViewerActivity : FullScreenRotatableActivity(), NoteSurfaceView.NoteSurfaceListener {

    /**
     * Holds -1 until onCreate has run.
     */
    @JvmField
    protected var mPhotoType = -1

    @JvmField
    protected var mPartIndex = 0

    /** Previous photo. */
    @JvmField
    protected var previousListener = View.OnClickListener { previous() }

    /** Next photo. */
    @JvmField
    protected var nextListener = View.OnClickListener { next() }

    protected lateinit var swipeGestureDetector: OrientatedSwipeGestureDetector

    @JvmField
    protected var titlesController: PhotoTitlesOrientationController? = null

    @JvmField
    protected var butNextOrientationController: HVOrientationVisibilityController? = null

    @JvmField
    protected var butPreviousOrientationController: HVOrientationVisibilityController? = null

    private var viewHolder: PhotoViewHolder? = null

    protected abstract val viewModel: IPhotoViewerViewModel

    protected abstract fun createViewHolder(): PhotoViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhotoType = intent.getIntExtra("PHOTO_TYPE", -1)
        mPartIndex = intent.getIntExtra("PART_INDEX", 0)
        // Set in onCreate; because it is lateinit, using it earlier throws
        // UninitializedPropertyAccessException. A left swipe goes back and a right swipe goes
        // forward.
        swipeGestureDetector = OrientatedSwipeGestureDetector(this, object : OrientatedSwipeGestureListener {
            override fun onSwipeLeft() = previous()

            override fun onSwipeRight() = next()
        })
    }

    private fun previous() {
        // When the view model hides the button, swipes and clicks in that direction do nothing.
        if (viewModel.previousButtonVisible()) viewModel.previousPhoto()
    }

    private fun next() {
        if (viewModel.nextButtonVisible()) viewModel.nextPhoto()
    }

    override fun curPhotoOrientation(): LiveData<Int> = PhotoOrientationLiveData.get(viewModel.curPhoto())

    override fun setOrientation(orientation: Int, animated: Boolean) {
        // Landscape turns the views 90 degrees. Portrait and any other value, such as undefined,
        // give 0.
        val rotation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 90f else 0f
        // createViewHolder runs on the first call only, and later calls reuse that holder.
        val holder = viewHolder ?: createViewHolder().also { viewHolder = it }
        for (view in holder.views) {
            if (animated) view.animate().rotation(rotation) else view.rotation = rotation
        }
    }
}
