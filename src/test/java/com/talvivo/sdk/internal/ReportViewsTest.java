/*
 * Drives the report screen's views under Robolectric: the damage summary, the estimate and IA
 * warning cards, the editable info rows and the read-only rows. Each test calls host, which opens
 * a JSON report, starts an AppCompatActivity and adds a HostFragment to it. The views are then
 * built from ReportProvider's report, with that fragment as owner. Rows are bound through a small
 * RecyclerView adapter laid out at a fixed size. Writes are checked by reading Report.getCurrent()
 * afterwards. tearDown closes the report, restores the default locale and tears Glide down,
 * because all three outlive a single test.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvivo.sdk.R;
import com.talvivo.sdk.WPReportViewModel;
import com.talvivo.sdk.databinding.WprvDamageCellBinding;
import com.talvivo.sdk.databinding.WprvViewChecklistReadonlyBinding;
import com.talvivo.sdk.databinding.WprvViewDamageSummaryBinding;
import com.talvivo.sdk.databinding.WprvViewInfoBinding;
import com.talvivo.sdk.databinding.WprvViewInfoReadonlyBinding;
import com.talvivo.sdk.internal.damage_annotation.PhotoDamageAnnotationActivity;
import com.talvivo.sdk.internal.models.IPart;
import com.talvivo.sdk.internal.models.part.AbstractPartData;
import com.talvivo.sdk.internal.models.part.AbstractPartDataViewHolder;
import com.talvivo.sdk.internal.models.part.ChecklistPartData;
import com.talvivo.sdk.internal.models.part.ChecklistReadOnlyPartDataViewHolder;
import com.talvivo.sdk.internal.models.part.InfoPartData;
import com.talvivo.sdk.internal.models.part.InfoReadOnlyPartDataViewHolder;
import com.talvivo.sdk.internal.models.view_holders.InfoPartDataViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import report.Report;

@RunWith(RobolectricTestRunner.class)
public class ReportViewsTest {
    /**
     * A JSON fragment without braces, so each test can put a mode flag such as dropin, history or
     * dropoff before it. Its process has two dropin damages. The first has choice 2 and a picture
     * path that does not exist; the second has choice 0 and no picture.
     */
    private static final String DAMAGES = "\"processes\": [{\"title\": \"Front\", \"dropinDamages\": ["
            + "{\"choice\": 2, \"pictures\": [\"/none/d0.jpg\"]}, {\"choice\": 0}]}]";
    /**
     * One part with five infos, read by index. 0 is text with fieldId 12; 1 is a list with no
     * value; 2 is vin_scan with fieldId 34; 3 is a list with value "2"; 4 has no type and value
     * "true".
     */
    private static final String INFOS = "{\"dropin\": true, \"parts\": [{\"infos\": ["
            + "{\"fieldId\": 12, \"type\": \"text\", \"title\": \"Plate\"},"
            + "{\"type\": \"list\", \"title\": \"Doors\", \"list\": {\"1\": \"3\", \"2\": \"5\"}},"
            + "{\"fieldId\": 34, \"type\": \"vin_scan\", \"title\": \"VIN\"},"
            + "{\"type\": \"list\", \"title\": \"Roof\", \"value\": \"2\", \"list\": {\"1\": \"Blue\", \"2\": \"Red\"}},"
            + "{\"title\": \"Clean\", \"value\": \"true\"}]}]}";

    /**
     * Captured when the test object is built, so tearDown can restore the locale that
     * estimateAndIaCards replaces.
     */
    private final Locale locale = Locale.getDefault();
    private AppCompatActivity activity;
    private HostFragment fragment;

    /** The report screen's fragment; gets the scanners' results. */
    public static class HostFragment extends ProcessFragment {
        /**
         * Stays -1 until onActivityResult runs, so the vin scan test can tell a delivered result
         * from none.
         */
        int requestCode = -1;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the request code is recorded, because the test checks nothing else about the
            // result.
            this.requestCode = requestCode;
        }
    }

    private void host(String json) throws Exception {
        // The report is opened before the fragment exists, because the views read it through
        // ReportProvider.
        Report.open(json);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new HostFragment();
        // commitNow attaches the fragment at once, so it already has its activity when the test
        // builds views with it. It is added by tag with no container, so it has no view of its
        // own.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "process").commitNow();
    }

    @After
    public void tearDown() {
        ReportProvider.INSTANCE.closeReport();
        Locale.setDefault(locale);
        Glide.tearDown();
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted work only when idled. Dialogs, click
        // handlers and the debounced writes posted to the main thread happen only after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows in a laid out RecyclerView, each made by make and bound with its data. */
    private <H extends AbstractPartDataViewHolder> RecyclerView rows(List<AbstractPartData> data, Function<ViewGroup, H> make) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<H>() {
            @Override public H onCreateViewHolder(ViewGroup parent, int type) { return make.apply(parent); }
            @Override public void onBindViewHolder(H holder, int position) { holder.bindWith(data.get(position)); }
            @Override public int getItemCount() { return data.size(); }
        });
        activity.setContentView(rv);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create and bind its
        // holders now. Without this, findViewHolderForAdapterPosition in row would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private RecyclerView infoRow(int info) {
        // Part 0 is the only part in the test reports.
        IPart part = ReportProvider.INSTANCE.getReport().getPart(0);
        // A new LiveData starting at false is made for each row, so rows never share this state.
        MutableLiveData<Boolean> showIfInvalid = new MutableLiveData<>(false);
        return rows(Arrays.asList(new InfoPartData(part.getInfo(info), fragment, true)), parent -> new InfoPartDataViewHolder(
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.wprv_view_info, parent, false), fragment, showIfInvalid));
    }

    private static <T extends androidx.databinding.ViewDataBinding> T row(RecyclerView rv, int position) {
        // Finds the data binding of the holder's item view. This only works for positions that
        // rows has already laid out and bound.
        return DataBindingUtil.getBinding(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String value(int info) {
        // Reads Report rather than the provider, so the test checks what was written into the
        // report itself.
        return Report.getCurrent().getPart(0).getInfo(info).getValue();
    }

    private WprvDamageCellBinding cell(View summary, int i) {
        // Cells are the children of the summary's cellContainer, in the order in which the
        // controller listed the damages.
        return DataBindingUtil.getBinding(((WprvViewDamageSummaryBinding) DataBindingUtil.getBinding(summary)).cellContainer.getChildAt(i));
    }

    private void clickMenuItem(View summary, int cell, int item) {
        // The overflow icon opens a dialog. Idling lets the dialog show before it is fetched, and
        // the second idle lets the item's click handler run.
        cell(summary, cell).icOverflow.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void summaryListsDamagesAndItsMenuRemovesOne() throws Exception {
        host("{\"dropin\": true, " + DAMAGES + "}");
        DamageSummaryController controller = new DamageSummaryController(fragment);
        // getView builds the summary from the report it is given. Calling it again later redraws
        // the same binding, which b keeps below.
        View summary = controller.getView(ReportProvider.INSTANCE.getReport());

        WprvViewDamageSummaryBinding b = DataBindingUtil.getBinding(summary);
        assertEquals(View.GONE, b.tvEmpty.getVisibility());
        assertEquals(2, b.cellContainer.getChildCount());
        // The test expects choice 2 to show as Crack and choice 0 as Scratch. The description
        // shows the process title, Front.
        assertEquals("Crack", cell(summary, 0).tvType.getText().toString());
        assertEquals("Front", cell(summary, 0).tvDescription.getText().toString());
        assertEquals("Scratch", cell(summary, 1).tvType.getText().toString());
        // The second damage has no pictures, so its cell shows the no-photo drawable.
        assertEquals(R.drawable.wprv_ic_damage_no_photo, shadowOf(cell(summary, 1).photo.getDrawable()).getCreatedFromResId());

        // Item 0 of the first cell's menu removes that damage from the report, leaving only the
        // choice-0 damage at index 0.
        clickMenuItem(summary, 0, 0);
        assertEquals(1, Report.getCurrent().getProcess(0).dropinDamageCount());
        assertEquals(0, Report.getCurrent().getProcess(0).dropinDamageGet(0).getChoice());
        // The removal shows in the view only after getView runs again, which redraws the cells in
        // the same binding b.
        controller.getView(ReportProvider.INSTANCE.getReport());
        assertEquals(1, b.cellContainer.getChildCount());
    }

    @Test
    public void historySummaryMenuOnlyOpensTheDamage() throws Exception {
        // In a history report, item 0 of the menu opens the damage instead of removing it, so the
        // count stays at 2.
        host("{\"history\": true, " + DAMAGES + "}");
        View summary = new DamageSummaryController(fragment).getView(ReportProvider.INSTANCE.getReport());

        clickMenuItem(summary, 1, 0);
        assertEquals(2, Report.getCurrent().getProcess(0).dropinDamageCount());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDamageAnnotationActivity.class.getName(), started.getComponent().getClassName());
        // CLICKED_ON carries the index of the cell whose menu was used, here 1.
        assertEquals(1, started.getIntExtra("CLICKED_ON", -1));
    }

    @Test
    public void dropoffSummaryListsOnlyDropoffDamages() throws Exception {
        // A dropoff report lists only dropoff damages. DAMAGES has only dropin ones, so the empty
        // text shows and no cells are made.
        host("{\"dropoff\": true, " + DAMAGES + "}");
        View summary = new DamageSummaryController(fragment).getView(ReportProvider.INSTANCE.getReport());

        WprvViewDamageSummaryBinding b = DataBindingUtil.getBinding(summary);
        assertEquals(View.VISIBLE, b.tvEmpty.getVisibility());
        assertEquals(0, b.cellContainer.getChildCount());
    }

    @Test
    public void estimateAndIaCards() throws Exception {
        // An empty report is enough, because neither card reads damages or parts.
        host("{}");
        // The English locale makes the VAT suffix predictable; tearDown restores the captured
        // default.
        Locale.setDefault(Locale.ENGLISH);
        LinearLayout card = (LinearLayout) new EstimateMatrixController(fragment, new WPReportViewModel(), "1 200 €").getView();
        // The estimate card's second child shows the amount given to the controller followed by "
        // incl. VAT".
        assertEquals("1 200 € incl. VAT", ((TextView) card.getChildAt(1)).getText().toString());

        LinearLayout ia = (LinearLayout) new IAWarningController(fragment, new WPReportViewModel()).getView();
        // The IA card's first child shows the wprv_ia_warning_process string unchanged.
        assertEquals(activity.getString(R.string.wprv_ia_warning_process), ((TextView) ia.getChildAt(0)).getText().toString());
    }

    @Test
    public void textRowWritesTheTypedValueAfterTheDebounce() throws Exception {
        host(INFOS);
        WprvViewInfoBinding b = row(infoRow(0), 0);
        // The text row uses the info's title as the input's hint.
        assertEquals("Plate", b.textInput.getHint().toString());

        b.editText.setText("AB-123-CD");
        // Polls up to 200 times at 25 ms, about 5 s. It idles after each sleep so that work the
        // timer posts to the main thread can run, and it stops early once the value is written.
        for (int i = 0; i < 200 && value(0).isEmpty(); i++) { // the 200 ms debounce runs on a Timer thread
            Thread.sleep(25);
            idle();
        }
        assertEquals("AB-123-CD", value(0));
    }

    @Test
    public void recycledRowFollowsTheFieldItIsBoundTo() throws Exception {
        // Five fields in a dropoff report. Field 0 has a value and the dropoff flag; field 1 has a
        // value but no flag; fields 2 to 4 are dropoff fields with empty values, and field 4 is a
        // list.
        host("{\"dropoff\": true, \"parts\": [{\"infos\": ["
                + "{\"fieldId\": 1, \"type\": \"text\", \"title\": \"Km\", \"value\": \"100\", \"dropoff\": true},"
                + "{\"fieldId\": 2, \"type\": \"text\", \"title\": \"Km\", \"value\": \"100\"},"
                + "{\"fieldId\": 3, \"type\": \"text\", \"title\": \"Km\", \"dropoff\": true},"
                + "{\"fieldId\": 4, \"type\": \"text\", \"title\": \"Km\", \"dropoff\": true},"
                + "{\"fieldId\": 5, \"type\": \"list\", \"title\": \"Roof\", \"dropoff\": true, \"list\": {\"1\": \"Blue\"}}]}]}");
        IPart part = ReportProvider.INSTANCE.getReport().getPart(0);
        // One holder is inflated once and rebound to each field in turn, the way a RecyclerView
        // reuses holders.
        WprvViewInfoBinding b = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.wprv_view_info, null, false);
        InfoPartDataViewHolder holder = new InfoPartDataViewHolder(b, fragment, new MutableLiveData<>(false));

        holder.bindWith(new InfoPartData(part.getInfo(0), fragment, true));
        // The field that has both a value and the dropoff flag shows butEqual.
        assertEquals(View.VISIBLE, b.butEqual.getVisibility());
        holder.bindWith(new InfoPartData(part.getInfo(1), fragment, true)); // locked
        // Field 1, which has a value but no dropoff flag, hides butEqual and disables editing.
        // Binding field 2 next must turn editing back on.
        assertEquals(View.GONE, b.butEqual.getVisibility());
        assertFalse(b.editText.isEnabled());
        holder.bindWith(new InfoPartData(part.getInfo(2), fragment, true));
        assertTrue(b.editText.isEnabled());

        // same title and empty value as the field before; typed text, then a list field within the debounce
        holder.bindWith(new InfoPartData(part.getInfo(3), fragment, true));
        // The text typed for field 3 must still land on field 3, even though the holder is rebound
        // to field 4 before the 200 ms debounce ends.
        b.editText.setText("55");
        holder.bindWith(new InfoPartData(part.getInfo(4), fragment, true));
        for (int i = 0; i < 200 && Report.getCurrent().getPart(0).getInfo(3).getDropoffValue().isEmpty(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The typed value went only to field 3's dropoff value. It did not go to field 2, which
        // has the same title and an empty value, nor to field 4, which was bound when the timer
        // fired.
        assertEquals("55", Report.getCurrent().getPart(0).getInfo(3).getDropoffValue());
        assertEquals("", Report.getCurrent().getPart(0).getInfo(2).getDropoffValue());
        assertEquals("", Report.getCurrent().getPart(0).getInfo(4).getDropoffValue());
    }

    @Test
    public void listRowStoresThePickedIdAndShowsItsLabel() throws Exception {
        host(INFOS);
        WprvViewInfoBinding b = row(infoRow(1), 0);

        // An ACTION_UP touch on the list row's editText opens the choice dialog, which idle then
        // shows.
        b.editText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        // Position 1 picks the second entry of the list map, id "2" with label "5".
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        // The report stores the picked id, while the row shows its label.
        assertEquals("2", value(1));
        assertEquals("5", b.editText.getText().toString());
    }

    @Test
    public void vinScanRowStartsTheVinScannerWithTheFieldId() throws Exception {
        host(INFOS);
        WprvViewInfoBinding b = row(infoRow(2), 0);

        b.imgScan.performClick();
        // The click starts VINScannerActivity for a result, with the info's fieldId 34 as a long
        // extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VINScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(34, started.intent.getLongExtra(VINScannerActivity.FIELD_ID, -1));
        // The result delivered to the activity reaches the fragment's onActivityResult with the
        // request code the row used.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(23823, fragment.requestCode);
    }

    @Test
    public void readOnlyRowsShowTheFormattedValueOrTheEmptyText() throws Exception {
        host(INFOS);
        IPart part = ReportProvider.INSTANCE.getReport().getPart(0);
        // The first row is info 3 with a false flag; its stored value "2" is shown through its
        // list label, Red. The second row is info 1 with no value and a true flag.
        RecyclerView infos = rows(Arrays.asList(new InfoPartData(part.getInfo(3), fragment, false), new InfoPartData(part.getInfo(1), fragment, true)),
                parent -> new InfoReadOnlyPartDataViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.wprv_view_info_readonly, parent, false)));
        WprvViewInfoReadonlyBinding listed = row(infos, 0), empty = row(infos, 1);
        assertEquals("Roof", listed.tvTitle.getText().toString());
        assertEquals("Red", listed.tvValue.getText().toString());
        assertEquals(View.VISIBLE, listed.valueContainer.getVisibility());
        // The row with no value hides its value container and shows the top lock icon.
        assertEquals(View.GONE, empty.valueContainer.getVisibility());
        assertEquals(View.VISIBLE, empty.imgLockTop.getVisibility());

        // The first checklist row is info 4, with value "true" and a false flag. The second is
        // info 0, with no value and a true flag.
        RecyclerView checks = rows(Arrays.asList(new ChecklistPartData(part.getInfo(4), false), new ChecklistPartData(part.getInfo(0), true)),
                parent -> new ChecklistReadOnlyPartDataViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.wprv_view_checklist_readonly, parent, false)));
        WprvViewChecklistReadonlyBinding yes = row(checks, 0), none = row(checks, 1);
        // The stored "true" is shown as YES, while the empty value shows the wprv_field_empty
        // text.
        assertEquals("YES", yes.tvValue.getText().toString());
        assertEquals(activity.getString(R.string.wprv_field_empty), none.tvValue.getText().toString());
        assertEquals(View.VISIBLE, yes.divider.getVisibility());
        assertEquals(View.GONE, none.divider.getVisibility());
    }
}
