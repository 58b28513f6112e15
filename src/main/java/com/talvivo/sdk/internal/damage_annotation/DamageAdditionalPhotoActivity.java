/*
 * Runs a landscape camera screen that takes extra photos for one damage entry of the current
 * report, and lets the user review, retake or finish them. onCreate binds the layout and a view
 * model, then start() finds the damage from the intent's process, damage and photo indices and
 * hands it to the view model. Buttons call the view model, and LiveData observers send its state
 * back into the views. SHOOT and VIEWER states swap between camera and review layouts. A
 * brightness bar appears on focus touches and fades on a timer, except while pressed. Every exit
 * goes through finishWithResult.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityDamageAdditionalPhotoBinding;
import com.talvivo.sdk.internal.AlphaOutAnimation;
import com.talvivo.sdk.internal.CameraPreviewSurface;
import com.talvivo.sdk.internal.CameraService;
import com.talvivo.sdk.internal.ErrorDisplayer;
import com.talvivo.sdk.internal.FullScreenActivity;
import com.talvivo.sdk.internal.ReportProvider;
import com.talvivo.sdk.internal.SimpleAnimListener;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.IReport;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DamageAdditionalPhotoActivity extends FullScreenActivity {

   /**
    * Intent extra keys read in start(); when an extra is missing, getIntExtra gives -1.
    */
   public static final String PROCESS = "PROCESS";

   public static final String DAMAGE = "DAMAGE";

   public static final String DAMAGE_PHOTO = "DAMAGE_PHOTO";

   /**
    * Step applied by the minus and plus buttons: progress 50 becomes 40 or 60.
    */
   public static final int BRIGHTNESS_VALUE = 10;

   /**
    * The only Factory instance, because the nested class's constructor is private.
    */
   public static final Factory Factory = new Factory();

   public static final class Factory {

      private Factory() {
      }

      /**
       * Builds the launch intent carrying the process index, damage index and damage photo index
       * that start() reads back.
       */
      public final Intent getIntent(Context ctx, int process, int damage, int damagePhoto) {
         Intent intent = new Intent(ctx, DamageAdditionalPhotoActivity.class);
         intent.putExtra(PROCESS, process);
         intent.putExtra(DAMAGE, damage);
         intent.putExtra(DAMAGE_PHOTO, damagePhoto);
         // FLAG_ACTIVITY_NO_ANIMATION opens the screen without a transition.
         // finishWithResult also closes it with overridePendingTransition(0, 0), so neither
         // direction animates.
         intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION);
         return intent;
      }
   }

   /**
    * Written only by setLayout in onCreate when a report exists; read through getLayout, which
    * throws while it is null.
    */
   public WprvActivityDamageAdditionalPhotoBinding layout;

   /**
    * Same lifecycle as layout; onDestroy reads this field directly because getViewModel would
    * throw when onCreate finished early.
    */
   public DamageAdditionalPhotoViewModel viewModel;

   /**
    * True between a press and a release on the brightness bar; timeToFade reads it so the bar is
    * not hidden under the user's finger.
    */
   private boolean brightnessPressed;

   // Set when the brightness bar should hide but is still being pressed; it hides on release.
   private boolean brightnessHidePending;

   /**
    * Kept as a field so the same observer instance is registered on the flash mode LiveData; each
    * emitted pair goes to updateFlashIcon.
    */
   private final Observer<Pair<Integer, Boolean>> flashModeObserver = pair -> updateFlashIcon(this, pair);

   /**
    * Shows the view model's image for this photo index over the preview, or hides it when the path
    * is the empty string. Glide skips both disk and memory cache here, so a file rewritten at the
    * same path is read again, not served stale.
    */
   private final void loadCalquePhoto(int index) {
      final String path = getViewModel().getCalquePath(index);
      if (!"".equals(path))
      {
         this.getLayout().activityDamageAdditionnalCalqueImg.setVisibility(View.VISIBLE);
         Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new com.bumptech.glide.load.resource.bitmap.Rotate(0)).into(this.getLayout().activityDamageAdditionnalCalqueImg);
      }
      else
      {
         this.getLayout().activityDamageAdditionnalCalqueImg.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Moves the bar down by one step; brightness reaches the view model through the bar's progress
    * listener set up in setupBrightnessBar.
    */
   private static final void decreaseBrightness(DamageAdditionalPhotoActivity activity, View view) {
      activity.getLayout().brightnessBar.setProgress(activity.getLayout().brightnessBar.getProgress() - BRIGHTNESS_VALUE);
   }

   /**
    * Maps the flash mode in pair.first to its icon; a null or unmatched mode leaves the current
    * icon as it is.
    */
   private static final void updateFlashIcon(DamageAdditionalPhotoActivity activity, Pair pair) {
      Integer flashMode = (Integer)pair.first;
      if (flashMode != null && flashMode == CameraService.FLASH_AUTO) {
         activity.getLayout().butFlash.setImageResource(R.drawable.wprv_ic_flash_auto);
      } else if (flashMode != null && flashMode == CameraService.FLASH_ON) {
         activity.getLayout().butFlash.setImageResource(R.drawable.wprv_ic_flash_on);
      } else if (flashMode != null && flashMode == CameraService.FLASH_OFF) {
         activity.getLayout().butFlash.setImageResource(R.drawable.wprv_ic_flash_off);
      }

      ((Boolean)pair.second).booleanValue();
   }

   private static final void increaseBrightness(DamageAdditionalPhotoActivity activity, View view) {
      activity.getLayout().brightnessBar.setProgress(activity.getLayout().brightnessBar.getProgress() + BRIGHTNESS_VALUE);
   }

   /**
    * States other than SHOOT and VIEWER leave the layout unchanged.
    */
   private static final void handleState(DamageAdditionalPhotoActivity activity, DamageAdditionalPhotoViewModel.State state) {
      if (state == DamageAdditionalPhotoViewModel.State.SHOOT) {
         activity.showShootMode();
      } else if (state == DamageAdditionalPhotoViewModel.State.VIEWER) {
         activity.showViewerMode();
      }

   }

   /**
    * index is zero-based, so index 0 with a maximum of 3 pictures shows "1/3"; the overlay image
    * is then reloaded for that index.
    */
   private static final void showPhotoIndex(final DamageAdditionalPhotoActivity activity, IProcessInfos damage, Integer index) {
      activity.getLayout().tvIndexTotal.setText(index.intValue() + 1 + "/" + damage.getMaxPictureCount());
      activity.loadCalquePhoto(index.intValue());
   }

   private static final void showError(DamageAdditionalPhotoActivity activity, Exception e) {
      ErrorDisplayer.displayError(activity, e);
   }

   /**
    * Runs when the view model's finish event fires, ending the screen the same way the buttons do.
    */
   private static final void onFinishRequested(final DamageAdditionalPhotoActivity activity, Void unused) {
      activity.finishWithResult();
   }

   /**
    * Reached from the back button, the finish button, the system back key and the view model's
    * finish event. RESULT_OK is returned only when the view model reports enough pictures,
    * otherwise RESULT_CANCELED; overridePendingTransition(0, 0) removes the closing animation.
    */
   private final void finishWithResult() {
      if (this.getViewModel().hasEnoughPicture()) {
         this.setResult(RESULT_OK);
      } else {
         this.setResult(RESULT_CANCELED);
      }
      finish();
      overridePendingTransition(0, 0);
   }

   /**
    * Connects the custom brightness bar through three Kotlin Function1 callbacks, each given the
    * progress as a boxed Number. Progress changes go to the view model, while press and release
    * toggle brightnessPressed. The container starts hidden and is shown later by the preview
    * listener's focus callbacks.
    */
   private final void setupBrightnessBar() {
      final class BrightnessProgressListener extends Lambda implements Function1 {
         BrightnessProgressListener() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            // Function1 callers pass an Object and expect kotlin.Unit back, so the value is
            // unboxed through Number and Unit is returned.
            onProgress(((Number) value).intValue());
            return kotlin.Unit.INSTANCE;
         }

         public final void onProgress(int progress) {
            DamageAdditionalPhotoActivity.this.getViewModel().setBrightness(progress);
         }
      }
      this.getLayout().brightnessBar.setOnProgressChangeListener(new BrightnessProgressListener());
      final class BrightnessPressListener extends Lambda implements Function1 {
         BrightnessPressListener() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            onPress(((Number) value).intValue());
            return kotlin.Unit.INSTANCE;
         }

         public final void onPress(int progress) {
            // Only the flag changes on press; the progress value is not used.
            DamageAdditionalPhotoActivity.this.brightnessPressed = true;
         }
      }
      this.getLayout().brightnessBar.setOnPressListener(new BrightnessPressListener());
      final class BrightnessReleaseListener extends Lambda implements Function1 {
         BrightnessReleaseListener() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            onRelease(((Number) value).intValue());
            return kotlin.Unit.INSTANCE;
         }

         public final void onRelease(int progress) {
            DamageAdditionalPhotoActivity.this.brightnessPressed = false;
            // If timeToFade fired during the press, the hide it put off happens here, at once and
            // without the fade animation.
            if (DamageAdditionalPhotoActivity.this.brightnessHidePending) {
               DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.setVisibility(View.INVISIBLE);
               DamageAdditionalPhotoActivity.this.brightnessHidePending = false;
            }
         }
      }
      this.getLayout().brightnessBar.setOnReleaseListener(new BrightnessReleaseListener());
      this.getLayout().brightnessBarContainer.setVisibility(View.INVISIBLE);
      final DamageAdditionalPhotoActivity activity = this;
      this.getLayout().butBrightnessMinus.setOnClickListener(view -> decreaseBrightness(activity, view));
      this.getLayout().butBrightnessPlus.setOnClickListener(view -> increaseBrightness(activity, view));
      // Seeds the bar with the brightness already held by the view model so both agree when the
      // screen opens.
      this.getLayout().brightnessBar.setProgress(this.getViewModel().getBrightness());
      this.getLayout().brightnessBar.setVisibility(View.VISIBLE);
   }

   private static final void updateBlackCover(DamageAdditionalPhotoActivity activity, Boolean visible) {
      // A null emission is ignored and the cover keeps its current visibility.
      if (visible != null) {
         activity.getLayout().blackCover.setVisibility(visible ? View.VISIBLE : View.GONE);
      }

   }

   /**
    * Loads the thumbnail of another photo of this damage, cropped to a circle; a null path keeps
    * the previous image.
    */
   private static final void loadOtherPhoto1(DamageAdditionalPhotoActivity activity, String path) {
      if (path != null) {
         Glide.with(activity).load(path).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.getLayout().imgOther1);
      }

   }

   /**
    * Camera layout: preview and shutter visible, review image hidden. The flash button appears
    * only when the camera supports flash. The overlay image is left to loadCalquePhoto.
    */
   private final void showShootMode() {
      this.getLayout().butBack.setVisibility(View.GONE);
      this.getLayout().otherImageContainer.setVisibility(View.VISIBLE);
      this.getLayout().containerRetake.setVisibility(View.GONE);
      this.getLayout().butTakePhoto.setVisibility(View.VISIBLE);
      this.getLayout().containerFinish.setVisibility(View.VISIBLE);
      this.getLayout().background.setVisibility(View.VISIBLE);
      this.getLayout().cameraPreview.setVisibility(View.VISIBLE);
      this.getLayout().imgResult.setVisibility(View.GONE);
      this.getLayout().butFlash.setVisibility(this.getViewModel().isFlashSupported() ? View.VISIBLE : View.GONE);
   }

   /**
    * INVISIBLE rather than GONE, so the button keeps its space in the layout while hidden.
    */
   private static final void updateFlashVisibility(DamageAdditionalPhotoActivity activity, Boolean isVisible) {
      activity.getLayout().butFlash.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
   }

   /**
    * Same as loadOtherPhoto1 but for the second thumbnail view.
    */
   private static final void loadOtherPhoto2(DamageAdditionalPhotoActivity activity, String path) {
      if (path != null) {
         Glide.with(activity).load(path).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.getLayout().imgOther2);
      }

   }

   /**
    * Review layout: the camera preview gives way to the result image and the back button appears.
    * The retake control is shown only when the report is not a history report. If the report is
    * null, only the first three view changes are made.
    */
   private final void showViewerMode() {
      this.getLayout().butBack.setVisibility(View.VISIBLE);
      this.getLayout().butFlash.setVisibility(View.INVISIBLE);
      this.getLayout().otherImageContainer.setVisibility(View.GONE);
      // The report is read again from the provider each time the state switches to viewer.
      IReport report = ReportProvider.INSTANCE.getReport();
      if (report != null) {
         if (!report.isHistory()) {
            this.getLayout().containerRetake.setVisibility(View.VISIBLE);
         }

         this.getLayout().activityDamageAdditionnalCalqueImg.setVisibility(View.INVISIBLE);
         this.getLayout().butTakePhoto.setVisibility(View.INVISIBLE);
         this.getLayout().containerFinish.setVisibility(View.INVISIBLE);
         this.getLayout().background.setVisibility(View.GONE);
         this.getLayout().cameraPreview.setVisibility(View.GONE);
         this.getLayout().imgResult.setVisibility(View.VISIBLE);
      }

   }

   /**
    * GONE removes the finish button from the layout entirely while finishing is not allowed.
    */
   private static final void updateFinishVisibility(DamageAdditionalPhotoActivity activity, Boolean finishable) {
      activity.getLayout().butFinish.setVisibility(finishable ? View.VISIBLE : View.GONE);
   }

   /**
    * Loads the taken photo into the review view, again bypassing Glide caches so a retaken file at
    * the same path is shown fresh.
    */
   private static final void loadResultImage(DamageAdditionalPhotoActivity activity, String path) {
      Glide.with(activity).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.getLayout().imgResult);
   }

   private static final void onTakePhotoClick(DamageAdditionalPhotoActivity activity, View view) {
      activity.getViewModel().takePicture();
   }

   private static final void onBackClick(DamageAdditionalPhotoActivity activity, View view) {
      activity.finishWithResult();
   }

   private static final void onFlashClick(DamageAdditionalPhotoActivity activity, View view) {
      activity.getViewModel().switchFlash();
   }

   private static final void onFinishClick(DamageAdditionalPhotoActivity activity, View view) {
      activity.finishWithResult();
   }

   private static final void onRetakeClick(DamageAdditionalPhotoActivity activity, View view) {
      activity.getViewModel().retake();
   }

   /**
    * Only runs when the provider has a report. Order matters: the view model is initialised and
    * the preview started before observers are attached, so the first emissions already refer to
    * this damage.
    */
   private final void start() {
      IReport report = ReportProvider.INSTANCE.getReport();
      if (report != null) {
         // A drop-in report takes the damage from the process's drop-in list, otherwise from its
         // drop-off list; both use the DAMAGE extra as index.
         IProcessInfos damage = report.isDropin() ? report.getProcess(getIntent().getIntExtra(PROCESS, -1)).dropinDamageGet(getIntent().getIntExtra(DAMAGE, -1)) : report.getProcess(getIntent().getIntExtra(PROCESS, -1)).dropoffDamageGet(getIntent().getIntExtra(DAMAGE, -1));
         // The damage photo index from the intent is passed on here.
         this.getViewModel().init(this, damage, getIntent().getIntExtra(DAMAGE_PHOTO, -1));
         this.getViewModel().startPreview(this.getLayout().cameraPreview);
         final DamageAdditionalPhotoActivity activity = this;
         this.getLayout().butTakePhoto.setOnClickListener(view -> onTakePhotoClick(activity, view));
         this.getLayout().butBack.setOnClickListener(view -> onBackClick(activity, view));
         this.getLayout().butFlash.setOnClickListener(view -> onFlashClick(activity, view));
         this.getLayout().butFlash.setRotation(0.0F);
         // Visibility updates are observed only when flash is supported; otherwise the button is
         // removed once and stays gone.
         if (this.getViewModel().isFlashSupported()) {
            this.getViewModel().getFlashButtonVisibility().observe(this, isVisible -> updateFlashVisibility(activity, isVisible));
         } else {
            this.getLayout().butFlash.setVisibility(View.GONE);
         }

         this.getViewModel().getFlashMode().observe(this, flashModeObserver);
         this.getLayout().butFinish.setOnClickListener(view -> onFinishClick(activity, view));
         // The retake click is wired only for non-history reports, matching showViewerMode, which
         // shows the retake control only then.
         if (!report.isHistory()) {
            this.getLayout().containerRetake.setOnClickListener(view -> onRetakeClick(activity, view));
         }

         // Every observer uses this activity as lifecycle owner, so LiveData stops delivering to
         // it once the activity is destroyed.
         this.getViewModel().getCurIndex().observe(this, index -> showPhotoIndex(activity, damage, index));
         this.getViewModel().getFinish().observe(this, unused -> onFinishRequested(activity, unused));
         this.getViewModel().getFinishable().observe(this, finishable -> updateFinishVisibility(activity, finishable));
         this.getViewModel().getExceptions().observe(this, error -> showError(activity, error));
         this.getViewModel().getOtherPhoto1().observe(this, path -> loadOtherPhoto1(activity, path));
         this.getViewModel().getOtherPhoto2().observe(this, path -> loadOtherPhoto2(activity, path));
         this.getViewModel().getImageResultPath().observe(this, path -> loadResultImage(activity, path));
         this.getViewModel().getState().observe(this, state -> handleState(activity, state));
         this.getViewModel().getBlackCoverVisibility().observe(this, visible -> updateBlackCover(activity, visible));
         this.setupBrightnessBar();
         // Preview gestures drive the focus indicator and the brightness bar: a touch shows both,
         // a failed focus fades the bar out, and the fade timer hides it unless it is being
         // pressed.
         this.getLayout().cameraPreview.setListener(new CameraPreviewSurface.CameraPreviewListener() {
            @Override
            public void touchOnRect(RectF rect) {
               DamageAdditionalPhotoActivity.this.getLayout().focusView.setFocusRect(rect);
               DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void focusResult(RectF rect, boolean success) {
               DamageAdditionalPhotoActivity.this.getLayout().focusView.setFocusResult(rect, success);
               if (success) {
                  DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.setVisibility(View.VISIBLE);
               } else {
                  // The container is set INVISIBLE only in onAnimationEnd, so it remains visible
                  // while the fade plays.
                  AnimationSet fadeOut = new AlphaOutAnimation(true);
                  fadeOut.setAnimationListener(new SimpleAnimListener() {
                     @Override
                     public void onAnimationEnd(Animation animation) {
                        DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.setVisibility(View.INVISIBLE);
                     }
                  });
                  DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.startAnimation(fadeOut);
               }
            }

            @Override
            public void timeToFade() {
               DamageAdditionalPhotoActivity.this.getLayout().focusView.fade();
               // When the bar is held, hiding is put off by setting brightnessHidePending, which
               // the release listener acts on.
               if (!DamageAdditionalPhotoActivity.this.brightnessPressed) {
                  AnimationSet fadeOut = new AlphaOutAnimation(true);
                  fadeOut.setAnimationListener(new SimpleAnimListener() {
                     @Override
                     public void onAnimationEnd(Animation animation) {
                        DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.setVisibility(View.INVISIBLE);
                     }
                  });
                  DamageAdditionalPhotoActivity.this.getLayout().brightnessBarContainer.startAnimation(fadeOut);
               } else {
                  DamageAdditionalPhotoActivity.this.brightnessHidePending = true;
               }

            }
         });
      }

   }

   /**
    * Throws IllegalStateException if used before onCreate bound the layout, for example after
    * onCreate closed the screen for lack of a report.
    */
   public final WprvActivityDamageAdditionalPhotoBinding getLayout() {
      WprvActivityDamageAdditionalPhotoBinding binding = this.layout;
      if (binding != null) {
         return binding;
      } else {
         throw new IllegalStateException("lateinit property layout has not been initialized");
      }
   }

   public final void setLayout(WprvActivityDamageAdditionalPhotoBinding layout) {
      this.layout = layout;
   }

   /**
    * Throws IllegalStateException until onCreate has obtained the view model.
    */
   public final DamageAdditionalPhotoViewModel getViewModel() {
      DamageAdditionalPhotoViewModel model = this.viewModel;
      if (model != null) {
         return model;
      } else {
         throw new IllegalStateException("lateinit property viewModel has not been initialized");
      }
   }

   public final void setViewModel(DamageAdditionalPhotoViewModel viewModel) {
      this.viewModel = viewModel;
   }

   /**
    * The system back key follows the same result rules as the on-screen buttons.
    */
   @Override
   public void onBackPressed() {
      this.finishWithResult();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // SCREEN_ORIENTATION_LANDSCAPE locks this screen to landscape.
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      // Without a report the screen closes at once with no animation, and no layout, view model or
      // camera preview is created.
      if (!ReportProvider.INSTANCE.hasReport()) {
         this.finish();
         this.overridePendingTransition(0, 0);
      } else {
         // Binding comes before the view model and both before start(), because start() reads both
         // through the throwing getters.
         this.setLayout(androidx.databinding.DataBindingUtil.setContentView(this, R.layout.wprv_activity_damage_additional_photo));
         this.setViewModel(ViewModelProviders.of(this).get(DamageAdditionalPhotoViewModel.class));
         this.start();
      }
   }

   @Override
   protected void onDestroy() {
      // The camera preview, when onCreate started one, is stopped before the activity is torn down.
      if (this.viewModel != null) this.getViewModel().stopPreview();
      super.onDestroy();
   }

}
