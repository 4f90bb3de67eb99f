/*
 * Scans the device for su and Magisk binaries and caches the result. checkForRoot asks a
 * RootBinaryFinder about each name in its two name arrays through hasBinary and packs both
 * findings into a BinaryRootResult. lazyResult defers that scan until its value is first read.
 */
package com.ixrevan.sns.internal.util.root;

import com.ixrevan.sns.internal.log.AppLogger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RootChecker {
    /**
     * Kotlin's default lazy mode is synchronized, so the scan runs once per instance and later
     * reads return the stored result.
     */
    public final Lazy<BinaryRootResult> lazyResult = LazyKt.lazy(RootChecker::checkForRoot);

    // Looks for su binaries, then for Magisk binaries; a failed check counts as not found
    public static final BinaryRootResult checkForRoot() {
        RootBinaryFinder binaryFinder = new RootBinaryFinder();
        String[] suBinaryNames = binaryFinder.suBinaryNames;
        int length = suBinaryNames.length;
        boolean hasMagiskBinary = false;
        int i = 0;
        boolean hasSuBinary;
        // Stops at the first su name found; if every name is checked without a match, hasSuBinary
        // ends false.
        while (true) {
            if (i >= length) {
                hasSuBinary = false;
                break;
            }
            String suName = suBinaryNames[i];
            boolean found;
            try {
                found = binaryFinder.hasBinary(suName);
            } catch (Exception e) {
                AppLogger.INSTANCE.e("SNSRootChecker", "Failed to check for root", e);
                found = false;
            }
            if (found) {
                hasSuBinary = true;
                break;
            }
            i++;
        }
        // Runs whether or not an su binary was found, so the two flags are independent.
        for (String magiskName : binaryFinder.magiskBinaryNames) {
            boolean found;
            try {
                found = binaryFinder.hasBinary(magiskName);
            } catch (Exception e2) {
                AppLogger.INSTANCE.e("SNSRootChecker", "Failed to check for root", e2);
                found = false;
            }
            if (found) {
                hasMagiskBinary = true;
                break;
            }
        }
        return new BinaryRootResult(hasSuBinary, hasMagiskBinary);
    }
}
