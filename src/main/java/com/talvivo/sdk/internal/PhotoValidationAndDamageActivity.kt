/*
 * Shows one newly taken photo from the current report so the user can accept it, retake it or
 * annotate damage on it, and reports the choice to the caller through a RESULT extra. onCreate
 * resolves the photo from the report entry picked by mPhotoType and INDEX, loads its bitmap and
 * wires the buttons. The damage buttons either launch PhotoDamageAnnotationActivity with request
 * code 2791 or first ask whether to keep or forget existing annotations. A successful annotation
 * result closes this screen with RESULT 1, retake paths drop the temporary photo and return RESULT
 * 0, and setOrientation rotates the overlays and picks the portrait or landscape damage container.
 */
package com.talvivo.sdk.internal

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import com.bumptech.glide.Glide
import com.talvivo.sdk.R
import com.talvivo.sdk.databinding.WprvActivityPhotoValidationAndDamageBinding
import com.talvivo.sdk.internal.damage_annotation.DamageOval
import com.talvivo.sdk.internal.damage_annotation.ImportDamageDialogController
import com.talvivo.sdk.internal.damage_annotation.PhotoDamageAnnotationActivity
import com.talvivo.sdk.internal.models.IProcess

internal class PhotoValidationAndDamageActivity : AbstractPhotoViewerActivity() {

    /**
     * Read from the LAST_REQUIRED extra; only consulted when building the RESULT extra in
     * returnResultOk.
     */
    private var lastRequired = false
    /**
     * INDEX extra: a process index for process photos (type 1) and a support index within part
     * mPartIndex for support photos (type 0).
     */
    private var index = 0
    lateinit var photo: AbstractPhoto
    /**
     * Last orientation passed to setOrientation, reused when the feedback panel is dismissed; 0 is
     * Configuration.ORIENTATION_UNDEFINED until the first call.
     */
    private var currentOrientation: Int = 0

    /**
     * The getter builds a new object on every access; both navigation buttons are hidden and their
     * actions do nothing, so the base viewer only ever shows this one photo.
     */
    override val viewModel: IPhotoViewerViewModel
        get() = object : IPhotoViewerViewModel {
            override fun previousButtonVisible(): Boolean = false

            override fun nextButtonVisible(): Boolean = false

            override fun curPhoto(): LiveData<AbstractPhoto> = ImmutableLiveData(photo)

            override fun previousPhoto() {}

            override fun nextPhoto() {}
        }

    lateinit var layout: WprvActivityPhotoValidationAndDamageBinding

    /**
     * Hands the bound views to the base viewer; layout must already be inflated, which onCreate
     * does right after super.onCreate.
     */
    override fun createViewHolder(): PhotoViewHolder =
        PhotoViewHolder(
            layout.imageResult,
            layout.butBack,
            layout.topBar,
            listOf(layout.butBack, layout.containerValidate, layout.containerRetake)
        )

    override fun clickOnExistingNote(oval: DamageOval) {
        //No existing notes on this activity
    }

    override fun onOvalMoved(oval: DamageOval) {
        //No existing notes on this activity
    }

