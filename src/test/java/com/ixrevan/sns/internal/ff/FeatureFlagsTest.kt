package com.ixrevan.sns.internal.ff

import com.ixrevan.sns.internal.ff.model.FeatureFlagResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FeatureFlagsTest {
    @Test
    fun configSetsFlagsAndTheOthersKeepTheirDefaults() {
        assertTrue(FeatureFlags.request().requestedFlags.contains("galleryUpload"))
        FeatureFlags.update(mapOf("galleryUpload" to FeatureFlagResponse(enabled = true, value = "x")))
        assertTrue(FeatureFlags.galleryUpload.isEnabled())
        assertEquals("x", FeatureFlags.galleryUpload.value().value)
        assertFalse(FeatureFlags.cameraFullScreen.isEnabled())
        assertNull(FeatureFlags.cameraFullScreen.value().value)

        FeatureFlags.update(emptyMap())
        assertFalse(FeatureFlags.galleryUpload.isEnabled())
    }
}
