package com.torradex.torradex_plugin;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * CPU usage monitoring class
 * 
 * Monitoring strategy:
 * 1. CPU monitoring based on procfs.
 * 2. Monitors the CPU time used by the current process.
 */
public class CpuStatsMonitor {

    /**
     * CPU monitoring log tag.
     */
    private final static String MONITOR_TAG = "Torradex.CpuUsageMonitor";

    /**
     * Maximum number of usage records.
     */
    private final static int MAX_HISTORY_SIZE = 100;

    /**
     * Default CPU monitoring interval in milliseconds.
     */
    private final static int MONITOR_INTERVAL_MS = 100;

    /**
     * Number of CPU cores.
     */
    private long mCpuCores;

    /**
     * Process statistics file path.
     */
    private final String mStatFilePath;

    /**
     * Process statistics file.
     */
    private RandomAccessFile mAppProcStatFile;

    /**
     * Last total CPU time in milliseconds.
     */
    private final AtomicLong mLastCpuTime = new AtomicLong(0);

    /**
     * Last process running time in milliseconds since the process started.
     */
    private final AtomicLong mLastProcessTime = new AtomicLong(0);

    /**
     * CPU usage records.
     */
    private final List<Double> mUsageDatas = new ArrayList<>(MAX_HISTORY_SIZE);

    /**
     * System clock ticks per second. Lazily initialized on first use.
     */
    private long mClockTicksPerSecond = 0;

    /**
     * Scheduled data collection task.
     */
    private ScheduledFuture<?> mCollectDataFuture;

    /**
     * Executor that runs the data collection task.
     */
    private ScheduledExecutorService mExecutor;

    /**
     * CPU monitoring interval in milliseconds.
     */
    private int mMonitorInterval;

    /**
     * Sets the monitoring interval.
     *
     * @param monitorInterval Monitoring interval in milliseconds.
     */
    public void setMonitorInterval(int monitorInterval) {
        mMonitorInterval = monitorInterval;
    }

    /**
     * Returns the monitoring interval, falling back to the default when unset.
     * @return The monitoring interval in milliseconds.
     */
    private int getMonitorInterval() {
        // A value of 0 means unset. Changes only apply at the next startMonitoring.
        return mMonitorInterval == 0 ? MONITOR_INTERVAL_MS : mMonitorInterval;
    }

    private long getNumOfCpuCores() {
        final long cpuCores = Os.sysconf(OsConstants._SC_NPROCESSORS_CONF);
        // sysconf reports -1 on error. Falling back to 1 keeps the per-core division valid.
        return cpuCores > 0 ? cpuCores : 1;
    }

    private long getSystemClockTicks() {
        final long ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
        // Falls back to 100 ticks per second when sysconf gives no usable value.
        return ticks > 0 ? ticks : 100;
    }

    /**
     * CPU time tracking information record class.
     */
    private record CpuTimeInfo(long totalCpuTime, long startTime) {
    }

    /**
     * Constructor.
     */
    public CpuStatsMonitor() {
        final String appId = DeviceUtil.getAppId();
        mStatFilePath = "/proc/" + appId + "/stat";
    }

    /**
     * Returns the number of CPU cores.
     * 
     * @return The number of CPU cores.
     */
    public long getCpuCores() {
        if (mCpuCores < 1) {
            mCpuCores = getNumOfCpuCores();
        }
        return mCpuCores;
    }

    /**
     * Starts the monitoring service.
     */
    public synchronized void startMonitoring() {
        mUsageDatas.clear();
        try {
            if (mCollectDataFuture != null) {
                // Cancelling with interrupt stops the old task before its records would mix with
                // the new run.
                mCollectDataFuture.cancel(true);
            }
            // An initial delay of 0 takes the first sample at once. A fixed delay means slow reads
            // push later samples back instead of letting them overlap.
            if (mExecutor == null) {
                mExecutor = Executors.newScheduledThreadPool(1);
            }
            mCollectDataFuture = mExecutor.scheduleWithFixedDelay(
                    this::monitorCpuData, 0, getMonitorInterval(),
                    TimeUnit.MILLISECONDS
            );
        } catch (Exception e) {
            Utils.log(MONITOR_TAG, "Failed to start CPU monitoring: " + e.getMessage());
        }
    }