    /**
     * Only a RESULT_OK from the annotation screen (request 2791) closes this one; any other result
     * code for 2791 leaves it open, and other request codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2791 -> if (resultCode == Activity.RESULT_OK) {
                returnResultOk()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a report there is nothing to show, so the activity finishes before inflating,
        // with the exit animation suppressed, and layout stays uninitialised.
        if (ReportProvider.INSTANCE.hasReport()) {
            layout = DataBindingUtil.setContentView(
                this,
                R.layout.wprv_activity_photo_validation_and_damage
            )
        } else {
            finish()
            overridePendingTransition(0, 0)
            return
        }

        layout.butBack.setOnClickListener { closeActivity() }
        layout.containerDamageLandscape.viewTreeObserver.addOnGlobalLayoutListener {
            // Pivot works out to ((h + w) / 4, (3h − w) / 4); for a 400×200 container that is
            // (150, 50). It is recomputed on every layout pass, so it tracks size changes.
            layout.containerDamageLandscape.pivotX =
                (layout.containerDamageLandscape.height + layout.containerDamageLandscape.width) / 4.0f
            layout.containerDamageLandscape.pivotY =
                (layout.containerDamageLandscape.height * 3 - layout.containerDamageLandscape.width) / 4.0f
        }

        lastRequired = intent.getBooleanExtra("LAST_REQUIRED", false)
        index = intent.getIntExtra("INDEX", 0)

        val report = ReportProvider.INSTANCE.getReport()

        // Type 1 wraps the process at INDEX and type 0 wraps support INDEX of part mPartIndex; a
        // missing report and any other type both throw with the same message.
        photo = when (mPhotoType) {
            1 -> {
                if (report != null) {
                    val process = report.getProcess(index)
                    ProcessPhoto(process)
                } else {
                    throw IllegalArgumentException("$mPhotoType is an invalid 'PHOTO_TYPE' value")
                }
            }
            0 -> {
                if (report != null) {
                    val support = report.getPart(mPartIndex).getSupports(index)
                    SupportPhoto(support)
                } else {
                    throw IllegalArgumentException("$mPhotoType is an invalid 'PHOTO_TYPE' value")
                }
            }
            else ->
                throw IllegalArgumentException("$mPhotoType is an invalid 'PHOTO_TYPE' value")
        }

        setupOldAnnotationButtons()

        // initialIaStatus always returns NONE, so the feedback panel is hidden and the annotation
        // panels are set up here.
        iaStatus = initialIaStatus()
        showIaFeedback(iaStatus)
        if (iaStatus == IaStatus.NONE) {
            updateAnnotationPanels()
        }

        // populate image view with bitmap
        if (ReportProvider.INSTANCE.getReport() != null) {

            // The numeric argument is 1 for non-drop-in reports and 0 for drop-in ones.
            BitmapLoader.load(
                Glide.with(this),
                this,
                this,
                photo,
                if (!ReportProvider.INSTANCE.getReport()!!.isDropin) 1 else 0,
                NoteSurfaceViewTarget(layout.imageResult),
                StdBitmapLoaderFailListener(this)
            )
        }


        // When the photo already has annotations, the damage containers are hidden and the
        // keep/forget panel from setupOldAnnotationButtons is shown instead of opening the editor;
        // with no report, the editor opens directly.
        val hasDamageListener = View.OnClickListener {
            if (ReportProvider.INSTANCE.getReport() != null) {
                val noAnnotation = photo.annotations.size == 0
                Log.i("hasAnnotationOnField", photo.annotations.size.toString())
                if (!noAnnotation) {
                    layout.containerDamage.visibility = View.GONE
                    layout.containerDamageLandscape.visibility = View.GONE
                    layout.importOldAnnotation.visibility = View.VISIBLE
                    return@OnClickListener
                }
            }
            startDamageAnnotation()
        }
        layout.butHasDamage.setOnClickListener(hasDamageListener)
        layout.butHasDamageLandscape.setOnClickListener(hasDamageListener)

        // For process photos the process infos are cleared only when the process has drop-in
        // damages; support photos are returned unchanged.
        val validateListener = View.OnClickListener {
            // hide damages
            if (mPhotoType == 1) {
                val idx = intent.getIntExtra("INDEX", 0)
                if (report!!.processCount() != 0) {
                    val process = report.getProcess(idx)
                    if (process.dropinDamageCount() != 0) process.infosClean()
                }
            }
            returnResultOk()
        }
        layout.butNoDamage.setOnClickListener(validateListener)
        layout.butNoDamageLandscape.setOnClickListener(validateListener)
        layout.containerValidate.setOnClickListener(validateListener)

        // Discards the temporary photo and answers RESULT 0, unlike the validate path, which
        // answers 1 through returnResultOk.
        layout.containerRetake.setOnClickListener {
            photo.removeTemporary()

            val intent = Intent()
            intent.putExtra("RESULT", 0)
            setResult(Activity.RESULT_OK, intent)
            closeActivity()
        }


        // Accepting the dialog copies the drop-in annotations into the photo, shows the drop-off
        // annotations as bubbles and opens the editor.
        importDamageDialog = ImportDamageDialogController(
            layout.dialog,
            {
                photo.importDropinAnnotations()
                layout.imageResult.setBubbles(photo.dropoffAnnotations)
                startDamageAnnotation()
            }
        )

        // The import offer appears only for drop-off reports when there is no IA feedback,
        // annotation is active and drop-in annotations exist; dropinAnnotations is asserted
        // non-null here.
        if (iaStatus == IaStatus.NONE && ReportProvider.INSTANCE.getReport() != null && photo.isAnnotationActive) {
            if (ReportProvider.INSTANCE.getReport()!!.isDropoff
                && photo.dropinAnnotations!!.isNotEmpty()
            ) {
                importDamageDialog.show()
            }
        }
    }

    /**
     * Assigned near the end of onCreate; the IA cancel listener and setOrientation use it.
     */
    lateinit var importDamageDialog: ImportDamageDialogController

