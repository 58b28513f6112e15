/*
 * Lists every process of the report as a photo, with position i holding process i.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.IReport;

/**
 * The processes of the report.
 */
public class ProcessAllPhotoList extends AbstractPhotoList {

    public ProcessAllPhotoList(IReport report) {
        // A report without processes gives an empty list.
        for (int i = 0; i < report.processCount(); i++) {
            photos.add(new ProcessPhoto(report.getProcess(i)));
        }
    }
}
