/*
 * Robolectric tests of the damage annotation screens, working on a report opened in the core
 * through report.Report. Each test opens a JSON report with open() and starts screens with
 * start(), which records their controllers so tearDown can close them and then the report. Dialogs
 * are reached by their fragment tags ("select_type", "damage_detail_dialog"), and pick() clicks a
 * row of a list dialog. The main looper is idled after each UI step so that posted fragment
 * transactions and click handling run before the asserts. The asserts read the process's drop-in
 * or drop-off damages back from the core.
 */
package com.talvivo.sdk.internal.damage_annotation;

import static com.talvivo.sdk.internal.PhotoValidationTest.camera;
import static com.talvivo.sdk.internal.PhotoValidationTest.jpeg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.PhotoValidationAndDamageActivity;
import com.talvivo.sdk.internal.PhotoValidationAndDamageActivityKt;
import com.talvivo.sdk.internal.ReportProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import report.Process;
import report.ProcessInfosDamages;
import report.Report;

/** Issue 12: damage annotation and the extra damage photos, on a report opened in the core. */
@RunWith(RobolectricTestRunner.class)
public class DamageAnnotationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantCamera() {
        // Granted before every test because the photo screens use the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Every screen started through start() is closed before the report is closed.
        for (ActivityController<?> controller : started) controller.close();
        ReportProvider.INSTANCE.closeReport();
    }

    /**
     * Kept in start order: tests reach the first screen with started.get(0), and a test that
     * closes a screen itself removes it here so it is not closed twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * A two-level questionnaire. "Zone?" offers Front, which asks "Kind?" (Scratch or Dent), and
     * Rear, which asks nothing more. The trailing comma lets it be spliced before "processes";
     * tests pass "" for a report without a matrix.
     */
    private static final String MATRIX = "\"matrix\":{\"question\":\"Zone?\",\"options\":{\"Front\":{\"question\":\"Kind?\","
            + "\"options\":{\"Scratch\":{},\"Dent\":{}}},\"Rear\":{}}},";

    /** One process that asks one picture per damage, with two damages that have theirs. */
    private static Process open(String matrix) throws Exception {
        // Each seeded damage has choice 1, the rectangle 0.1/0.1/0.2/0.2 and one picture. Two are
        // added, so the process starts with 2 damages, and a new damage gets index 2 and brings
        // the count to 3.
        String damage = "{\"choice\":1,\"left\":0.1,\"top\":0.1,\"width\":0.2,\"height\":0.2,\"pictures\":[\"" + jpeg() + "\"]}";
        return Report.open("{\"dropin\":true," + matrix + "\"processes\":[{\"title\":\"Front\",\"minPictures\":1,"
                + "\"maxPictures\":3,\"pictureAllowed\":true,\"initialPicture\":\"" + jpeg() + "\",\"dropinDamages\":["
                + damage + "," + damage + "]}]}").getProcess(0);
    }

    private PhotoDamageAnnotationActivity annotate() {
        // The same intent with 1 as its last argument opens the detail dialog at start, and 0 as
        // its second argument makes create throw (see the later tests).
        return start(PhotoDamageAnnotationActivity.class, PhotoDamageAnnotationActivity.Factory.getIntent(app, 0, 1, 0, null, null));
    }

    /** Clicks the row of a list dialog that shows that text. */
    private static void pick(FragmentActivity activity, String tag, String text) {
        // Idles first so the dialog fragment's transaction has run and its dialog exists.
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().findViewById(R.id.recycler_view);
        // The list is not laid out by a real window, so it is measured and laid out by hand (500
        // by 2000). This makes the RecyclerView bind its rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        ShadowLooper.idleMainLooper();
        // Only rows that were laid out are children, and each is expected to be a TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((android.widget.TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                // Idles after the click so the next question, or the closing of the dialog, takes
                // effect before the caller asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no row " + text);
    }

    @Test
    public void ovalThenType2CreatesTheDamageAndAsksItsPicture() throws Exception {
        // Without a matrix, the type dialog offers a flat list of types.
        Process process = open("");
        PhotoDamageAnnotationActivity activity = annotate();
        // The rectangle is given as fractions: left 0.25, top 0.5, right 0.75, bottom 0.75. It
        // should be stored as width 0.5 and height 0.25.
        activity.onOvalDone(new RectF(0.25f, 0.5f, 0.75f, 0.75f));
        pick(activity, "select_type", app.getString(R.string.wprv_report_annotation_type_2));

        // The 2 seeded damages plus the new one give 3, so the new damage is at index 2, with the
        // choice of the type-2 label.
        assertEquals(3, process.dropinDamageCount());
        ProcessInfosDamages damage = process.dropinDamageGet(2);
        assertEquals(2, damage.getChoice());
        assertEquals(0.25, damage.getLeft(), 1e-6);
        assertEquals(0.5, damage.getTop(), 1e-6);
        assertEquals(0.5, damage.getWidth(), 1e-6);
        assertEquals(0.25, damage.getHeight(), 1e-6);
        // Choosing the type then starts the extra-photo screen for the new damage, passing its
        // index 2 as DAMAGE.
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(DamageAdditionalPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getIntExtra(DamageAdditionalPhotoActivity.DAMAGE, -1));
    }

    @Test
    public void typeDialogShownWhenTheScreenIsRecreatedCloses() throws Exception {
        open("");
        annotate().onOvalDone(new RectF(0.1f, 0.1f, 0.3f, 0.3f));
        ShadowLooper.idleMainLooper();
        // Recreating the first screen while the type dialog is shown must leave no "select_type"
        // fragment behind.
        PhotoDamageAnnotationActivity recreated = (PhotoDamageAnnotationActivity) started.get(0).recreate().get();
        ShadowLooper.idleMainLooper();
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("select_type"));
    }

    @Test
    public void matrixQuestionnaireAnsweredToItsEndIsStoredOnTheDamage() throws Exception {
        Process process = open(MATRIX);
        PhotoDamageAnnotationActivity activity = annotate();
        activity.onOvalDone(new RectF(0.1f, 0.1f, 0.3f, 0.3f));
        // With a matrix, the same "select_type" dialog first shows the Zone answers and, after
        // Front, the Kind answers.
        pick(activity, "select_type", "Front");
        pick(activity, "select_type", "Dent");

        assertEquals(3, process.dropinDamageCount());
        // The answers along the path are stored on the new damage as a JSON array.
        assertEquals("[\"Front\",\"Dent\"]", process.dropinDamageGet(2).getSelectedAnswers());
    }

    @Test
    public void closingTheQuestionnaireOfADamageRemovedForItsMissingPictureKeepsTheOthers() throws Exception {
        Process process = open(MATRIX);
        PhotoDamageAnnotationActivity activity = annotate();
        activity.onOvalDone(new RectF(0.1f, 0.1f, 0.3f, 0.3f));
        ShadowLooper.idleMainLooper();
        // With a matrix, the photo screen is started right after the oval, before any answer is
        // picked.
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(DamageAdditionalPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // A cancelled photo screen removes the new damage, since it has no picture, bringing the
        // count back to the 2 seeded ones.
        shadowOf(activity).receiveResult(photos, Activity.RESULT_CANCELED, null);
        assertEquals(2, process.dropinDamageCount());

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("select_type")).getDialog()
                .findViewById(R.id.but_close).performClick();
        // Closing the still-open questionnaire of that removed damage must not remove another one.
        assertEquals(2, process.dropinDamageCount());
    }

    @Test
    public void screenOpenedOnADamageFinishesWhenItsDetailCloses() throws Exception {
        open("");
        // The last argument 1 opens the detail dialog of damage 1 at start; validating it should
        // finish the screen with RESULT_OK.
        PhotoDamageAnnotationActivity activity = start(PhotoDamageAnnotationActivity.class,
                PhotoDamageAnnotationActivity.Factory.getIntent(app, 0, 1, 0, null, 1));
        ShadowLooper.idleMainLooper();
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("damage_detail_dialog");
        detail.getDialog().findViewById(R.id.but_annotation_validate).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void detailClosedAfterTheScreenResumedAgainIsRemovedAndFinishesTheScreen() throws Exception {
        open("");
        PhotoDamageAnnotationActivity activity = start(PhotoDamageAnnotationActivity.class,
                PhotoDamageAnnotationActivity.Factory.getIntent(app, 0, 1, 0, null, 1));
        ShadowLooper.idleMainLooper();
        // A pause and resume between showing the dialog and clicking it; the dialog must still be
        // removed and the screen still finish.
        started.get(0).pause().resume();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("damage_detail_dialog")).getDialog()
                .findViewById(R.id.but_annotation_validate).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("damage_detail_dialog"));
    }

    @Test
    public void importedDropinDamagesKeepTheirAnswersOnAMatrixReport() throws Exception {
        // The closing brace ends each damage object, so the same rectangle suffix follows each
        // answers array.
        String rect = ",\"left\":0.1,\"top\":0.1,\"width\":0.2,\"height\":0.2}";
        // A drop-off report whose damages carry "answers" arrays instead of a choice.
        Report.open("{\"dropoff\":true," + MATRIX + "\"processes\":[{\"title\":\"Front\",\"initialPicture\":\"" + jpeg()
                + "\",\"dropinDamages\":[{\"answers\":[\"Front\",\"Dent\"]" + rect + ",{\"answers\":[\"Rear\"]" + rect + "]}]}");
        Activity validation = start(PhotoValidationAndDamageActivity.class, PhotoValidationAndDamageActivityKt.getIntent(app, 0, false, 1, 0));
        // After the confirm click, the damages given as dropinDamages are read back as drop-off
        // damages that keep their answers.
        validation.findViewById(R.id.but_confirm).performClick();

        Process process = Report.getCurrent().getProcess(0);
        assertEquals("[\"Front\",\"Dent\"]", process.dropoffDamageGet(0).getSelectedAnswers());
        assertEquals("[\"Rear\"]", process.dropoffDamageGet(1).getSelectedAnswers());
        // The screen that validation starts next is launched to check how each damage is listed.
        Activity annotation = start(PhotoDamageAnnotationActivity.class, shadowOf(validation).getNextStartedActivity());
        ViewGroup rows = annotation.findViewById(R.id.sliding_menu_button_container);
        // A row title joins a damage's answers with " - ".
        assertEquals("Front - Dent", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Rear", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void detailDialogEditsTheCommentAndRemovesADamage() throws Exception {
        Process process = open("");
        PhotoDamageAnnotationActivity activity = annotate();
        // Opens the detail dialog on damage 0.
        activity.clickOnExistingNote(new DamageOval(0, new RectF(0.1f, 0.1f, 0.3f, 0.3f)));
        ShadowLooper.idleMainLooper();
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("damage_detail_dialog");
        ((EditText) detail.getDialog().findViewById(R.id.edit_annotation_comment)).setText("scratched door");
        // Validating stores the comment as the damage's description.
        detail.getDialog().findViewById(R.id.but_annotation_validate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("scratched door", process.dropinDamageGet(0).getDescription());

        // The test reuses the fragment found for damage 0, so it expects that same dialog instance
        // to show damage 1.
        activity.clickOnExistingNote(new DamageOval(1, new RectF(0.1f, 0.1f, 0.3f, 0.3f)));
        ShadowLooper.idleMainLooper();
        detail.getDialog().findViewById(R.id.but_trash).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // One damage is left and it still has the comment, which shows that damage 1 was the one
        // removed.
        assertEquals(1, process.dropinDamageCount());
        assertEquals("scratched door", process.dropinDamageGet(0).getDescription());

        // Finishing the annotations returns RESULT_OK.
        activity.findViewById(R.id.but_finish_annotations).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void takenPictureIsWrittenToTheDamage() throws Exception {
        // Damage 0 starts with one picture.
        ProcessInfosDamages damage = open("").dropinDamageGet(0);
        DamageAdditionalPhotoActivity activity = start(DamageAdditionalPhotoActivity.class,
                DamageAdditionalPhotoActivity.Factory.getIntent(app, 0, 0, 1));
        activity.findViewById(R.id.but_take_photo).performClick();
        // The camera comes from the screen's view model through the PhotoValidationTest helper. A
        // successful autofocus callback makes the capture go on.
        Camera camera = camera(activity.viewModel);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper();

        // The one seeded picture plus the one taken gives 2; the new picture's file at index 1
        // must exist on disk.
        assertEquals(2, damage.getPictureCount());
        assertTrue(new File(damage.getPicturePathAt(1)).exists());
        activity.findViewById(R.id.but_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void chosenFlashModeIsThereOnTheNextStart() throws Exception {
        open("");
        // The device reports a flash, so the flash button can change the mode.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Intent intent = DamageAdditionalPhotoActivity.Factory.getIntent(app, 0, 0, 1);
        DamageAdditionalPhotoActivity first = start(DamageAdditionalPhotoActivity.class, intent);
        first.findViewById(R.id.but_flash).performClick();
        int chosen = first.viewModel.getFlashMode().getValue().first;
        // One click must move the flash mode away from 0.
        assertNotEquals(0, chosen);
        // Removed from started, because it is closed here and tearDown would close it again.
        started.remove(0).close();

        DamageAdditionalPhotoActivity next = start(DamageAdditionalPhotoActivity.class, intent);
        // A new screen built from the same intent must start in the chosen mode, so the choice
        // outlives the first activity.
        assertEquals(chosen, (int) next.viewModel.getFlashMode().getValue().first);
    }

    @Test
    public void annotationScreensEndWithoutReportAndRefuseASupportPhoto() throws Exception {
        // No report is open yet, so create alone must already finish both screens.
        ActivityController<PhotoDamageAnnotationActivity> none = Robolectric.buildActivity(PhotoDamageAnnotationActivity.class,
                PhotoDamageAnnotationActivity.Factory.getIntent(app, 0, 1, 0, null, null)).create();
        assertTrue(none.get().isFinishing());
        none.destroy();
        ActivityController<DamageAdditionalPhotoActivity> photos = Robolectric.buildActivity(DamageAdditionalPhotoActivity.class,
                DamageAdditionalPhotoActivity.Factory.getIntent(app, 0, 0, 1)).create();
        assertTrue(photos.get().isFinishing());
        photos.destroy();

        open("");
        // With a report open, 0 as the second argument instead of 1 makes create throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(PhotoDamageAnnotationActivity.class,
                PhotoDamageAnnotationActivity.Factory.getIntent(app, 0, 0, 0, null, null)).create());
    }
}
