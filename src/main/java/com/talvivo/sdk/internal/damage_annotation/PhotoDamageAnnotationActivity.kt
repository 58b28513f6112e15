/*
 * Shows one report photo on a NoteSurfaceView where the user draws ovals to mark damages, and
 * keeps a list of the resulting annotations in a sliding menu. The view model owns the annotation
 * list, the selected note and the menu visibility. The activity observes these and shows the
 * bubbles, the menu rows and a detail dialog. Which dialog opens follows the report's isMatrix
 * flag: the plain DamageDetailDialog or DammageDetailMatrixDialog. Before a detail dialog opens, a
 * note with too few pictures first sends the user to DamageAdditionalPhotoActivity. Every way out,
 * including back, finishes with RESULT_OK, and the activity needs a valid report in ReportProvider
 * or it closes at once.
 */
package com.talvivo.sdk.internal.damage_annotation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.RectF
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.talvivo.sdk.R
import com.talvivo.sdk.WPConfig
import com.talvivo.sdk.databinding.WprvActivityPhotoDamageAnnotationBinding
import com.talvivo.sdk.databinding.WprvViewAnnotationRowBinding
import com.talvivo.sdk.internal.AbstractPhoto
import com.talvivo.sdk.internal.AlphaInAnimation
import com.talvivo.sdk.internal.AlphaOutAnimation
import com.talvivo.sdk.internal.AnnotationMatrixListDialog
import com.talvivo.sdk.internal.BaseActivity
import com.talvivo.sdk.internal.BitmapLoader
import com.talvivo.sdk.internal.ImmutableLiveData
import com.talvivo.sdk.internal.NoteSurfaceView
import com.talvivo.sdk.internal.NoteSurfaceViewTarget
import com.talvivo.sdk.internal.ProcessPhoto
import com.talvivo.sdk.internal.ReportProvider
import com.talvivo.sdk.internal.SimpleAnimListener
import com.talvivo.sdk.internal.SlideInTop
import com.talvivo.sdk.internal.SlideOutTop
import com.talvivo.sdk.internal.models.DamageChoiceLabels
import com.talvivo.sdk.internal.models.IProcessInfos
import com.talvivo.sdk.internal.models.NoteSurfaceTransform
import com.talvivo.sdk.internal.models.WPProcess
import com.talvivo.sdk.internal.models.WPProcessInfos
import report.ProcessInfosDamages

/**
 * Also receives the drawing callbacks from NoteSurfaceView: a finished or moved oval, a tap on an
 * existing note, and drag start and stop.
 */