    /**
     * The keep/forget panel starts hidden and is revealed only by the has-damage listener in
     * onCreate.
     */
    private fun setupOldAnnotationButtons() {
        layout.importOldAnnotation.visibility = View.GONE
        val hasDamageListener = View.OnClickListener {
            startDamageAnnotation()
        }
        // Forgetting clears the process infos at INDEX before annotation starts from an empty
        // state. For a support photo (PHOTO_TYPE 0), INDEX is a support index, so no process is
        // cleared.
        val removeDamageListener = View.OnClickListener {
            val report = ReportProvider.INSTANCE.getReport()
            val idx = intent.getIntExtra("INDEX", 0)
            if (mPhotoType == 1) {
                val process = report!!.getProcess(idx)
                process.infosClean()
            }
            startDamageAnnotation()
        }
        // Keeping opens the editor with the existing annotations untouched.
        layout.keepOldAnnotationBtn.setOnClickListener(hasDamageListener)
        layout.forgetOldAnnotationBtn.setOnClickListener(removeDamageListener)
    }

    private var iaStatus = IaStatus.NONE
    private fun initialIaStatus(): IaStatus {
        return IaStatus.NONE
    }

    /**
     * Stores a code string for the status in returnIA of the process at index, with NONE stored as
     * an empty string; nothing is written when there is no report or process.
     */
    private fun applyIaStatus(iaStatus: IaStatus) {
        val report = ReportProvider.INSTANCE.getReport()
        val process: IProcess? = report?.getProcess(index)
        if (process != null) {
            val iaCode = when (iaStatus) {
                IaStatus.NONE -> ""
                IaStatus.NOCAR -> "noCar"
                IaStatus.ISBLURRY -> "isBlurry"
                IaStatus.TOODARK -> "tooDark"
                IaStatus.TOOBRIGHT -> "tooBright"
                else -> return
            }
            process.returnIA = iaCode
        }
    }

    private fun showIaFeedback(iaStatus: IaStatus) {
        if (iaStatus == IaStatus.NONE) {
            this.layout.feedbackIa.visibility = View.GONE
        } else {
            this.layout.iaWarningTitle.text = this.titleFor(iaStatus)
            this.layout.iaWarningSubtitle.text = this.messageFor(iaStatus)
        }
        // Retaking clears returnIA through NONE before returning RESULT 0, so no IA code is left
        // on the process.
        this.layout.butIaRetakePhoto.setOnClickListener {
            photo.removeTemporary()
            val intent = Intent()
            applyIaStatus(IaStatus.NONE)
            intent.putExtra("RESULT", 0)
            setResult(Activity.RESULT_OK, intent)
            closeActivity()
        }
        // Dismissing the warning restores the damage container for the last known orientation,
        // records the status on the process and then makes the same import offer as onCreate.
        this.layout.butIaCancel.setOnClickListener {
            layout.feedbackIa.visibility = View.GONE
            updateLayoutForOrientation(currentOrientation)
            applyIaStatus(iaStatus)
            if (ReportProvider.INSTANCE.getReport() != null && photo.isAnnotationActive) {
                if (ReportProvider.INSTANCE.getReport()!!.isDropoff
                    && (photo.dropinAnnotations!!.isNotEmpty())
                ) {
                    importDamageDialog.show()
                }
            }
        }
    }

    /**
     * The current image transform goes into the intent so the editor opens at the same view; the
     * zoom reset runs 400 ms later, after the transform has already been captured.
     */
    private fun startDamageAnnotation() {
        val callbackIntent: Intent = PhotoDamageAnnotationActivity.Factory.getIntent(
            this,
            photo.index,
            mPhotoType,
            mPartIndex,
            layout.imageResult.transform
        )
        // 2791 is the request code that onActivityResult matches.
        startActivityForResult(callbackIntent, 2791)
        overridePendingTransition(0, 0)
        layout.imageResult.postDelayed({ layout.imageResult.resetZoom() }, 400)
    }

