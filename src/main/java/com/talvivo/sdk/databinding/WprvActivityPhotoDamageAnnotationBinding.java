/*
 * Gives typed access to the thirteen views of the photo damage annotation screen: the
 * NoteSurfaceView under id image_result, a hint TextSwitcher, a sliding menu with its veil, a
 * bottom bar and a container holding an image view. mapBindings fills thirteen slots from the id
 * map, and the private constructor casts each one into its final field.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.NoteSurfaceView;

/** Binding of res/layout/wprv_activity_photo_damage_annotation.xml. */
public class WprvActivityPhotoDamageAnnotationBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // Indexes run from 0 for container to 12 for how_to_gif, each used once; a new id needs
        // the next free index, a larger slot count and a matching read.
        VIEWS_WITH_IDS.put(R.id.container, 0);
        VIEWS_WITH_IDS.put(R.id.image_result, 1);
        VIEWS_WITH_IDS.put(R.id.tv_hint, 2);
        VIEWS_WITH_IDS.put(R.id.but_annotation_menu, 3);
        VIEWS_WITH_IDS.put(R.id.container_sliding_menu, 4);
        VIEWS_WITH_IDS.put(R.id.sliding_menu_button_container, 5);
        VIEWS_WITH_IDS.put(R.id.sliding_menu_veil, 6);
        VIEWS_WITH_IDS.put(R.id.bottom_bar, 7);
        VIEWS_WITH_IDS.put(R.id.but_how_to, 8);
        VIEWS_WITH_IDS.put(R.id.but_finish_annotations, 9);
        VIEWS_WITH_IDS.put(R.id.tv_finish_annotations, 10);
        VIEWS_WITH_IDS.put(R.id.gif_container, 11);
        VIEWS_WITH_IDS.put(R.id.how_to_gif, 12);
    }

    @NonNull public final FrameLayout container;
    @NonNull public final NoteSurfaceView imageResult;
    @NonNull public final TextSwitcher tvHint;
    @NonNull public final TextView butAnnotationMenu;
    @NonNull public final LinearLayout containerSlidingMenu;
    @NonNull public final LinearLayout slidingMenuButtonContainer;
    @NonNull public final View slidingMenuVeil;
    @NonNull public final LinearLayout bottomBar;
    @NonNull public final TextView butHowTo;
    @NonNull public final ImageView butFinishAnnotations;
    @NonNull public final TextView tvFinishAnnotations;
    @NonNull public final FrameLayout gifContainer;
    @NonNull public final ImageView howToGif;

    public WprvActivityPhotoDamageAnnotationBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 13 matches the number of ids mapped above.
        this(component, root, mapBindings(component, root, 13, null, VIEWS_WITH_IDS));
    }

    private WprvActivityPhotoDamageAnnotationBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        container = (FrameLayout) views[0];
        // The view with id image_result must be a NoteSurfaceView here, not a plain image view, or
        // the cast fails.
        imageResult = (NoteSurfaceView) views[1];
        // TextSwitcher is a framework ViewGroup, so tvHint is the switcher itself, not the text it
        // shows.
        tvHint = (TextSwitcher) views[2];
        butAnnotationMenu = (TextView) views[3];
        containerSlidingMenu = (LinearLayout) views[4];
        slidingMenuButtonContainer = (LinearLayout) views[5];
        slidingMenuVeil = (View) views[6];
        bottomBar = (LinearLayout) views[7];
        butHowTo = (TextView) views[8];
        butFinishAnnotations = (ImageView) views[9];
        tvFinishAnnotations = (TextView) views[10];
        gifContainer = (FrameLayout) views[11];
        howToGif = (ImageView) views[12];
    }
}
