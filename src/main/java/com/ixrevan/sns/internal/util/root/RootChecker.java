package com.ixrevan.sns.internal.util.root;

import com.ixrevan.sns.internal.log.AppLogger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RootChecker {
    /**
     * The binary scan runs once, on first read of the result.
     */
    public final Lazy<BinaryRootResult> lazyResult = LazyKt.lazy(RootChecker::checkForRoot);

    // Looks for su binaries, then for Magisk binaries; a failed check counts as not found
    public static final BinaryRootResult checkForRoot() {
        RootChecker2 checker2 = new RootChecker2();
        String[] suBinaryNames = checker2.suBinaryNames;
        int length = suBinaryNames.length;
        boolean hasMagiskBinary = false;
        int i = 0;
        boolean hasSuBinary;
        while (true) {
            // Reaching the end of the list without a hit means no su binary was found.
            if (i >= length) {
                hasSuBinary = false;
                break;
            }
            String str = suBinaryNames[i];
            boolean found;
            try {
                found = checker2.hasBinary(str);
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
        // The Magisk scan runs even if an su binary was already found, so both flags are reported
        // separately.
        for (String str2 : checker2.magiskBinaryNames) {
            boolean found;
            try {
                found = checker2.hasBinary(str2);
            } catch (Exception e2) {
                AppLogger.INSTANCE.e("SNSRootChecker", "Failed to check for root", e2);
                found = false;
            }
            // Stops at the first Magisk binary found.
            if (found) {
                hasMagiskBinary = true;
                break;
            }
        }
        return new BinaryRootResult(hasSuBinary, hasMagiskBinary);
    }
}
