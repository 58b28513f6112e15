/*
 * Uploads locally stored report packages with one HTTP POST each, and reports each package's step,
 * progress and completion to registered listeners. startUpload copies the keys of every Upload in
 * Report.getListUpload(). uploadAll then looks each key up again and calls uploadSingleItem,
 * collecting failures instead of stopping. uploadSingleItem moves an item through steps 0 to 3,
 * matching STATUS_INIT to STATUS_FINISHED, posts the package file through a progress-counting
 * body, and deletes the item after a successful response. Listeners sit in a static list of weak
 * references, so they are shared by every caller of getInstance and are not kept alive by it.
 */
package com.talvivo.sdk;

import android.util.Log;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import report.ListUpload;
import report.Report;
import report.Upload;

import user.User;

public class WPReportUploader
{

    /**
     * Created on the first getInstance call and returned from then on.
     */
    private static WPReportUploader instance;

    private OkHttpClient httpClient;
    /**
     * Status codes passed to notifyStatusChanged; uploadSingleItem sets the Upload step to the
     * matching value 0 to 3 as it goes.
     */
    public  static final int   STATUS_ERROR     = -1;
    public  static final int   STATUS_INIT      = 0;
    public  static final int   STATUS_STARTED   = 1;
    public  static final int   STATUS_UPLOADING = 2;
    public  static final int   STATUS_FINISHED  = 3;
    /**
     * Weak references, so the notify methods skip a listener that was garbage collected without
     * being removed; cleared entries stay in the list.
     */
    private static List<WeakReference<UploadProgressListener>> listeners = new ArrayList<>();

    public interface UploadProgressListener
    {
        public void onStatusChanged(Upload item);

        public void onUploadFinished(Upload item);

        public void onProgress(Upload item, float percent);
    }

    public void addUploadProgressListener(UploadProgressListener l)
    {
        listeners.add(new WeakReference<>(l));
    }

    public void removeUploadProgressListener(UploadProgressListener l)
    {
        // Walks backwards so that removing index j doesn't shift the entries still to be checked;
        // every entry whose referent is l is removed, including duplicates.
        for (int j = listeners.size() - 1; j >= 0; j--)
        {
            if (listeners.get(j).get() == l)
            {
                listeners.remove(j);
            }
        }
    }

    /**
     * Uploads items one at a time in the order of urls, and skips a key that is no longer found in
     * the upload list. A failed item gets error code -1 and STATUS_ERROR is notified before the
     * loop moves on, so the returned list holds one Throwable per failed item and is empty when
     * none failed.
     */
    private List<Throwable> uploadAll(List<String> urls)
    {
        List<Throwable> errors = new ArrayList<>();
        ListUpload listUpload = Report.getListUpload();
        for (int i = 0; i < urls.size(); i++)
        {
            Upload item = listUpload.getKey(urls.get(i));
            if (item != null)
            {
                try
                {
                    // false forces the upload even when the item's step shows one already under
                    // way.
                    uploadSingleItem(item, false);
                }
                catch (Throwable e)
                {
                    item.setError(-1, e.getLocalizedMessage());
                    Log.e("OfflineUploader", "Upload item fail: " + e.getLocalizedMessage());
                    errors.add(e);
                    notifyStatusChanged(item, STATUS_ERROR);
                }
            }
        }
        if (errors.size() != 0)
        {
            Log.e("OfflineUploader", "Execution stop with " + errors.size() + " exceptions");
        }

        return errors;
    }


    private void notifyUploadFinished(Upload item)
    {
        for (int j = 0; j < listeners.size(); j++)
        {
            if (listeners.get(j).get() != null)
            {
                listeners.get(j).get().onUploadFinished(item);
            }
        }
    }


    private void notifyProgress(Upload item, float percent)
    {
        if (item != null)
        {
            for (int j = 0; j < listeners.size(); j++)
            {
                if (listeners.get(j).get() != null)
                {
                    listeners.get(j).get().onProgress(item, percent);
                }
            }
        }
    }

    private void notifyStatusChanged(Upload item, int status)
    {
        for (int j = 0; j < listeners.size(); j++)
        {
            if (listeners.get(j).get() != null)
            {
                listeners.get(j).get().onStatusChanged(item);
            }
        }
    }

    public static WPReportUploader getInstance()
    {
        if (instance == null)
        {
            instance = new WPReportUploader();
        }
        return instance;
    }


