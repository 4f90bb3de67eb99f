package com.ixrevan.sns.internal.util.root

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RootCheckerTest {
    @Test
    fun plantedBinariesOnThePathAreReported() {
        // pom.xml puts target/sns-root-bin first on the test JVM's PATH.
        val bin = File("target/sns-root-bin").apply { deleteRecursively(); mkdirs() }
        assertEquals(false, RootChecker.checkForRoot().magisk)

        bin.resolve("su").writeText("#!/bin/sh\n")
        bin.resolve("magisk").writeText("#!/bin/sh\n")
        assertEquals(BinaryRootResult(binary = true, magisk = true), RootChecker().lazyResult.value)
        bin.deleteRecursively()
    }
}
