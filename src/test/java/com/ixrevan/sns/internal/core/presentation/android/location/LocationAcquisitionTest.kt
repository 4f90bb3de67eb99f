package com.ixrevan.sns.internal.core.presentation.android.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen
import com.ixrevan.sns.internal.features.data.model.geo.Location2
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationAcquisitionTest {
    private val server = SnsServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val core = CoreDependencies(app, AppSettingsImpl(server.baseUrl, "token-1")).also { TestScreen.core = it }
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val controller = LocationAcquisitionController(TaggedLogger("Geo", LogUtils()))
    private val screen = TestScreen().also { LocationAcquisitionFragment(it) { controller } }

    @After
    fun tearDown() {
        core.shutdown()
        server.close()
    }

    private fun acquire(): kotlinx.coroutines.Deferred<LocationResult> {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        TestScreen.show(screen)
        val result = screen.lifecycleScope.async { controller.acquireLocation() }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun aFixFromTheGpsProviderIsAcquiredAndAStaleOneIsNot() {
        // A fix older than the 10 minutes allowed is not taken; the providers are asked instead.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1.0, 2.0, age = Duration.ofMinutes(11)))
        val result = acquire()
        assertFalse(result.isCompleted)

        shadowOf(locationManager).simulateLocation(fix(52.52, 13.40, age = Duration.ZERO))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Acquired(Location2(52.52, 13.40, 8f)), result.getCompleted())
        assertEquals(LocationState.Idle, controller.state.value)
    }

    @Test
    fun withoutAFixTheRequestTimesOutAfter30Seconds() {
        val result = acquire()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertFalse(result.isCompleted)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LocationResult.TimedOut, result.getCompleted())
    }

    private fun fix(lat: Double, lon: Double, age: Duration) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        accuracy = 8f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() - age.toNanos()
    }
}