    private WPReportUploader()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp treats a timeout of 0 as no timeout, so a large package is not cut off while it
        // streams or while the reply is awaited.
        builder.writeTimeout(0, TimeUnit.MILLISECONDS);
        builder.readTimeout(0, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    /**
     * @return eventual error as exceptions
     */
    public List<Throwable> startUpload()
    {
        // Keys are copied first and uploadAll looks each item up again, so the loop does not
        // depend on list positions, which a successful upload's item.delete() may change.
        List<String> urls = new ArrayList<>();
        ListUpload listUpload = Report.getListUpload();
        for (long i = 0; i < listUpload.count(); i++)
        {
            urls.add(listUpload.get(i).getKey());
        }

        return uploadAll(urls);
    }

    /**
     * Runs synchronously on the calling thread, because execute() blocks until the response
     * arrives. With stopIfInProgress true, the call does nothing unless the item's step is 0. On
     * any Exception or OutOfMemoryError, the step returns to 0 and STATUS_INIT is notified before
     * the throwable is rethrown, so the item can be tried again.
     */
    public void uploadSingleItem(final Upload item, boolean stopIfInProgress) throws Exception
    {
        try
        {
            if (!stopIfInProgress || item.getStep() == 0L)
            {
                item.setStep(1L);
                notifyStatusChanged(item, WPReportUploader.STATUS_STARTED);
                // The error code left by an earlier failure is cleared before this attempt, and
                // listeners are told.
                if (item.getError().getCode() != 0)
                {
                    item.setError(0, "");
                    notifyStatusChanged(item, WPReportUploader.STATUS_ERROR);
                }
                if (!User.getCurrent().isLogged())
                {
                    User.reloadFormCache();
                }

                String url = item.getPackageApiUrl();
                // An item without an API URL can't be posted; it is put back to step 0, and the
                // catch below rethrows the exception.
                if (url.isEmpty())
                {
                    item.setStep(0L);
                    notifyStatusChanged(item, WPReportUploader.STATUS_INIT);
                    throw new Exception("Response has no 'url'.");
                }
                String path = item.getPackageFullPath();
                File file = new File(path);
                // The file is streamed as the body with no media type; ProgressHelper wraps it so
                // that written bytes drive the listener below.
                RequestBody requestBody = RequestBody.create(file, null);
                RequestBody countingBody = ProgressHelper.withProgress(requestBody, new ProgressListener() {
                    @Override
                    public void onProgressStart(long bytesWritten) {
                        item.setStep(2L);
                        notifyStatusChanged(item, WPReportUploader.STATUS_UPLOADING);
                        super.onProgressStart(bytesWritten);
                    }

                    @Override
                    public void onProgressChanged(long written, long bytesToWrite, float progress, float speed) {
                        // Scales the fraction to a percentage: progress 0.25 gives 25.
                        float percent = progress * 100f;
                        item.setPercent(percent);
                        notifyProgress(item, percent);
                    }

                    @Override
                    public void onProgressFinish() {
                        super.onProgressFinish();
                        // Step 3 means the body has been fully written; the response is still
                        // awaited after this.
                        item.setStep(3L);
                        notifyStatusChanged(item, WPReportUploader.STATUS_FINISHED);

                    }
                });

                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.post(countingBody);
                Request request = builder.build();
                Response response;

                response = httpClient.newCall(request).execute();
                // A status outside 200-299 becomes an exception carrying the HTTP message, and the
                // catch below then resets the item.
                if (!response.isSuccessful())
                {
                    Log.e("OfflineUploader", "response FAIL message: " + response.message() + " (" + response.code() + ")");
                    response.close();
                    throw new RuntimeException(response.message());
                }
                response.close();

                //everything is fine
                item.setPercent(100.0f);
                // Percent is set to 100 before the item is deleted and listeners get
                // onUploadFinished.
                item.delete();
                notifyUploadFinished(item);
            }
        }
        catch (Exception ex)
        {
            Log.e("OfflineUploader", "Exception thrown: " + ex.getMessage());
            item.setStep(0L);
            notifyStatusChanged(item, WPReportUploader.STATUS_INIT);
            throw ex;
        }
        catch (OutOfMemoryError error)
        {
            // An Error is not an Exception, so an out-of-memory during the upload needs its own
            // catch to reset the step.
            item.setStep(0L);
            notifyStatusChanged(item, WPReportUploader.STATUS_INIT);
            throw error;
        }
    }
}
