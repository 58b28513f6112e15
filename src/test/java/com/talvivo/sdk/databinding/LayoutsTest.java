/*
 * Checks every SDK layout resource. The fields of R.layout are read by reflection, and those whose
 * names mark them as the SDK's are inflated under the SDK theme: the PLAIN ones directly, all
 * others through data binding. The number of bound layouts must match a fixed count.
 */
package com.talvivo.sdk.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvivo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Every layout of the SDK inflates with the SDK's theme, and each bound one gives its binding. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** The layouts that the code inflates by id, without a binding. */
    private static final List<String> PLAIN = Arrays.asList("activity_background_upload_conclusion",
            "wprv_fragment_ia_warning_process", "wprv_activity_photo_scan", "wprv_dialog_plate_validation");

    @Test
    public void everyLayoutInflatesAndIsBound() throws Exception {
        // The theme wrapper lets theme attributes in the layouts resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.WprvTheme));
        // A parent with attachToRoot false gives the layouts' root parameters something to resolve
        // against without adding the views.
        FrameLayout parent = new FrameLayout(inflater.getContext());
        int bound = 0;
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (!name.startsWith("wprv_") && !name.startsWith("activity_background")) continue;
            if (PLAIN.contains(name)) {
                assertNotNull(name, inflater.inflate(field.getInt(null), parent, false));
                continue;
            }
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, field.getInt(null), parent, false);
            assertNotNull(name + " has no binding", binding);
            // The root must map back to the same binding object.
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            bound++;
        }
        // Adding or removing a bound SDK layout changes this count; 25 is the number of non-PLAIN
        // layouts.
        assertEquals(25, bound);
    }
}
