/*
 * Resolves each SDK layout resource id to a new instance of its hand-written binding class, which
 * wraps the inflated root view. Data binding's merged mapper asks its mappers in turn and uses the
 * first non-null binding, so a null result lets unknown ids fall through to other mappers. The
 * multi-root, tag and BR lookups give empty results, which fits bindings that have no variables.
 */
package com.talvivo.sdk;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.talvivo.sdk.databinding.WprvActivityChangeLangBinding;
import com.talvivo.sdk.databinding.WprvActivityDamageAdditionalPhotoBinding;
import com.talvivo.sdk.databinding.WprvActivityDoubleAuthWebViewBinding;
import com.talvivo.sdk.databinding.WprvActivityInfoWebViewBinding;
import com.talvivo.sdk.databinding.WprvActivityPhotoDamageAnnotationBinding;
import com.talvivo.sdk.databinding.WprvActivityPhotoValidationAndDamageBinding;
import com.talvivo.sdk.databinding.WprvActivityPhotoValidationBinding;
import com.talvivo.sdk.databinding.WprvActivityPlatescannerBinding;
import com.talvivo.sdk.databinding.WprvActivityPlatescannerFleetBinding;
import com.talvivo.sdk.databinding.WprvActivityVinbarCodeScannerBinding;
import com.talvivo.sdk.databinding.WprvActivityVinscannerBinding;
import com.talvivo.sdk.databinding.WprvDamageCellBinding;
import com.talvivo.sdk.databinding.WprvDamageDetailDialogBinding;
import com.talvivo.sdk.databinding.WprvDialogAnnotationTypeBinding;
import com.talvivo.sdk.databinding.WprvDialogInfoListPickerMatrixBinding;
import com.talvivo.sdk.databinding.WprvRowAnnotationDamageBinding;
import com.talvivo.sdk.databinding.WprvViewAnnotationRowBinding;
import com.talvivo.sdk.databinding.WprvViewChangeLangRowBinding;
import com.talvivo.sdk.databinding.WprvViewChecklistReadonlyBinding;
import com.talvivo.sdk.databinding.WprvViewCustomDialogBinding;
import com.talvivo.sdk.databinding.WprvViewDamageSummaryBinding;
import com.talvivo.sdk.databinding.WprvViewInfoBinding;
import com.talvivo.sdk.databinding.WprvViewInfoReadonlyBinding;
import com.talvivo.sdk.databinding.WprvViewPhotoTitleIndexBinding;
import com.talvivo.sdk.databinding.WprvViewPhotoTitleIndexVerticalBinding;

/** Maps a layout id to its binding class (what the data binding compiler would generate). */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Tests the id against each layout in turn and returns on the first match. Layout ids are
     * distinct, so at most one test succeeds, and the order only affects how many comparisons run.
     * For example, R.layout.wprv_damage_cell fails the first eleven tests, and the twelfth returns
     * a new WprvDamageCellBinding over view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each binding's constructor walks the view tree at once to fill its fields, so view must
        // already be inflated from the matching layout; a view from another layout leaves fields
        // null or fails a cast.
        if (layoutId == R.layout.wprv_activity_change_lang) return new WprvActivityChangeLangBinding(component, view);
        if (layoutId == R.layout.wprv_activity_damage_additional_photo) return new WprvActivityDamageAdditionalPhotoBinding(component, view);
        if (layoutId == R.layout.wprv_activity_double_auth_web_view) return new WprvActivityDoubleAuthWebViewBinding(component, view);
        if (layoutId == R.layout.wprv_activity_info_web_view) return new WprvActivityInfoWebViewBinding(component, view);
        if (layoutId == R.layout.wprv_activity_photo_damage_annotation) return new WprvActivityPhotoDamageAnnotationBinding(component, view);
        if (layoutId == R.layout.wprv_activity_photo_validation) return new WprvActivityPhotoValidationBinding(component, view);
        if (layoutId == R.layout.wprv_activity_photo_validation_and_damage) return new WprvActivityPhotoValidationAndDamageBinding(component, view);
        if (layoutId == R.layout.wprv_activity_platescanner) return new WprvActivityPlatescannerBinding(component, view);
        if (layoutId == R.layout.wprv_activity_platescanner_fleet) return new WprvActivityPlatescannerFleetBinding(component, view);
        if (layoutId == R.layout.wprv_activity_vinbar_code_scanner) return new WprvActivityVinbarCodeScannerBinding(component, view);
        if (layoutId == R.layout.wprv_activity_vinscanner) return new WprvActivityVinscannerBinding(component, view);
        if (layoutId == R.layout.wprv_damage_cell) return new WprvDamageCellBinding(component, view);
        if (layoutId == R.layout.wprv_damage_detail_dialog) return new WprvDamageDetailDialogBinding(component, view);
        if (layoutId == R.layout.wprv_dialog_annotation_type) return new WprvDialogAnnotationTypeBinding(component, view);
        if (layoutId == R.layout.wprv_dialog_info_list_picker_matrix) return new WprvDialogInfoListPickerMatrixBinding(component, view);
        if (layoutId == R.layout.wprv_row_annotation_damage) return new WprvRowAnnotationDamageBinding(component, view);
        if (layoutId == R.layout.wprv_view_annotation_row) return new WprvViewAnnotationRowBinding(component, view);
        if (layoutId == R.layout.wprv_view_change_lang_row) return new WprvViewChangeLangRowBinding(component, view);
        if (layoutId == R.layout.wprv_view_checklist_readonly) return new WprvViewChecklistReadonlyBinding(component, view);
        if (layoutId == R.layout.wprv_view_custom_dialog) return new WprvViewCustomDialogBinding(component, view);
        if (layoutId == R.layout.wprv_view_damage_summary) return new WprvViewDamageSummaryBinding(component, view);
        if (layoutId == R.layout.wprv_view_info) return new WprvViewInfoBinding(component, view);
        if (layoutId == R.layout.wprv_view_info_readonly) return new WprvViewInfoReadonlyBinding(component, view);
        if (layoutId == R.layout.wprv_view_photo_title_index) return new WprvViewPhotoTitleIndexBinding(component, view);
        if (layoutId == R.layout.wprv_view_photo_title_index_vertical) return new WprvViewPhotoTitleIndexVerticalBinding(component, view);
        // Any id not listed, including 0, gets null rather than an exception.
        return null;
    }

    /**
     * With an array of roots no binding is ever built, whatever the layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null; // only for <merge> roots: none here
    }

    /** Plain layouts carry no "layout/..." tag, so no tag names a layout. */
    @Override
    public int getLayoutId(String tag) {
        // 0 is never a valid resource id, so callers read it as no layout found for the tag.
        return 0;
    }

    /**
     * Only local id 0, data binding's BR._all id meaning every property, gets a name; every other
     * id gives null, since these bindings accept no variables.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