    /**
     * TOOBRIGHT and NONE have no message resource and fall back to the literal text.
     */
    private fun messageFor(iaStatus: IaStatus): String {
        return when (iaStatus) {
            IaStatus.NOCAR -> getString(R.string.ia_alert_message_nocar)
            IaStatus.ISBLURRY -> getString(R.string.ia_alert_message_blurry)
            IaStatus.TOODARK -> getString(R.string.ia_alert_message_light)
            else -> "(no comment)"
        }
    }

    /**
     * As in messageFor, TOOBRIGHT and NONE fall back to a literal title.
     */
    private fun titleFor(iaStatus: IaStatus): String {
        return when (iaStatus) {
            IaStatus.NOCAR -> getString(R.string.ia_alert_title_nocar)
            IaStatus.ISBLURRY -> getString(R.string.ia_alert_title_blurry)
            IaStatus.TOODARK -> getString(R.string.ia_alert_title_todark)
            else -> "Error IA"
        }
    }

    private fun closeActivity() {
        finish()
    }


    /**
     * RESULT here is 1, against 0 from the retake paths.
     */
    private fun returnResultOk() {
        val intent = Intent()
        intent.putExtra(
            "RESULT",
            if (lastRequired && mPhotoType == 1) {
                1
            } else {
                1
            }
        )
        setResult(Activity.RESULT_OK, intent)

        closeActivity()
    }

    /**
     * The base class runs first; orientations other than portrait and landscape then return early
     * and leave every view as it was.
     */
    override fun setOrientation(newOrientation: Int, animate: Boolean) {
        super.setOrientation(newOrientation, animate)
        this.currentOrientation = newOrientation
        val rotation = when (newOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> 0f // (portrait) photo
            Configuration.ORIENTATION_LANDSCAPE -> 90f // (landscape)
            else -> return
        }
        // While IA feedback is pending both damage containers stay hidden; otherwise the one
        // matching the orientation is shown, but only if annotation is active.
        if (iaStatus == IaStatus.NONE) {
            if (photo.isAnnotationActive) {
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    layout.containerDamage.visibility = View.VISIBLE
                    layout.containerDamageLandscape.visibility = View.GONE
                } else {
                    layout.containerDamage.visibility = View.GONE
                    layout.containerDamageLandscape.visibility = View.VISIBLE
                }
            }
        } else {
            layout.containerDamage.visibility = View.GONE
            layout.containerDamageLandscape.visibility = View.GONE
        }
        layout.feedbackIa.rotation = rotation
        // The params are replaced wholesale: in portrait the panel is pinned to the bottom and
        // centred horizontally; in landscape it is only centred vertically, with no horizontal
        // constraint.
        layout.feedbackIa.layoutParams = if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layout.importOldAnnotation.rotation = 0.0f
        } else {
            layout.importOldAnnotation.rotation = 90.0f
        }

        // This needs importDamageDialog to be assigned, which onCreate does near its end.
        importDamageDialog.setRotation(rotation)

        layout.imageResult.setOrientation(newOrientation)
    }

    /**
     * Any orientation other than portrait counts as landscape here, and nothing changes when
     * annotation is inactive.
     */
    private fun updateLayoutForOrientation(orientation: Int) {
        if (photo.isAnnotationActive) {
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    layout.containerDamage.visibility = View.VISIBLE
                    layout.containerDamageLandscape.visibility = View.GONE
                }
                else -> {
                    layout.containerDamage.visibility = View.GONE
                    layout.containerDamageLandscape.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * With annotation active, both damage containers become visible at once; setOrientation then
     * hides the one that does not match the orientation.
     */
    private fun updateAnnotationPanels() {
        if (photo.isAnnotationActive) {
            this.layout.containerValidate.visibility = View.GONE
            this.layout.containerDamage.visibility = View.VISIBLE
            this.layout.containerDamageLandscape.visibility = View.VISIBLE
        } else {
            this.layout.containerValidate.visibility = View.VISIBLE
            this.layout.containerDamage.visibility = View.GONE
            this.layout.containerDamageLandscape.visibility = View.GONE
        }
    }
}
