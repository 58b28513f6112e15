/*
 * Builds a photo list holding one photo, made from the report's process at the given index.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.IReport;

public class ProcessSinglePhotoList extends AbstractPhotoList {

    public ProcessSinglePhotoList(IReport report, int index) {
        photos.add(new ProcessPhoto(report.getProcess(index)));
    }
}
