/*
 * Robolectric tests of the uploader singleton against a local MockWebServer. Each test opens a
 * report in the core whose upload queue points at the server, runs an upload, and checks the
 * requests, the queue left behind and what the shared listener collected. setUp and tearDown
 * bracket every test so the listener, the queue and the open report never carry into the next one.
 */
package com.talvivo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvivo.sdk.internal.ReportProvider;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import report.ListUpload;
import report.Report;
import report.Upload;

@RunWith(RobolectricTestRunner.class)
public class WPReportUploaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * Keys of finished items and every progress value, filled by the listener in call order.
     */
    private final List<String> finished = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();
    private final WPReportUploader.UploadProgressListener listener = new WPReportUploader.UploadProgressListener() {
        @Override public void onStatusChanged(Upload item) { }
        @Override public void onUploadFinished(Upload item) { finished.add(item.getKey()); }
        @Override public void onProgress(Upload item, float percent) { progress.add(percent); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        WPReportUploader.getInstance().addUploadProgressListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        WPReportUploader.getInstance().removeUploadProgressListener(listener);
        // The loop always deletes index 0 because each delete shrinks the queue; it ends when the
        // queue is empty.
        ListUpload queue = Report.getListUpload();
        while (queue.count() > 0) queue.get(0).delete();
        ReportProvider.INSTANCE.closeReport();
        server.shutdown();
    }

    /** Opens a report whose uploads are the given {key, url, file content} triples. */
    private void openWithUploads(String... keyUrlContent) throws Exception {
        JSONArray uploads = new JSONArray();
        // Arguments come in threes, so i steps by 3; a count that is not a multiple of three fails
        // with an index error.
        for (int i = 0; i < keyUrlContent.length; i += 3) {
            // Each key gets its own key.zip in the temporary folder, holding the given text as its
            // bytes.
            File file = tmp.newFile(keyUrlContent[i] + ".zip");
            Files.write(file.toPath(), keyUrlContent[i + 2].getBytes("UTF-8"));
            uploads.put(new JSONObject().put("key", keyUrlContent[i]).put("url", keyUrlContent[i + 1])
                    .put("path", file.getPath()));
        }
        // The report JSON holds one uploads entry per triple, with key, url and file path, in the
        // order given.
        Report.open(new JSONObject().put("uploads", uploads).toString());
    }

    @Test
    public void startUploadSendsEachPackageWithProgressAndDeletesIt() throws Exception {
        openWithUploads("p1", server.url("/one").toString(), "first package",
                "p2", server.url("/two").toString(), "second package bytes");
        // One response per package, served in the order the requests arrive.
        server.enqueue(new MockResponse().setResponseCode(200).setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(200).setBody("ok"));

        List<Throwable> errors = WPReportUploader.getInstance().startUpload();

        assertTrue(errors.isEmpty());
        // Requests are taken in queue order, so the first body must be p1's file.
        assertArrayEquals("first package".getBytes("UTF-8"), server.takeRequest().getBody().readByteArray());
        RecordedRequest second = server.takeRequest();
        assertArrayEquals("second package bytes".getBytes("UTF-8"), second.getBody().readByteArray());
        assertEquals(1, second.getSequenceNumber()); // the first response was closed: its connection is reused
        // Successful packages are removed from the queue.
        assertEquals(0, Report.getListUpload().count());
        assertEquals(List.of("p1", "p2"), finished);
        // There must be at least one progress report per package, each a percentage, and the last
        // one must be 100.
        assertTrue(progress.size() >= 2);
        for (float p : progress) assertTrue(p >= 0f && p <= 100f);
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void failingResponseAndMissingUrlKeepThePackagesWithTheirErrors() throws Exception {
        // "nourl" has an empty url, so only "bad" can reach the server.
        openWithUploads("bad", server.url("/bad").toString(), "x", "nourl", "", "y");
        server.enqueue(new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Boom"));

        List<Throwable> errors = WPReportUploader.getInstance().startUpload();

        // Errors come back in queue order: the 500's reason phrase first, then the missing-url
        // message.
        assertEquals(2, errors.size());
        assertEquals("Boom", errors.get(0).getMessage());
        assertEquals("Response has no 'url'.", errors.get(1).getMessage());
        assertEquals(1, server.getRequestCount());
        ListUpload queue = Report.getListUpload();
        assertEquals(2, queue.count());
        for (String key : new String[] {"bad", "nourl"}) {
            Upload item = queue.getKey(key);
            // Failed packages stay queued with error code -1 and step 0.
            assertEquals(-1, item.getError().getCode());
            assertEquals(0, item.getStep());
        }
        assertEquals("Boom", queue.getKey("bad").getError().getMessage());
        assertTrue(finished.isEmpty());
    }

    @Test
    public void uploadSingleItemLeavesAnItemInProgressAlone() throws Exception {
        openWithUploads("busy", server.url("/busy").toString(), "z");
        Upload item = Report.getListUpload().getKey("busy");
        // Step 2 marks the item as already under way; the enqueued response would be used only if
        // a request went out.
        item.setStep(2L);
        server.enqueue(new MockResponse().setResponseCode(200));

        WPReportUploader.getInstance().uploadSingleItem(item, true);

        assertEquals(0, server.getRequestCount());
        assertEquals(2, item.getStep());
        assertEquals(1, Report.getListUpload().count());
    }
}
