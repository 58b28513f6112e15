// Stand-in for the upload-progress library coreprogress (io.github.lizhangqu.coreprogress), which no
// package registry serves: only the listener members that WPReportUploader uses.
package io.github.lizhangqu.coreprogress;

/**
 * Told by the body that ProgressHelper.withProgress returns as that body is written.
 */
public abstract class ProgressListener {

    /**
     * Called once per write of the body, before its first bytes go out.
     */
    public void onProgressStart(long totalBytes) {
    }

    /**
     * Called after each chunk: percent is the fraction written (0..1), speed is in bytes per ms.
     */
    public abstract void onProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /**
     * Called once all totalBytes have been written.
     */
    public void onProgressFinish() {
    }
}
