/*
 * Test double for a process's picture slot that stores image bytes as temporary JPEG files in a
 * given directory. Each written file is tracked in a list whose order is the picture index used by
 * the path lookups and the picture count. Picture limits and the process id come from the supplied
 * TestProcess, while index, choice, description and the rectangle are plain mutable fields. Write
 * failures, checked ones included, are rethrown unchanged through sneakyThrow.
 */
package com.talvivo.sdk.internal.models.mock;

import com.talvivo.sdk.internal.models.IProcessInfos;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class TestProcessInfos implements IProcessInfos {
    private final File directory;
    private int index;
    private final TestProcess process;

    private String description;

    /**
     * Index in this list is the picture index; its size is the picture count.
     */
    private final List<File> tmpFiles = new ArrayList();

    private float left;

    private float top;

    private float width;

    private int choice;

    private float height;

    public TestProcessInfos(File directory, TestProcess process, int index, int choice, String note, float left, float top, float width, float height) {
        Intrinsics.checkParameterIsNotNull(directory, "directory");
        Intrinsics.checkParameterIsNotNull(process, "_process");
        Intrinsics.checkParameterIsNotNull(note, "_note");
        this.directory = directory;
        this.process = process;
        this.index = index;
        this.choice = choice;
        this.description = note;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getPicturePathAt(int i) {
        // Any index outside 0 to size minus one gives null rather than throwing.
        return (i < 0 || i >= this.tmpFiles.size()) ? null : this.tmpFiles.get(i).getPath();
    }

    @Override
    public String getAdditionnalPictureProcess(int i) {
        // TODO: Not yet implemented
        throw new NotImplementedError(Intrinsics.stringPlus("An operation is not implemented: ", "Not yet implemented"));
    }

    @Override
    public String writeImageAt(byte[] imageData, int i) {
        try {
            // The file name starts with processinfo_ followed by this slot's index; createTempFile
            // inserts a unique part before the .jpg suffix.
            File tmpFile = File.createTempFile(Intrinsics.stringPlus("processinfo_", Integer.valueOf(this.index)), ".jpg", this.directory);
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile))) {
                bufferedOutputStream.write(imageData);
                bufferedOutputStream.flush();
            }
            Intrinsics.checkExpressionValueIsNotNull(tmpFile, "tmpFile");
            // List.set needs 0 <= i < size, so this replaces an existing picture and cannot
            // append; an out-of-range i throws here after the file has already been written to
            // disk, and that file stays untracked.
            this.tmpFiles.set(i, tmpFile);
            String path = tmpFile.getPath();
            Intrinsics.checkExpressionValueIsNotNull(path, "tmpFile.path");
            return path;
        } catch (Throwable thrown) {
            // IOException and other checked exceptions propagate as themselves, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getPictureCount() {
        return this.tmpFiles.size();
    }

    @Override
    public String writeImage(byte[] imageData) {
        try {
            File tmpFile = File.createTempFile(Intrinsics.stringPlus("processinfo_", Integer.valueOf(this.index)), ".jpg", this.directory);
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile))) {
                bufferedOutputStream.write(imageData);
                bufferedOutputStream.flush();
            }
            Intrinsics.checkExpressionValueIsNotNull(tmpFile, "tmpFile");
            // Appends, so the new picture's index is the previous picture count.
            this.tmpFiles.add(tmpFile);
            String path = tmpFile.getPath();
            Intrinsics.checkExpressionValueIsNotNull(path, "tmpFile.path");
            return path;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public float getHeight() {
        return this.height;
    }

    @Override
    public float getTop() {
        return this.top;
    }

    @Override
    public void setRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public float getLeft() {
        return this.left;
    }

    @Override
    public int getChoice() {
        return this.choice;
    }

    @Override
    public int getMaxPictureCount() {
        return this.process.maxPictureCount();
    }

    @Override
    public int getProcessId() {
        return this.process.getPosition();
    }

    @Override
    public IProcessInfos copy() {
        // The copy starts with an empty file list; written pictures are not carried over.
        return new TestProcessInfos(this.directory, this.process, this.index, this.choice, this.description, this.left, this.top, this.width, this.height);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when process id and index match, whatever their pictures, choice
        // or description.
        return (obj instanceof TestProcessInfos) && ((TestProcessInfos) obj).getProcessId() == getProcessId() && ((TestProcessInfos) obj).getIndex() == getIndex();
    }

    @Override
    public void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.description = description;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getMinPictureCount() {
        return this.process.minPictureCount();
    }

    public final List<File> getTmpFiles() {
        // Returns the live list, so changes by the caller alter the picture count and paths.
        return this.tmpFiles;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as-is; callers
        // write throw before it only to satisfy the compiler, and that outer throw is never
        // reached.
        throw (T) thrown;
    }
}
