/*
 * Gives typed access to the twenty views of the additional-damage-photo camera screen, including
 * the SDK's preview, focus and brightness views. The static map gives each view id a slot index;
 * the public constructor hands the root to mapBindings, which fills an array of that many slots,
 * and the private constructor casts each slot into its field. The map's indexes, the slot count
 * and the array positions read in the constructor must all agree.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.BrightnessBar;
import com.talvivo.sdk.internal.CameraPreviewSurface;
import com.talvivo.sdk.internal.FocusView;

/** Binding of res/layout/wprv_activity_damage_additional_photo.xml. */
public class WprvActivityDamageAdditionalPhotoBinding extends LayoutBinding {
    /**
     * Keyed by view id, with the slot index as value; each index from 0 to 19 is used exactly
     * once.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.background, 0);
        VIEWS_WITH_IDS.put(R.id.camera_preview, 1);
        VIEWS_WITH_IDS.put(R.id.img_result, 2);
        VIEWS_WITH_IDS.put(R.id.activity_damage_additionnal_calque_img, 3);
        VIEWS_WITH_IDS.put(R.id.focus_view, 4);
        VIEWS_WITH_IDS.put(R.id.but_back, 5);
        VIEWS_WITH_IDS.put(R.id.tv_index_total, 6);
        // For example, the view with id but_flash goes to slot 7, which the constructor casts to
        // ImageView for butFlash.
        VIEWS_WITH_IDS.put(R.id.but_flash, 7);
        VIEWS_WITH_IDS.put(R.id.brightness_bar_container, 8);
        VIEWS_WITH_IDS.put(R.id.but_brightness_plus, 9);
        VIEWS_WITH_IDS.put(R.id.brightness_bar, 10);
        VIEWS_WITH_IDS.put(R.id.but_brightness_minus, 11);
        VIEWS_WITH_IDS.put(R.id.other_image_container, 12);
        VIEWS_WITH_IDS.put(R.id.img_other1, 13);
        VIEWS_WITH_IDS.put(R.id.img_other2, 14);
        VIEWS_WITH_IDS.put(R.id.but_take_photo, 15);
        VIEWS_WITH_IDS.put(R.id.container_retake, 16);
        VIEWS_WITH_IDS.put(R.id.container_finish, 17);
        VIEWS_WITH_IDS.put(R.id.but_finish, 18);
        VIEWS_WITH_IDS.put(R.id.black_cover, 19);
    }

    @NonNull public final View background;
    @NonNull public final CameraPreviewSurface cameraPreview;
    @NonNull public final ImageView imgResult;
    @NonNull public final ImageView activityDamageAdditionnalCalqueImg;
    @NonNull public final FocusView focusView;
    @NonNull public final TextView butBack;
    @NonNull public final TextView tvIndexTotal;
    @NonNull public final ImageView butFlash;
    @NonNull public final LinearLayout brightnessBarContainer;
    @NonNull public final TextView butBrightnessPlus;
    @NonNull public final BrightnessBar brightnessBar;
    @NonNull public final TextView butBrightnessMinus;
    @NonNull public final LinearLayout otherImageContainer;
    @NonNull public final ImageView imgOther1;
    @NonNull public final ImageView imgOther2;
    @NonNull public final TextView butTakePhoto;
    @NonNull public final LinearLayout containerRetake;
    @NonNull public final LinearLayout containerFinish;
    @NonNull public final Button butFinish;
    @NonNull public final View blackCover;

    public WprvActivityDamageAdditionalPhotoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 20 is one more than the highest index in the map; a smaller count would overflow the
        // array when mapBindings stores the highest indexes.
        this(component, root, mapBindings(component, root, 20, null, VIEWS_WITH_IDS));
    }

    private WprvActivityDamageAdditionalPhotoBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // A cast to View accepts whatever view carries the id.
        background = (View) views[0];
        cameraPreview = (CameraPreviewSurface) views[1];
        imgResult = (ImageView) views[2];
        activityDamageAdditionnalCalqueImg = (ImageView) views[3];
        focusView = (FocusView) views[4];
        butBack = (TextView) views[5];
        tvIndexTotal = (TextView) views[6];
        butFlash = (ImageView) views[7];
        brightnessBarContainer = (LinearLayout) views[8];
        butBrightnessPlus = (TextView) views[9];
        // The BrightnessBar sits in slot 10, between the plus and minus controls in slots 9 and
        // 11.
        brightnessBar = (BrightnessBar) views[10];
        butBrightnessMinus = (TextView) views[11];
        otherImageContainer = (LinearLayout) views[12];
        imgOther1 = (ImageView) views[13];
        imgOther2 = (ImageView) views[14];
        butTakePhoto = (TextView) views[15];
        containerRetake = (LinearLayout) views[16];
        containerFinish = (LinearLayout) views[17];
        butFinish = (Button) views[18];
        blackCover = (View) views[19];
    }
}