class PhotoDamageAnnotationActivity : BaseActivity(), NoteSurfaceView.NoteSurfaceListener,
    NoteSurfaceView.DamageCreationListener {

    /**
     * Created in onCreate through its Factory from the intent's INDEX and PHOTO_TYPE, so the same
     * instance survives configuration changes.
     */
    lateinit var mViewModel: PhotoDamageAnnotationViewModel

    /**
     * Only one of this field and damageDetailMatrixDialog is assigned in onCreate, chosen by
     * report.isMatrix, so code paths must stay on the matching one.
     */
    lateinit var damageDetailDialog: DamageDetailDialog

    lateinit var damageDetailMatrixDialog: DammageDetailMatrixDialog

    /**
     * Set after either detail dialog is shown and cleared on dismissal, so the matrix dialog is
     * not shown twice while the selection keeps emitting.
     */
    var damageDetailMatrixDialogIsOpen = false

    /**
     * True while the AnnotationMatrixListDialog opened by onOvalDone is on screen; it blocks the
     * matrix detail dialog until a type is picked.
     */
    var annotationMatrixListDialogIsOpen = false

    lateinit var mLayout: WprvActivityPhotoDamageAnnotationBinding

    lateinit var mOrientationListener: OrientationEventListener

    /**
     * Kept in a field so the same observer instance is registered with the view model's
     * annotations.
     */
    private val annotationsObserver = Observer<List<IProcessInfos>?> {
        onAnnotationsChanged(it)
    }

    /**
     * Non-zero while the mandatory picture activity is running; onCurrentInfosChanged ignores
     * every selection change until onActivityResult sets it back to 0.
     */
    var counter: Int = 0
    /**
     * Request code matched in onActivityResult to know the result comes from
     * DamageAdditionalPhotoActivity.
     */
    val REQ_MANDATORY_PICTURE = 58

    private val selectedNoteObserver = Observer<IProcessInfos?> {
        onCurrentInfosChanged(it)
    }

    /**
     * Registered in onResume on the root container so each layout pass can put the lost fullscreen
     * flags back.
     */
    private val fullScreenListener = ViewTreeObserver.OnGlobalLayoutListener { restoreFullScreenIfNeeded() }

    /**
     * Runs on every selectedNote emission: a non-null note opens a detail dialog, and null closes
     * the one currently shown under fragmentTag.
     */
    private fun onCurrentInfosChanged(it: IProcessInfos?) {
        Log.i("Note ", (it != null).toString())
        // The whole method is skipped while a mandatory picture capture is pending, so that one
        // selection does not open two screens.
        if (counter == 0) {
            if (it != null) {
                if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
                    if (ReportProvider.INSTANCE.report != null) {
                        // Example: the photo requires 2 pictures and the note has 1, so capture is
                        // forced, but never for a history report.
                        if (mViewModel.curPhoto.value!!.minPictureCount() > it.pictureCount && !ReportProvider.INSTANCE.report!!.isHistory) {
                            // Without the camera permission this only requests it and returns, so
                            // nothing is launched in this call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.CAMERA
                                ) != PackageManager.PERMISSION_GRANTED
                            ) requestPermissions(
                                arrayOf<String?>(Manifest.permission.CAMERA),
                                4584
                            ) else {
                                // Counter is raised before launching, so selection changes
                                // arriving while the capture runs are ignored.
                                counter++
                                val position = mViewModel.curPhoto.value!!.position
                                val process = mViewModel.selectedNote.value!!
                                startActivityForResult(
                                    // The cast makes Kotlin read Factory as the field, not the class.
                                    (DamageAdditionalPhotoActivity.Factory as DamageAdditionalPhotoActivity.Factory).getIntent(
                                        this@PhotoDamageAnnotationActivity,
                                        position,
                                        process.index,
                                        0
                                    ), REQ_MANDATORY_PICTURE
                                )
                            }
                            // The return skips the dialog-open flag below, because no dialog was
                            // shown.
                            return
                        } else if (mViewModel.curPhotoMatrix == null) {
                            // Pending fragment transactions are flushed first, so an earlier add
                            // or removal under fragmentTag is applied before show adds a new one.
                            supportFragmentManager.executePendingTransactions()
                            damageDetailDialog.show(supportFragmentManager, fragmentTag)
                        } else {
                            if (mViewModel.curPhotoMatrix!!.report.isMatrix) {
                                // The matrix detail dialog stays closed while the type list dialog
                                // is open or the detail dialog is already shown.
                                if (damageDetailMatrixDialogIsOpen == false && annotationMatrixListDialogIsOpen == false) {
                                    supportFragmentManager.executePendingTransactions()
                                    damageDetailMatrixDialog.show(supportFragmentManager, fragmentTag)
                                }
                            } else {
                                supportFragmentManager.executePendingTransactions()
                                damageDetailDialog.show(supportFragmentManager, fragmentTag)
                            }
                        }

                        // Set after either branch, the plain dialog included, and cleared below
                        // when the selection goes back to null.
                        damageDetailMatrixDialogIsOpen = true
                    }
                }
            } else if (it == null && supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
                // The dialog to close is chosen by the same isMatrix test used when opening it.
                if (mViewModel.curPhotoMatrix != null && mViewModel.curPhotoMatrix!!.report.isMatrix) {
                    damageDetailMatrixDialog.dialog?.dismiss()
                } else {
                    damageDetailDialog.dialog?.dismiss()
                }
                damageDetailMatrixDialogIsOpen = false
            }
        }
    }

    /**
     * Rebuilds the whole sliding menu on each change: the old rows are removed, then one row per
     * annotation is inflated with its title, its 1-based number and its optional note.
     */
    private fun onAnnotationsChanged(it: List<IProcessInfos>?) {
        // Cleared first, even for a null list, so rows never pile up across updates.
        mLayout.slidingMenuButtonContainer.removeAllViews()
        if (it != null) {
            Log.i("noteBubbles.length", it.size.toString())
            // The menu button is shown only when there is at least one annotation.
            mLayout.butAnnotationMenu.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            mLayout.imageResult.bubbles = it
            val process = mViewModel.curPhotoMatrix
            for (i in it.indices) {
                val bd: WprvViewAnnotationRowBinding = DataBindingUtil.inflate(
                    layoutInflater,
                    R.layout.wprv_view_annotation_row, null, false
                )
                var names = ""
                var damageName = ""
                if (process != null) {
                    var dam: WPProcessInfos? = null
                    // Damages are read from the drop-in side when the report is drop-in or the
                    // process has no drop-off picture; otherwise they come from the drop-off side.
                    if (process.report.isDropin || process.haveAnyDropoffPicture() == false) {
                        dam = process.dropinWPDamageGet(it[i].index)
                    } else {
                        dam = process.dropoffWPDamageGet(it[i].index)
                    }
                    // selectedAnswers is list-like text; the three replacements below turn
                    // ["a","b"] into a - b for the row title.
                    damageName = dam!!.getInfo().selectedAnswers

                    damageName = damageName.replace("[\"", "")
                    damageName = damageName.replace("\"]", "")
                    damageName = damageName.replace("\",\"", " - ")
                }
                if (process != null) {
                    // Matrix reports title the row with the cleaned answers, the others with the
                    // label of the damage choice; with no current matrix process the title stays
                    // empty.
                    names = if (process.report.isMatrix) {
                        damageName
                    } else {
                        DamageChoiceLabels.getLabel(this, it[i].choice)

                    }
                }

                bd.tvTitle.text = names
                bd.tvIndex.text = (it[i].index + 1).toString()
                if (!TextUtils.isEmpty(it[i].description)) bd.tvNote.text = " - " + it[i].description
                // A tap opens that annotation in the view model and hides the menu.
                bd.root.setOnClickListener { v -> onBubbleClicked(it[i], v) }
                mLayout.slidingMenuButtonContainer.addView(bd.root)
            }
        } else {
            mLayout.imageResult.removeBubbles()
        }
    }


    private fun onBubbleClicked(i: IProcessInfos, v: View) {
        mViewModel.openAnnotation(i.index)
        mViewModel.annotationMenuVisibility.value = false
    }


    /**
     * The visibility guards mean a repeated value does nothing and does not restart the
     * animations.
     */
    fun onAnnotationMenuVisibilityChanged(visible: Boolean?) {
        if (visible != null) {
            // Showing makes the container visible first, then slides the buttons in and fades the
            // container in.
            if (visible && mLayout.containerSlidingMenu.visibility == View.GONE) {
                mLayout.containerSlidingMenu.visibility = View.VISIBLE
                val anim1 = SlideInTop(false)
                mLayout.slidingMenuButtonContainer.startAnimation(anim1)
                val anim2 = AlphaInAnimation(true)
                mLayout.containerSlidingMenu.startAnimation(anim2)
            } else if (
                visible == false &&
                mLayout.containerSlidingMenu.visibility == View.VISIBLE
            ) {
                // Hiding sets the container to GONE only when the slide-out ends, so the animation
                // stays visible while it plays.
                val anim1 = SlideOutTop(false)
                anim1.setAnimationListener(object : SimpleAnimListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        mLayout.containerSlidingMenu.visibility = View.GONE
                    }
                })
                val anim2 = AlphaOutAnimation(false)
                mLayout.containerSlidingMenu.startAnimation(anim2)

                mLayout.slidingMenuButtonContainer.startAnimation(anim1)
            }
        }
    }

    /**
     * Always reports RESULT_OK; the bottom bar is hidden first and the exit transition is
     * suppressed.
     */
    private fun finishWithResult() {
        mLayout.bottomBar.visibility = View.INVISIBLE
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(0, 0)
    }

    fun onDamageMatrixDialogDismissed(di: DialogInterface) {
        finishWithResult()

    }

    fun onDamageDetailDialogDismissed(di: DialogInterface) {
        finishWithResult()

    }

    private fun createHintView(): View {
        val tv = TextView(this)
        tv.setTextAppearance(this, R.style.WprvPhotoToastText)
        tv.gravity = Gravity.CENTER
        return tv
    }

    /**
     * Example: a 1200 px container with 400 px of buttons gives the veil a minimum height of 800,
     * so it covers the rest and a tap on it hides the menu.
     */
    private fun updateSlidingVeilHeight() {
        mLayout.slidingMenuVeil.minimumHeight =
            mLayout.containerSlidingMenu.height - mLayout.slidingMenuButtonContainer.height
    }

    /**
     * Simple state check to restore fullscreen mode if it was lost
     */
    private fun restoreFullScreenIfNeeded() {
        // The fullscreen flags are applied again whenever the decor view's visibility no longer
        // matches either of the two accepted values: the flags of setFullScreenFlag, with or
        // without the two that hide the bars.
        if (window.decorView.systemUiVisibility != 0x1606 &&
            window.decorView.systemUiVisibility != 0x1600
        ) setFullScreenFlag()
    }

    private fun onAnnotationMenuButtonClicked(v: View) {
        mViewModel.switchAnnotationMenu()
    }

    private fun showHint() {
        mLayout.tvHint.visibility = View.VISIBLE
    }

    private fun hideAnnotationMenu(v: View) {
        mViewModel.annotationMenuVisibility.value = false
    }

    private fun toggleAnnotationMenu(v: View) {
        mViewModel.switchAnnotationMenu()
    }

    fun onFinishAnnotationsClicked(v: View) {
        finishWithResult()
    }

    private fun showHowToGif(v: View) {
        mLayout.gifContainer.visibility = View.VISIBLE
    }

    private fun hideHowToGif(v: View) {
        mLayout.gifContainer.visibility = View.GONE
    }

    override fun clickOnExistingNote(oval: DamageOval?) {
        oval?.index?.let { mViewModel.openAnnotation(it) }
    }

    /**
     * Only the mandatory picture request is handled here; other codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_MANDATORY_PICTURE) {
            // Clears the gate so onCurrentInfosChanged reacts again.
            counter = 0
            // Any result other than RESULT_OK drops the annotation whose pictures were required.
            if (resultCode != RESULT_OK) {

                Log.i("PhotoDamageAnnotationActivity", "remove annotation")
                mViewModel.removeAnnotation()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * The setup order matters: report check, layout, view model, dialogs, listeners and observers,
     * then orientation, which can return early, then transform and touch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With a missing or invalid report the activity closes without animation before anything
        // is set up.
        val report = ReportProvider.INSTANCE.report
        if (report == null) {
            finish()
            overridePendingTransition(0, 0)
            return
        } else if (!report.isValid) {
            finish()
            overridePendingTransition(0, 0)
            return
        }
        WPConfig.refreshLanguage(baseContext)

        mLayout = DataBindingUtil.setContentView(
            this,
            R.layout.wprv_activity_photo_damage_annotation
        )
        // Defaults are -1 for the type, which the when below rejects, and 0 for the index.
        val photoType = intent.getIntExtra("PHOTO_TYPE", -1)
        val index = intent.getIntExtra("INDEX", 0)
        // Model
        mViewModel = ViewModelProvider(
            this,
            PhotoDamageAnnotationViewModel.Factory(index, AbstractPhoto.isInitial(photoType))
        )
            .get(PhotoDamageAnnotationViewModel::class.java)
        // Example: photoType 1 on a report that is not drop-in but is drop-off gives true, and
        // BitmapLoader gets 1; type 10 or 11 always gives false.
        val isDropOff =
            photoType != 10 && photoType != 11 &&
                    !report.isDropin && (report.isHistory || report.isDropoff)
        // Only types 1 and 11 are accepted; any other value throws.
        when (photoType) {
            1 -> {
            }

            11 -> {
            }

            else -> throw IllegalArgumentException("$photoType is an invalid 'PHOTO_TYPE' value")
        }
        // The hint view is built by createHintView and switches text with 200 ms fades.
        mLayout.tvHint.setFactory { createHintView() }
        mLayout.tvHint.setCurrentText(getString(R.string.wprv_camera_annotation_legend))
        mLayout.tvHint.inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
            .apply { duration = 200 }
        mLayout.tvHint.outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
            .apply { duration = 200 }
        mLayout.imageResult.setListener(this)
        //MAtrix
        if (supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
            // After recreation the fragment manager already holds the shown dialog, so that
            // instance is reused instead of creating a second one.
            if (report.isMatrix == false) {
                damageDetailDialog =
                    supportFragmentManager.findFragmentByTag(fragmentTag) as DamageDetailDialog
            } else
                damageDetailMatrixDialog =
                    supportFragmentManager.findFragmentByTag(fragmentTag) as DammageDetailMatrixDialog
        } else {
            if (report.isMatrix == false)
                damageDetailDialog = DamageDetailDialog()
            else
                damageDetailMatrixDialog = DammageDetailMatrixDialog()
        }


        // Both the menu button and a tap on the button list toggle the menu, while the veil only
        // hides it.
        mLayout.butAnnotationMenu.setOnClickListener(this::onAnnotationMenuButtonClicked)
        mLayout.slidingMenuVeil.setOnClickListener(this::hideAnnotationMenu)
        mLayout.slidingMenuButtonContainer.setOnClickListener(this::toggleAnnotationMenu)

        mViewModel.annotationMenuVisibility.observe(this) { onAnnotationMenuVisibilityChanged(it) }

        // Connect events
        val finishAnnotationListener = View.OnClickListener { v -> onFinishAnnotationsClicked(v) }
        mLayout.butFinishAnnotations.setOnClickListener(finishAnnotationListener)
        mLayout.tvFinishAnnotations.setOnClickListener(finishAnnotationListener)
        // The how-to GIF is loaded from the app assets into a container that stays hidden until
        // butHowTo is tapped.
        Glide.with(this)
            .load("file:///android_asset/wprv_composition_annot.gif")
            .into(DrawableImageViewTarget(mLayout.howToGif))
        mLayout.butHowTo.setOnClickListener(this::showHowToGif)
        mLayout.gifContainer.setOnClickListener(this::hideHowToGif)
        // Initialize Bitmap Observer
        BitmapLoader.load(
            Glide.with(this),
            this,
            this,
            if (isDropOff == true) 1 else 0,
            NoteSurfaceViewTarget(mLayout.imageResult),
            ImmutableLiveData(ProcessPhoto(report.getProcess(index)))
        )


        // Initialize bubble list layout
        mViewModel.annotations.observe(this, annotationsObserver)
        mViewModel.selectedNote.observe(this, selectedNoteObserver)
        mLayout.slidingMenuButtonContainer.viewTreeObserver.addOnGlobalLayoutListener { updateSlidingVeilHeight() }

        // Used only when the process gives no fixed orientation; rotation is in degrees.
        mOrientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            override fun onOrientationChanged(rotation: Int) {
                // From portrait, 236 to 304 degrees switches to landscape (270 does); from
                // landscape, only above 325 or below 35 goes back (10 does), which leaves a gap so
                // small tilts do not flip it.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (rotation >= 236 && rotation <= 304) requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    if (rotation > 325 || rotation < 35) requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
        // A fixed orientation is applied and the method returns right after the request, so the
        // transform and touch setup below run only when the orientation already matches.
        val orientation = report.getProcess(index).orientation
        if (orientation == "landscape" || orientation == "portrait") {
            if (orientation == "landscape" && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                return
            } else if (orientation == "portrait" && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return
            }
        } else mOrientationListener.enable()

        // A transform from saved state is used before the one passed in the intent; with neither,
        // the view keeps its default.
        when {
            savedInstanceState?.getParcelable<Parcelable?>("TRANSFORM") != null -> {
                mLayout.imageResult.setTransform(
                    savedInstanceState.getParcelable<Parcelable?>("TRANSFORM") as NoteSurfaceTransform
                )
            }

            intent.getParcelableExtra<Parcelable>("TRANSFORM") != null -> {
                mLayout.imageResult.setTransform(
                    intent.getParcelableExtra<Parcelable>("TRANSFORM") as NoteSurfaceTransform
                )
            }
        }
        // Touch and focus are turned on last, after the transform is applied.
        mLayout.imageResult.isFocusable = true
        mLayout.imageResult.isFocusableInTouchMode = true
        mLayout.imageResult.setTouchable(true)
    }

    override fun onDestroy() {
        // onCreate returns before the listener is set when there is no usable report.
        if (!::mOrientationListener.isInitialized) return super.onDestroy()
        mOrientationListener.disable()
        mLayout.imageResult.disableNoteCreation()
        super.onDestroy()
    }


    /**
     * Called when the user finishes drawing an oval; matrix reports open a list to pick answers,
     * the others open a damage type dialog.
     */
    override fun onOvalDone(result: RectF) {
        var process = mViewModel.getWPProcess()

        var isMatrix = false
        if (process != null) {
            isMatrix = process.report.isMatrix
        }
        Log.i("On Oval", "result")
        // A null process from the view model counts as not matrix.
        if (isMatrix == true) {

            // Appends a new damage for the oval; the count read next is used to locate it.
            process =
                mViewModel.createProcessInfosDamages(result) as WPProcess
            var damageCount: Int
            if (process!!.report.isDropin == true) {
                damageCount = process!!.dropinDamageCount()
            } else {
                damageCount = process!!.dropoffDamageCount()
            }
            // createProcessInfosDamages appends the damage, so the new entry is the last one: with
            // 3 damages it is at damageCount - 1 = 2.
            var curInfos = mViewModel.getProcessInfos(process, damageCount - 1)

            // Holds the appended damage's info, which feeds the list dialog and, on a blank
            // choice, gives the index of the entry to remove.
            val infosDamages: ProcessInfosDamages = curInfos!!.info
            val dialog =
                AnnotationMatrixListDialog(
                    infosDamages,
                    "",
                    fun(s) {
                        // The list dialog's callback always clears the pending oval and both
                        // flags, so the detail dialog can open again.
                        Log.i("Resultat Matrix", s)
                        mLayout.imageResult.clearPendingOval()
                        annotationMatrixListDialogIsOpen = false
                        damageDetailMatrixDialogIsOpen = false
                        // A non-blank choice turns the last damage into an annotation with the
                        // oval; a blank one removes the damage that was appended for it.
                        if (!s.isBlank()) {
                            var curInfos =
                                if (process!!.report.isDropin)
                                    process!!.dropinWPDamageGet(process!!.dropinDamageCount() - 1)
                                else process!!.dropoffWPDamageGet(process!!.dropoffDamageCount() - 1)
                            val infosDamages: ProcessInfosDamages = curInfos.info

                            mViewModel.createAnnotationMatrix(process!!, s, result, infosDamages)
                        } else {
                            process!!.removeDamageMatrix(curInfos!!.info.index.toInt())
                        }
                        return
                    }
                )

            // Not cancelable, so the appended damage is always either kept or removed through the
            // callback.
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, "select_type")
            annotationMatrixListDialogIsOpen = true
        } else {
            // Passes -1 to the dialog; the first lambda creates the annotation from the chosen
            // type, while the trailing one only clears the pending oval.
            DamageTypeSelectionDialog(
                this@PhotoDamageAnnotationActivity,
                -1,
                {
                    mLayout.imageResult.clearPendingOval()
                    mViewModel.createAnnotation(it, result)
                }) {
                mLayout.imageResult.clearPendingOval()
            }.show(supportFragmentManager, "select_type")
        }
        Log.i("On Oval End", "result")
    }

    override fun onOvalMoved(damageOval: DamageOval) {
        mViewModel.editDamageOval(damageOval)
    }

    /**
     * Fullscreen is set again on each resume, since the flags can be lost while paused.
     */
    override fun onResume() {
        super.onResume()
        setFullScreenFlag()
        // Removed first, so that each resume leaves one listener.
        mLayout.container.viewTreeObserver.removeOnGlobalLayoutListener(fullScreenListener)
        mLayout.container.viewTreeObserver.addOnGlobalLayoutListener(fullScreenListener)
        // When opened on a given annotation, the matching dialog's dismissal finishes the activity
        // with a result.
        if (intent.hasExtra("CLICKED_ON")) {
            mViewModel.openAnnotationAt(intent.getIntExtra("CLICKED_ON", 0))

            // Note creation is enabled in both branches; the matrix branch does it before its
            // early return.
            if (mViewModel.curPhotoMatrix != null && mViewModel.curPhotoMatrix!!.report.isMatrix) {
                damageDetailMatrixDialog.setOnDismissListener { onDamageMatrixDialogDismissed(it) }
                mLayout.imageResult.enableNoteCreation(this)
                return
            } else {
                damageDetailDialog.setOnDismissListener { onDamageDetailDialogDismissed(it) }
            }
        }
        mLayout.imageResult.enableNoteCreation(this)
    }

    /**
     * The current transform is saved under the same key onCreate reads first, keeping zoom and pan
     * across recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val transform = mLayout.imageResult.getTransform()
        if (transform != null) outState
            .putParcelable("TRANSFORM", transform)
        super.onSaveInstanceState(outState)
    }

    /**
     * The hint is hidden while dragging and shown again 200 ms after the drag stops.
     */
    override fun onStartDrag() {
        mLayout.tvHint.visibility = View.INVISIBLE
    }

    override fun onStopDrag() {
        mLayout.tvHint.postDelayed({
            showHint()
        }, 200)
    }

    /**
     * Sets five UI flags; restoreFullScreenIfNeeded compares against this combination.
     */
    protected fun setFullScreenFlag() {
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
    }

    /**
     * Each orientation request also sets a jump-cut rotation animation on API 18 and above, so
     * switching does not animate.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(requestedOrientation)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val params = window.attributes
            params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT
            window.attributes = params
        }
    }


    /**
     * Builds the launch intent with the extra keys onCreate and onResume read.
     */
    companion object Factory {

        /**
         * The transform may be null, which makes onCreate skip it; CLICKED_ON is added only when
         * given, so hasExtra in onResume can tell the two cases apart.
         */
        fun getIntent(
            context: Context?,
            index: Int,
            photoType: Int,
            dropoffDDC: Int,
            pt: NoteSurfaceTransform?,
            clickedOn: Int? = null,
        ): Intent {
            val intent = Intent(context, PhotoDamageAnnotationActivity::class.java)
            intent.putExtra("INDEX", index)
            intent.putExtra("PHOTO_TYPE", photoType)
            // PART_INDEX is stored with the extras, but this class never reads it back.
            intent.putExtra("PART_INDEX", dropoffDDC)
            intent.putExtra("TRANSFORM", pt)
            if (clickedOn != null) {
                intent.putExtra("CLICKED_ON", clickedOn)
            }
            return intent
        }

    }
}
