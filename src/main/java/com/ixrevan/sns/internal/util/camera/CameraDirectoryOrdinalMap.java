/*
 * Table from directory enum ordinal to a small case number, INTERNAL to 1 and EXTERNAL to 2, that
 * switch code can branch on. Ordinals not listed stay 0. Each NoSuchFieldError catch lets the
 * table still load if that constant is not present at runtime.
 */
package com.ixrevan.sns.internal.util.camera;

public abstract class CameraDirectoryOrdinalMap {
    public static final int[] $SwitchMap$com$sumsub$sns$internal$util$camera$XposedVirtualCameraDirectory;

    static {
        int[] ordinals = new int[XposedVirtualCameraDirectory.values().length];
        try {
            ordinals[XposedVirtualCameraDirectory.INTERNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[XposedVirtualCameraDirectory.EXTERNAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sumsub$sns$internal$util$camera$XposedVirtualCameraDirectory = ordinals;
    }
}
