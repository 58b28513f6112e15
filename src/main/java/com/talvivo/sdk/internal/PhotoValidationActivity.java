/*
 * Shows a report photo for review and lets the user validate, retake, delete or annotate it, or
 * step through several photos in list mode. onCreate needs a report from ReportProvider. It reads
 * TYPE, INDEX and LAST_REQUIRED from the intent, builds a photo list from mPhotoType (support
 * photos of a part, or process photos) and the mode, and passes that list to
 * PhotoValidationViewModel. Button listeners call the view model or start other activities, while
 * LiveData observers on the view model switch button visibility and damage bubbles. setOrientation
 * sends portrait and landscape changes to the swipe detector, the dialog, the titles and the
 * button controllers, all of which onCreate creates.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityPhotoValidationBinding;
import com.talvivo.sdk.databinding.WprvViewCustomDialogBinding;
import com.talvivo.sdk.internal.damage_annotation.DamageOval;
import com.talvivo.sdk.internal.damage_annotation.PhotoDamageAnnotationActivity;
import com.talvivo.sdk.internal.models.IPart;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.IReport;
import com.talvivo.sdk.internal.models.ISupport;

import java.util.List;

public class PhotoValidationActivity extends AbstractPhotoViewerActivity {

    public static final String RESULT = "RESULT";

    /**
     * RESULT_LEAVE equals Activity.RESULT_OK (-1) and is the only result code this activity sets;
     * the caller reads its next step from the RESULT extra.
     */
    public static final int RESULT_LEAVE = -1;
    public static final int RESULT_STAY = 0;
    public static final int RESULT_GO_NEXT = 1;

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_LIST = 1;

    private WprvActivityPhotoValidationBinding binding;

    private int type;
    private int index;
    /**
     * Holds the INDEX extra in single mode, because index is then reset to 0 for the one-item
     * list; in list mode it keeps its default of 0.
     */
    private int originalIndex;
    private boolean lastRequired;
    private PhotoValidationViewModel viewModel;
    private RemovePhotoDialogController removePhotoDialogController;
    private HVOrientationVisibilityController tagFinalController;

    /**
     * Both branches set the result code to RESULT_LEAVE, put the outcome into the RESULT extra and
     * then finish the activity.
     */
    private void finishWithResult(int result) {
        if (result == RESULT_GO_NEXT && lastRequired && mPhotoType == 1) {
            Intent intent = new Intent();
            intent.putExtra(RESULT, RESULT_GO_NEXT);
            setResult(RESULT_LEAVE, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT, result);
            setResult(RESULT_LEAVE, intent);
        }
        finish();
    }

    private void startWithTransition(Intent intent) {
        startActivity(intent);
        // Passing 0 for both animations right after startActivity turns off the transition
        // animation.
        overridePendingTransition(0, 0);

        // Reset the zoom after a short delay
        binding.imageResult.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.imageResult.resetZoom();
            }
        }, 400);
        hideBottomButtonsBriefly();
    }

    private void hideBottomButtonsBriefly() {
        // Hide buttons briefly
        binding.bottomButtonsContainer.setVisibility(View.INVISIBLE);
        // The Runnable is posted on the container itself, so it runs on the UI thread 600 ms later
        // and shows the buttons again.
        binding.bottomButtonsContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.bottomButtonsContainer.setVisibility(View.VISIBLE);
            }
        }, 600);
    }

    /**
     * Builds an intent for list mode; LAST_REQUIRED is not set, so onCreate reads it as false.
     */
    @NonNull
    public static Intent getModifiableListIntent(@NonNull Context context, int startIndex, int photoType, int partIndex) {
        Intent intent = new Intent(context, PhotoValidationActivity.class);
        intent.putExtra("TYPE", TYPE_LIST);
        intent.putExtra("INDEX", startIndex);

        intent.putExtra("PHOTO_TYPE", photoType);
        intent.putExtra("PART_INDEX", partIndex);

        return intent;
    }

    private Observer<List<IProcessInfos>> validatedAnnotationsObserver = new Observer<List<IProcessInfos>>() {
        @Override
        public void onChanged(List<IProcessInfos> annotations) {
            // A null value removes every bubble from the image; any list, even an empty one,
            // replaces the bubbles shown.
            if (annotations!=null) {
                binding.imageResult.setBubbles(annotations);
            } else {
                binding.imageResult.removeBubbles();
            }
        }
    };

    @Override
    public void clickOnExistingNote(DamageOval oval) {
        // Opens the annotation screen for the current photo with the image's current transform and
        // the index of the tapped oval; the start-annotation button passes null in that place.
        startWithTransition(PhotoDamageAnnotationActivity.Factory.getIntent(
                this,
                viewModel.curPhoto.getValue().getIndex(),
                mPhotoType,
                mPartIndex,
                binding.imageResult.getTransform(),
                oval.getIndex()
        ));
    }

    @Override
    protected PhotoViewHolder createViewHolder() {
        return new PhotoViewHolder(binding);
    }

    @Override
    protected LiveData<Integer> curPhotoOrientation() {
        return PhotoOrientationLiveData.get(viewModel.curPhoto);
    }

    @Override
    protected IPhotoViewerViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to show without a report
        if (!ReportProvider.INSTANCE.hasReport()) {
            // With no report the activity closes without an animation, and the early return leaves
            // binding and every controller unassigned.
            finish();
            overridePendingTransition(0, 0);
            return;
        }


        binding = DataBindingUtil.setContentView(this, R.layout.wprv_activity_photo_validation);

        IReport report = ReportProvider.INSTANCE.getReport();

        // ViewModel
        viewModel = ViewModelProviders.of(this).get(PhotoValidationViewModel.class);
        // Intent args
        type = getIntent().getIntExtra("TYPE", TYPE_LIST);
        lastRequired = getIntent().getBooleanExtra("LAST_REQUIRED", false);
        // With no INDEX extra, the first photo (0) is shown.
        index = getIntent().getIntExtra("INDEX", 0);

        AbstractPhotoList photoList;
        // mPhotoType 0 selects the support photos of the part at mPartIndex and 1 selects the
        // report's process photos; any other value, or an unknown TYPE, throws
        // IllegalArgumentException.
        if (mPhotoType == 0) {
            switch (type) {
                case TYPE_SINGLE: {
                    // Single mode wraps one support in a one-item list, so the view model starts
                    // at index 0 and the real position moves to originalIndex; e.g. INDEX 3 gives
                    // originalIndex 3 and index 0. The titles are hidden in this mode.
                    ISupport support = report.getPart(mPartIndex).getSupports(index);
                    photoList = new SupportSinglePhotoList(support);
                    originalIndex = index;
                    index = 0;
                    binding.photoTitle.getRoot().setVisibility(View.GONE);
                    binding.photoTitleVertical.getRoot().setVisibility(View.GONE);
                    break;
                }
                case TYPE_LIST: {
                    IPart part = report.getPart(mPartIndex);
                    // List mode covers every support of the part and starts at INDEX.
                    photoList = new SupportPhotoList(part);
                    break;
                }
                default:
                    throw new IllegalArgumentException(type + " is an invalid 'TYPE' value");
            }
        } else if (mPhotoType == 1) {
            switch (type) {
                case TYPE_SINGLE: {
                    photoList = new ProcessSinglePhotoList(report, index);
                    originalIndex = index;
                    index = 0;
                    binding.photoTitle.getRoot().setVisibility(View.GONE);
                    binding.photoTitleVertical.getRoot().setVisibility(View.GONE);
                    break;
                }
                case TYPE_LIST:
                    photoList = new ProcessAllPhotoList(report);
                    break;
                default:
                    throw new IllegalArgumentException(type + " is an invalid 'TYPE' value");
            }
        } else {
            throw new IllegalArgumentException(mPhotoType + " is an invalid 'PHOTO_TYPE' value");
        }

        // This call has to come before the listeners, loaders and controllers below, which read
        // curPhoto, curIndex and mPhotoList from the view model.
        viewModel.init(type, photoList, index);


        // The retake buttons
        View.OnClickListener retakeListener = v -> {
            // In single mode the temporary photo is dropped and the caller is told to stay. In
            // list mode this screen is closed and replaced by the scan screen in retake mode for
            // the current index.
            if (type==TYPE_SINGLE) {
                viewModel.removeCurTmpPhoto();
                finishWithResult(RESULT_STAY);
            } else {
                Log.i("Retake Start activity", String.valueOf(viewModel.getCurPhotoValue().getAnnotations().size()));
                finish();
                // PART_INDEX is read straight from the intent here, with a default of 0.
                startActivity(PhotoScanActivity.getIntentRetake(this, viewModel.getCurIndex(), mPhotoType, getIntent().getIntExtra("PART_INDEX", 0)));
                overridePendingTransition(0, 0);
            }
            hideBottomButtonsBriefly();
        };
        binding.tvRetakePhoto.setOnClickListener(retakeListener);
        binding.butRetakePhoto.setOnClickListener(retakeListener);

        // The validate button
        View.OnClickListener validateListener = v -> {
            // Only single mode reacts to the click; in list mode validate does nothing.
            if (type==TYPE_SINGLE) {
                finishWithResult(RESULT_GO_NEXT);
                hideBottomButtonsBriefly();
            }
        };
        binding.butValidate.setOnClickListener(validateListener);
        binding.tvValidate.setOnClickListener(validateListener);

        // The delete confirmation popup
        WprvViewCustomDialogBinding dialog = binding.dialog;
        // Confirming closes the dialog, deletes the current photo and finishes without calling
        // setResult, so the caller gets Activity.RESULT_CANCELED.
        View.OnClickListener deleteConfirmListener = v -> {
            removePhotoDialogController.dismiss();
            viewModel.deletePhoto();
            finish();
        };

        View.OnClickListener deleteCancelListener = v -> removePhotoDialogController.dismiss();
        // The confirm and cancel lambdas read this field only when clicked, after this line has
        // assigned it.
        removePhotoDialogController = new RemovePhotoDialogController(dialog, deleteConfirmListener, deleteCancelListener);
        // The delete button
        View.OnClickListener deleteListener = v -> {
            removePhotoDialogController.show();
        };
        binding.butDelete.setOnClickListener(deleteListener);
        binding.tvDelete.setOnClickListener(deleteListener);

        // The back button
        binding.butBack.setOnClickListener(v -> finishWithResult(RESULT_STAY));

        // The start annotation button
        View.OnClickListener startAnnotationListener = v -> {
            startWithTransition(PhotoDamageAnnotationActivity.Factory.getIntent(
                    this,
                    viewModel.curPhoto.getValue().getIndex(),
                    mPhotoType,
                    mPartIndex,
                    binding.imageResult.getTransform(),
                    null));
        };
        binding.butStartAnnotation.setOnClickListener(startAnnotationListener);
        binding.tvStartAnnotation.setOnClickListener(startAnnotationListener);

        // The main gesture listener
        binding.imageResult.setListener(this);

        // The portrait and landscape versions of each navigation button share one listener.
        binding.butNext.setOnClickListener(nextListener);
        binding.butNextLandscape.setOnClickListener(nextListener);

        binding.butPrevious.setOnClickListener(previousListener);
        binding.butPreviousLandscape.setOnClickListener(previousListener);

        // Swipes on the image go through the orientation-aware detector; setOrientation keeps that
        // detector's orientation up to date.
        binding.imageResult.addTouchListener(swipeGestureDetector);
        // The image result

        RequestManager requestManager = Glide.with(this);

        // state is 1 when the report is not a drop-in and 0 when it is.
        int state = !report.isDropin() ? 1 : 0;

        BitmapLoader.load(requestManager, this, this, state, new NoteSurfaceViewTarget(binding.imageResult), viewModel.curPhoto);

        // isDropoff is 1 only for a drop-off report whose first photo is not locked; e.g. a
        // drop-off report whose first photo is locked gives 0. get(0) requires the photo list to
        // hold at least one photo.
        int isDropoff = report.isDropoff() && !photoList.get(0).isLock() ? 1 : 0;
        // originalIndex is assigned only in single mode, so list mode passes 0.
        titlesController = new PhotoTitlesOrientationController(this, viewModel.curIndex, isDropoff, binding.photoTitle, binding.photoTitleVertical, originalIndex);
        titlesController.setPhotoList(viewModel.mPhotoList);

        // Observers (observe general model)
        // Annotation buttons on the bottom
        viewModel.annotationButtonVisibility.observe(this, new VisibilityObserver(binding.butStartAnnotation, binding.tvStartAnnotation));
        // Retake buttons on the bottom
        viewModel.retakeButtonVisibility.observe(this, new VisibilityObserver(binding.butRetakePhoto, binding.tvRetakePhoto));
        // Validate buttons on the bottom
        viewModel.validateButtonVisibility.observe(this, new VisibilityObserver(binding.butValidate, binding.tvValidate));
        // Delete buttons on the bottom
        viewModel.deleteButtonVisibility.observe(this, new VisibilityObserver(binding.butDelete, binding.tvDelete));
        // Comment button (top right)
        viewModel.commentButtonVisibility.observe(this, new VisibilityObserver(binding.butComment));
        // Back button (top left)
        viewModel.backButtonVisibility.observe(this, new VisibilityObserver(binding.butBack));
        // Next button

        butNextOrientationController = new HVOrientationVisibilityController(binding.butNext,binding.butNextLandscape);
        // Previous button
        butPreviousOrientationController = new HVOrientationVisibilityController(binding.butPrevious,binding.butPreviousLandscape);
        // Tag final
        tagFinalController = new HVOrientationVisibilityController(binding.tvTagFinal,binding.tvTagFinalLandscape);

        // These controllers observe the view model's visibility LiveData and also get every
        // orientation change from setOrientation.
        viewModel.nextButtonVisibility.observe(this, butNextOrientationController);
        viewModel.previousButtonVisibility.observe(this, butPreviousOrientationController);

        if (report.isDropoff()) {
            // A drop-off report feeds the tag controller a constant true value; any other report
            // hides both versions of the tag.
            new ImmutableLiveData<>(true).observe(this,tagFinalController);
        } else {
            binding.tvTagFinal.setVisibility(View.GONE);
            binding.tvTagFinalLandscape.setVisibility(View.GONE);
        }

        viewModel.validatedAnnotations.observe(this, validatedAnnotationsObserver);
        // The final tags inside both title views follow the same drop-off rule as the tag views
        // above.
        if (report.isDropoff()) {
            binding.photoTitle.tvTagFinal.setVisibility(View.VISIBLE);
            binding.photoTitleVertical.tvTagFinal.setVisibility(View.VISIBLE);
        } else {
            binding.photoTitle.tvTagFinal.setVisibility(View.GONE);
            binding.photoTitleVertical.tvTagFinal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOvalMoved(DamageOval oval) {
        // Moves made while no current photo is loaded are ignored; otherwise the photo's own
        // damage position is updated.
        if (viewModel.curPhoto.getValue()!=null) {
            viewModel.curPhoto.getValue().updateDamagePosition(oval);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the annotation or scan screens started
        // here.
        viewModel.refresh();
    }

    @Override
    public void setOrientation(int orientation,boolean animated) {
        super.setOrientation(orientation, animated);
        float rotation;
        // Only portrait (rotation 0) and landscape (rotation 90) are handled; any other value
        // returns after the base call and leaves every controller unchanged.
        switch (orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                rotation = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                rotation = 90;
                break;
                default:
                return;
        }
        // These calls need the controllers and binding that a full onCreate assigns.
        swipeGestureDetector.setOrientation(orientation);
        removePhotoDialogController.setRotation(rotation);
        titlesController.setOrientation(orientation);
        butNextOrientationController.setOrientation(orientation, animated);
        butPreviousOrientationController.setOrientation(orientation, animated);
        tagFinalController.setOrientation(orientation, animated);
        binding.imageResult.setOrientation(orientation);
    }
}
