// Stand-in for the maker's native core (which can't be had): one package of the upload queue
// (ListUpload): its key, target URL, file, step (0 init, 1 started, 2 uploading, 3 finished),
// percent and last error.
package report;

import java.io.File;

public class Upload {
    private final ListUpload queue;
    private final String key;
    private final String url;
    private final String path;
    private volatile long step;
    private volatile double percent;
    private volatile UploadError error = new UploadError(0, "");

    Upload(ListUpload queue, String key, String url, String path) {
        this.queue = queue;
        this.key = key;
        this.url = url;
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    /** Target URL, "" when there is none. */
    public String getPackageApiUrl() {
        return url;
    }

    public String getPackageFullPath() {
        return path;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    /** The last error; code 0 means none. */
    public UploadError getError() {
        return error;
    }

    public void setError(long code, String message) {
        error = new UploadError(code, message);
    }

    /** Removes the item from the queue and deletes its file. */
    public void delete() {
        queue.remove(this);
        new File(path).delete();
    }
}
