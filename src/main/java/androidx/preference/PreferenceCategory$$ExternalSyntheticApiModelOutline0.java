/*
 * Wraps single calls to Android media and ad-selection APIs in static methods. Some build a
 * PerformancePoint or an ad-selection builder, and others forward to a MediaParser.InputReader or
 * cast to that type. No state is kept and no call order is needed; each method returns exactly
 * what its wrapped call returns.
 */
package androidx.preference;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionFromOutcomesConfig;
import android.adservices.adselection.GetAdSelectionDataRequest;
import android.adservices.adselection.PersistAdSelectionResultRequest;
import android.adservices.adselection.ReportEventRequest;
import android.media.MediaCodecInfo;
import android.media.MediaParser.InputReader;

public final class PreferenceCategory$$ExternalSyntheticApiModelOutline0 {
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint m(int i, int i2, int i3) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(i, i2, i3);
    }

    /**
     * Returns the byte count from InputReader.read into bArr at offset i, for at most i2 bytes;
     * any IOException reaches the caller.
     */
    public static int m(InputReader inputReader, byte[] bArr, int i, int i2) throws java.io.IOException {
        return inputReader.read(bArr, i, i2);
    }

    public static InputReader m(Object obj) {
        // Throws ClassCastException for a non-null obj that is not an InputReader, while null
        // passes through as null.
        return (InputReader) obj;
    }

    public static long m(InputReader inputReader) {
        return inputReader.getLength();
    }

    public static void m_6() {
    }

    public static AdSelectionConfig.Builder m() {
        return new AdSelectionConfig.Builder();
    }

    public static AdSelectionFromOutcomesConfig.Builder m_3() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }

    public static GetAdSelectionDataRequest.Builder m_4() {
        return new GetAdSelectionDataRequest.Builder();
    }

    public static PersistAdSelectionResultRequest.Builder m_5() {
        return new PersistAdSelectionResultRequest.Builder();
    }

    /**
     * Hands all four arguments, in order, straight to the ReportEventRequest.Builder constructor,
     * without checking them.
     */
    public static ReportEventRequest.Builder m(long j, String str, String str2, int i) {
        return new ReportEventRequest.Builder(j, str, str2, i);
    }
}
