/*
 * Checks which of a fixed set of named files exist inside a directory that the given
 * XposedVirtualCameraDirectory resolves for this context. It returns one CameraEntry per spec with
 * a found flag.
 */
package com.ixrevan.sns.internal.util.camera;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

public final class VirtualFileChecker {
    public final Context context;
    public final CameraController controller;
    public final List<FileSpec> fileSpecs;

    public VirtualFileChecker(Context context) {
        this.context = context;
        this.controller = new CameraController(context);
        // Every spec pairs an entry name with the file name looked up in the directory. The list
        // order sets the order of the results.
        this.fileSpecs = CollectionsKt.listOf(new FileSpec("virtualMp4", "virtual.mp4"), new FileSpec("1000Bmp", "1000.bmp"), new FileSpec("noToastJpg", "no_toast.jpg"), new FileSpec("forceShowJpg", "force_show.jpg"), new FileSpec("privateDirJpg", "private_dir.jpg"), new FileSpec("disableJpg", "disable.jpg"), new FileSpec("noSilentJpg", "no-silent.jpg"));
    }

    /**
     * If the directory resolves to null, every entry still appears, with its flag set to false.
     * Any Throwable during the lookup gives an empty list instead of a partial one.
     */
    public final List<CameraEntry> getFileStatuses(XposedVirtualCameraDirectory xposedVirtualCameraDirectory) {
        try {
            File directory = xposedVirtualCameraDirectory.getDirectory(this.context);
            List<FileSpec> specs = this.fileSpecs;
            ArrayList statuses = new ArrayList(CollectionsKt.collectionSizeOrDefault(specs, 10));
            for (FileSpec fileSpec : specs) {
                File resolvedFile = directory == null ? null : FilesKt.resolve(directory, fileSpec.fileName);
                statuses.add(new CameraEntry(fileSpec.name, xposedVirtualCameraDirectory, resolvedFile == null ? false : resolvedFile.exists()));
            }
            return statuses;
        } catch (Throwable unused) {
            return CollectionsKt.emptyList();
        }
    }
}