    /**
     * Stops the monitoring service.
     * 
     * @return The CPU usage results.
     */
    public synchronized List<Double> stopMonitoring() {
        if (mCollectDataFuture != null && !mCollectDataFuture.isCancelled() &&
                !mCollectDataFuture.isDone()
        ) {
            mCollectDataFuture.cancel(true);
            mCollectDataFuture = null;
        }

        // A copy is returned, so a later startMonitoring or a late sample does not change the
        // caller's results.
        return new ArrayList<>(mUsageDatas);
    }

    /**
     * Releases resources used by the task. Usually called when monitoring has ended, but can also
     * be called when the CPU monitor is notified to finish.
     */
    public synchronized void stop() {
        // Because stop and monitorCpuData are both synchronized, the file cannot be closed in the
        // middle of a read.
        stopMonitoring();
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        if (mAppProcStatFile != null) {
            try {
                mAppProcStatFile.close();
            } catch (IOException ignore) {
            } finally {
                // Clearing the field makes readCpuTimeInfo reopen the file if sampling resumes.
                mAppProcStatFile = null;
            }
        }
    }

    /**
     * Performs continuous monitoring in a background thread.
     */
    private synchronized void monitorCpuData() {
        // Once 100 records exist, later runs do nothing, but the task keeps being scheduled until
        // it is stopped.
        if (mUsageDatas.size() >= MAX_HISTORY_SIZE) {
            return;
        }

        final CpuTimeInfo cpuTimeInfo = readCpuTimeInfo();
        final long cpuTime = getCpuTimeSeconds(cpuTimeInfo);
        final long processTime = getProcessTimeMillis(cpuTimeInfo);

        final double usage = calculateRelAvgCpuUsage(cpuTime, processTime);
        if (cpuTimeInfo != null) {
            mLastCpuTime.set(cpuTime);
            mLastProcessTime.set(processTime);
        }

        mUsageDatas.add(usage);
    }

    /*
        Calculate CPU usage over the last monitoring interval, representing the relative past
        usage in the most recent period.
     */
    private double calculateRelAvgCpuUsage(long cpuTime, long processTime) {
        try {
            // The first sample after construction compares against zero, so it spans the whole
            // life of the process. A failed read makes both values -1, which always ends in a -1
            // record.
            final long deltaCpuTime = cpuTime - mLastCpuTime.get();
            final long deltaProcessTime = processTime - mLastProcessTime.get();

            if (deltaCpuTime < 0 || deltaProcessTime <= 0) {
                return -1;
            }

            // CPU milliseconds over wall milliseconds. For example, 80 ms of CPU in a 100 ms
            // window gives 80%, which becomes 20% on 4 cores after the division below.
            double usagePercent = (deltaCpuTime * 1.0 / deltaProcessTime) * 100;
            if (mCpuCores < 1) {
                mCpuCores = getNumOfCpuCores();
            }
            usagePercent = mCpuCores > 1 ? usagePercent / mCpuCores : usagePercent;
            // Clamped to the range 0 to 100.
            return Math.max(0, Math.min(usagePercent, 100));
        } catch (Exception e) {
            Utils.log(MONITOR_TAG, "Error calculating relative CPU usage: " + e.getMessage());
            return -1;
        }
    }

