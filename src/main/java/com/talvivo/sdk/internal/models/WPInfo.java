/*
 * Adapts a report-library Info into IInfo, delegating almost every getter straight to the wrapped
 * object. Report access goes through the owning WPPart, so lock state and writes depend on the
 * report that part belongs to. The only state held here is the UI error flag. The VIN lookup's
 * callback interface is bridged to a Play Services Task so callers can chain on the result.
 */
package com.talvivo.sdk.internal.models;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import report.Info;
import report.VINDelegate;

public class WPInfo implements IInfo {
    private Info info;
    private boolean showError = false;
    /**
     * Owning part; supplies both the report and the part position used when writing values.
     */
    private WPPart part;

    public WPInfo(Info info, WPPart part) {
        this.info = info;
        this.part = part;
    }

    @Override
    public String getName() {
        return this.info.getName();
    }

    @Override
    public boolean isReadOnly() {
        return this.info.getReadOnly();
    }

    @Override
    public long getFieldId() {
        return this.info.getFieldId();
    }

    @Override
    public IInfoParams getParams() {
        // A new wrapper is built on every call, so identity comparisons between returned params do
        // not hold.
        return new WPInfoParams(this.info.getParams());
    }

    @Override
    public boolean haveDropoff() {
        return this.info.haveDropoff();
    }

    @Override
    public boolean isCompleted() {
        // Completion is judged only by whether this call throws: any exception yields false, and
        // the call's return value is not read.
        try {
            this.info.isCompleted();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getDropoffValue() {
        return this.info.getDropoffValue();
    }

    @Override
    public boolean isLocked() {
        // Parsed as (dropoff report and not a dropoff field) or history report; for example, a
        // non-dropoff field in a dropoff report is locked, while any field in a history report is
        // locked regardless of its dropoff flag.
        return getReport().isDropoff() && !getDropoff() || getReport().isHistory();
    }

    @Override
    public boolean getDropoff() {
        return this.info.getDropoff();
    }

    @Override
    public IReport getReport() {
        return this.part.getReport();
    }

    @Override
    public void writeValue(String value) {
        // Values are addressed by part position and then info position within that part, not by
        // field id.
        getReport().writeInfoValue(this.part.getPosition(), getPosition(), value);
    }

    @Override
    public boolean getRequired() {
        return this.info.getRequired();
    }

    @Override
    public boolean isHidden() {
        return this.info.getHidden();
    }

    @Override
    public int getPosition() {
        // The library position is narrowed from long to int.
        return (int) this.info.getPosition();
    }

    @Override
    public String getValue() {
        return this.info.getValue();
    }

    @Override
    public Task<Void> searchVin() {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
        // Exactly one of the two callbacks settles the task; the task stays pending until the
        // library calls back.
        this.info.searchVin(new VINDelegate() {
            @Override
            public void onVINSuccess() {
                completionSource.setResult(null);
            }

            @Override
            public void onVINError(Exception e) {
                completionSource.setException(e);
            }
        });
        return completionSource.getTask();
    }

    @Override
    public String getType() {
        return this.info.getType();
    }

    @Override
    public boolean isShowingError() {
        return this.showError;
    }

    @Override
    public void setShowError(boolean value) {
        // Only this wrapper holds the flag; it is not written to the underlying Info.
        this.showError = value;
    }

    @Override
    public String titleTr() {
        return this.info.titleTr();
    }
}
