package com.ixrevan.sns.internal.fingerprint.infoproviders

import android.os.Build
import com.ixrevan.sns.internal.fingerprint.tools.threading.safe.SafeExecutor
import java.io.File
import java.util.HashMap
import java.util.Scanner

internal class CpuInfoProvider {

    /**
     * Returns the number of available processor cores on the device.
     * @return number of available processor cores, or 0 on failure
     */
    fun getCoreCount(): Int = SafeExecutor.execute { getProcessorCount() }.getOrElse { 0 }

    /**
     * Returns the CPU information of the Android device, read from /proc/cpuinfo as key/value pairs.
     * @return map containing CPU information, or an empty map on failure
     */
    fun getCpuInfo(): Map<String, String> = SafeExecutor.execute { parseCpuInfo() }.getOrElse { emptyMap() }

    /**
     * Retrieves the preferred ABI of the device (the first entry of Build.SUPPORTED_ABIS).
     * @return ABI string, or an empty string on failure
     */
    fun getPrimaryAbi(): String = SafeExecutor.execute { readSupportedAbi() }.getOrElse { "" }

    /**
     * Throws if SUPPORTED_ABIS is empty; getPrimaryAbi then returns "".
     */
    private fun readSupportedAbi() = Build.SUPPORTED_ABIS[0]

    private fun getProcessorCount(): Int = Runtime.getRuntime().availableProcessors()

    private fun parseCpuInfo(): Map<String, String> {
        val output = HashMap<String, String>()
        Scanner(File("/proc/cpuinfo")).use { scanner ->
            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()
                // "model name\t: X" gives key "model name" and value "X". Lines without ": " are
                // skipped, and text after a second ": " is dropped.
                val parts = line.split(": ")

                if (parts.size > 1) {
                    // Repeated keys from per-core blocks overwrite earlier ones, so the last core's
                    // values remain.
                    output[parts[0].trim()] = parts[1].trim()
                }
            }
        }

        return output
    }
}
