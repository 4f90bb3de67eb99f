/*
 * Reads the applicant polling config from the androidApplicantPollingConfig feature flag and
 * parses its JSON value. It falls back to defaults when the flag is disabled, has no value or
 * fails to parse.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic;

import com.ixrevan.sns.internal.ff.FeatureFlags;
import com.ixrevan.sns.internal.ff.core.FeatureFlag;
import com.ixrevan.sns.internal.log.AppLogger;
import com.ixrevan.sns.internal.log.LogTags;

import kotlin.ranges.RangesKt;

import org.json.JSONObject;

public final class PollingConfigLoader {

    public final ApplicantPollingConfig getPollingConfig() {
        FeatureFlag flag = FeatureFlags.androidApplicantPollingConfig;
        if (!flag.isEnabled()) {
            flag = null;
        }
        if (flag != null) {
            String json = flag.value().getValue();
            if (json != null) {
                try {
                    // Missing keys take the defaults, and negative timeouts are clamped to 0, so a
                    // waitTimeoutMs of -50 becomes 0; periodSec is taken as given.
                    JSONObject jSONObject = new JSONObject(json);
                    return new ApplicantPollingConfig(
                            jSONObject.optLong("periodSec", 120L),
                            jSONObject.optBoolean("armedRefresh", false),
                            jSONObject.optBoolean("waitForConnection", true),
                            RangesKt.coerceAtLeast(jSONObject.optLong("waitTimeoutMs", 3000L), 0L),
                            RangesKt.coerceAtLeast(jSONObject.optLong("stopTimeoutMs", 5000L), 0L)
                    );
                } catch (Throwable th) {
                    AppLogger appLogger = AppLogger.INSTANCE;
                    // Any parse error, including malformed JSON, is logged and replaced by the
                    // default config rather than propagated.
                    AppLogger.INSTANCE.e(LogTags.tag(this), "Failed to parse androidApplicantPollingConfig FF", th);
                    return new ApplicantPollingConfig();
                }
            }
        }
        return new ApplicantPollingConfig();
    }
}