    /*
        Calculate the overall average CPU usage, representing the average CPU usage
        since the application started.
    */
    private double calculateAvgCpuUsage(CpuTimeInfo cpuTimeInfo) {
        try {
            final long cpuTime = getCpuTimeSeconds(cpuTimeInfo);
            final long processTime = getProcessTimeMillis(cpuTimeInfo);
            if (cpuTime < 0 || processTime <= 0) {
                return -1;
            }

            // Simplified CPU usage calculation
            double usagePercent = (cpuTime * 1.0 / processTime) * 100;
            if (mCpuCores < 1) {
                mCpuCores = getNumOfCpuCores();
            }
            usagePercent = mCpuCores > 1 ? usagePercent / mCpuCores : usagePercent;
            return Math.max(0, Math.min(usagePercent, 100));
        } catch (Exception e) {
            Utils.log(MONITOR_TAG, "Error calculating average CPU usage: " + e.getMessage());
            return -1;
        }
    }

    private long getProcessTimeMillis(@Nullable CpuTimeInfo cpuTimeInfo) {
        if (cpuTimeInfo == null) {
            return -1;
        }
        if (mClockTicksPerSecond == 0) {
            mClockTicksPerSecond = getSystemClockTicks();
        }
        // Start ticks divided by ticks per second give milliseconds since boot, so the result is
        // the time the process has been alive. At 100 ticks/s, a start of 5000 ticks gives 50000
        // ms; at an elapsedRealtime of 80000 ms this returns 30000.
        return SystemClock.elapsedRealtime() -
                (long)((double)(cpuTimeInfo.startTime) / (double)mClockTicksPerSecond * 1000);
    }

    private long getCpuTimeSeconds(@Nullable CpuTimeInfo cpuTimeInfo) {
        if (cpuTimeInfo == null) {
            return -1;
        }
        if (mClockTicksPerSecond == 0) {
            mClockTicksPerSecond = getSystemClockTicks();
        }
        // Converts ticks to milliseconds despite the method name, so it matches
        // getProcessTimeMillis. For example, 250 ticks at 100 ticks/s give 2500 ms.
        return (long)((double)cpuTimeInfo.totalCpuTime / (double)mClockTicksPerSecond * 1000);
    }

    /*
        Read CPU time information for the current process:
        1. Total CPU time.
        2. Process start time.
     */
    private CpuTimeInfo readCpuTimeInfo() {
        try {
            final long ts1 = SystemClock.elapsedRealtimeNanos();
            if (mAppProcStatFile == null) {
                mAppProcStatFile = new RandomAccessFile(mStatFilePath,"r");
            }
            // The file stays open between samples. Rewinding rereads the current procfs contents
            // instead of hitting end of file.
            mAppProcStatFile.seek(0);
            final String statLine = mAppProcStatFile.readLine();
            final long ts2 = SystemClock.elapsedRealtimeNanos();
            if(statLine == null) {
                return null;
            }
            // Format: pid (comm) state ppid pgrp session tty_nr tpgid flags minflt cminflt majflt
            // cmajflt utime(14) stime(15) cutime cstime priority nice(20) num_threads itrealvalue
            // starttime(22) vsize rss(25) rlim startcode endcode startstack kstkesp kstkeip signal
            final String[] statFields = statLine.split("\\s+");
            // Index 21 is starttime, so at least 22 fields are needed.
            if(statFields.length < 22) {
                return null;
            }
            final long utimeTicks = Long.parseLong(statFields[13]); // user time, in clock ticks
            final long stimeTicks = Long.parseLong(statFields[14]); // kernel time, in clock ticks
            final long cutimeTicks = Long.parseLong(statFields[15]); // user time with child, in clock ticks
            final long cstimeTicks = Long.parseLong(statFields[16]); // kernel time with child, in clock ticks
            final long startTicks = Long.parseLong(statFields[21]);// after startup from boot time, in clock ticks
            // Child times only count children the process has already waited for.
            return new CpuTimeInfo(utimeTicks + stimeTicks + cutimeTicks + cstimeTicks, startTicks);
        } catch (Exception e) {
            Utils.log(MONITOR_TAG, "Error reading CPU time info: " + e.getMessage());
            return null;
        }
    }
}
