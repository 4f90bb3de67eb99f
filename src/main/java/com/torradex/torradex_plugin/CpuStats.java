/*
 * Reports the core count, fixed CPU details and live CPU usage for the current app process. The
 * core count is cached in a static field on first use. It tries sysconf first, then the possible
 * and present range files, then counts cpuN directories under sysfs, and falls back to 1. The spec
 * info and the usage monitor are lazy singletons: spec collection takes the clock tick rate from
 * the monitor, and the monitor's calculations call back into the core count and spec getters.
 * After startMonitoring, a FileObserver on the process's /proc directory reacts to stat changes by
 * turning CPU-time and process-age deltas into a core-normalized percentage, which is kept in a
 * ring buffer of 120 samples for queries and listeners.
 */
package com.torradex.torradex_plugin;

import android.os.Build;
import android.os.FileObserver;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Static state is shared across the whole process: sNumCores, sCpuUsageMonitor and sCpuSpecInfo
 * are each filled on first use and never cleared by this class.
 */
public class CpuStats {
    private static final String TAG = "Torradex.CpuStats";
    private static final String CPU_FILE_PATH_0 = "/sys/devices/system/cpu/";
    private static final String CPU_FILE_PATH_1 = "/sys/devices/system/cpu/possible";
    private static final String CPU_FILE_PATH_2 = "/sys/devices/system/cpu/present";
    /**
     * INVALID marks sNumCores as not yet computed and is also the failure result of each
     * core-count helper, so a source that reports 0 cores is treated the same as one that fails.
     */
    private static final int INVALID = 0;
    private static int sNumCores = INVALID;
    private static CpuUsageMonitor sCpuUsageMonitor;
    private static CpuSpecInfo sCpuSpecInfo;

    /**
     * Used by getCoresFromCPUFiles to count the per-core directories, such as cpu0 and cpu1, under
     * CPU_FILE_PATH_0.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Pattern.matches needs the whole name to match, so entries such as cpufreq and
            // cpuidle are rejected while cpu0 through cpu10 and above are accepted.
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    };

    /**
     * Gets the number of CPU cores available in the current device.
     */
    public static int getNumOfCpuCores() {
        // The value stored at the end is never 0, so after one completed call every later call
        // returns here without touching the system again.
        if (sNumCores != INVALID) {
            return sNumCores;
        }

        int cores = INVALID;
        try {
            // _SC_NPROCESSORS_CONF counts configured processors, including offline ones, and the
            // long result is narrowed to int.
            cores = (int) Os.sysconf(OsConstants._SC_NPROCESSORS_CONF);
            if (cores == INVALID) {
                // Each range file is read as "0-N" and yields N + 1, or INVALID when its first
                // line has any other shape.
                cores = getCoresFromFile(CPU_FILE_PATH_1);
            }
            if (cores == INVALID) {
                cores = getCoresFromFile(CPU_FILE_PATH_2);

            }
            if (cores == INVALID) {
                // Last resort: count the cpuN entries in sysfs.
                cores = getCoresFromCPUFiles();
            }
        } catch (java.lang.Exception e) {
            // Any exception in the chain discards partial results so that the default below
            // applies.
            cores = INVALID;
        }

        // Falling back to one core means callers never see 0, and it keeps INVALID from being
        // cached, which would force a rescan on every call.
        if (cores == INVALID) {
            cores = 1;
        }

        sNumCores = cores;
        return sNumCores;
    }

    /**
     * Gets the CPU usage monitor instance
     * @return CpuUsageMonitor instance
     */
    public static synchronized CpuUsageMonitor getCpuUsageMonitor() {
        // Both static getters lock the CpuStats class, so every caller shares one monitor bound to
        // this process.
        if (sCpuUsageMonitor == null) {
            sCpuUsageMonitor = new CpuUsageMonitor();
        }
        return sCpuUsageMonitor;
    }

    /**
     * Gets the CPU specification information (cached)
     * @return CpuSpecInfo instance with detailed CPU specifications
     */
    public static synchronized CpuSpecInfo getCpuSpecInfo() {
        // The spec is built once, so the core count and tick rate it holds are those seen at the
        // first call.
        if (sCpuSpecInfo == null) {
            sCpuSpecInfo = collectCpuSpecInfo();
        }
        return sCpuSpecInfo;
    }

    /**
     * Collects detailed CPU specification info. The clock tick rate comes from the CpuUsageMonitor.
     */
    private static CpuSpecInfo collectCpuSpecInfo() {
        // Any exception in the steps below yields a fixed fallback of 1 core and 100 ticks per
        // second, the same default tick rate the monitor uses.
        try {
            int numCores = getNumOfCpuCores();
            String architecture = System.getProperty("os.arch", "unknown");
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            // SUPPORTED_ABIS is ordered by preference, so element 0 is the preferred ABI, and an
            // empty array gives "unknown".
            String primaryAbi = supportedAbis.length > 0 ? supportedAbis[0] : "unknown";
            String cpuModel = getCpuModel();
            // Reading this creates the shared monitor if it does not exist yet. The CpuStats class
            // lock is already held here, and the same lock is taken again, which is allowed
            // because Java locks are reentrant. The value is the sysconf tick rate, for example
            // 100, not a processor frequency.
            long clockSpeedHz = getCpuUsageMonitor().mClockTicksPerSecond;

            Utils.log(TAG, String.format("CPU Spec - Cores: %d, Arch: %s, ABI: %s, Model: %s, HZ: %d",
                numCores, architecture, primaryAbi, cpuModel, clockSpeedHz));

            return new CpuSpecInfo(numCores, architecture, primaryAbi, supportedAbis, cpuModel, clockSpeedHz);
        } catch (Exception e) {
            Utils.log(TAG, "Error collecting CPU spec info: " + e.getMessage());
            return new CpuSpecInfo(1, "unknown", "unknown", new String[]{"unknown"}, "unknown", 100L);
        }
    }

    /**
     * Scans /proc/cpuinfo for the first line starting with model name, Processor or Hardware and
     * returns the trimmed text after its colon, so "model name\t: X" gives "X". If no such line
     * exists it joins Build.HARDWARE and Build.BOARD, and a read error gives "unknown".
     */
    private static String getCpuModel() {
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream("/proc/cpuinfo"),
                    StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Whichever key appears first in the file wins, so when entries repeat per core,
                // the first one is used.
                if (line.startsWith("model name") || line.startsWith("Processor")) {
                    String[] parts = line.split(":");
                    if (parts.length > 1) {
                        return parts[1].trim();
                    }
                } else if (line.startsWith("Hardware")) {
                    String[] parts = line.split(":");
                    if (parts.length > 1) {
                        return parts[1].trim();
                    }
                }
            }
            return Build.HARDWARE + " " + Build.BOARD;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * listFiles returns null when the directory cannot be listed, which maps to INVALID. An empty
     * listing gives 0, which equals INVALID too.
     */
    private static int getCoresFromCPUFiles() {
        File dir = new File(CPU_FILE_PATH_0);
        File[] files = dir.listFiles(CPU_FILTER);

        if (files == null) {
            return INVALID;
        } else {
            return files.length;
        }
    }

    /**
     * Reads only the first line of the file. "0-7" gives 8, while a lone "0" or a list such as
     * "0-3,5" fails the full-string match and returns INVALID, leaving the caller to try the next
     * source.
     */
    private static int getCoresFromFile(String file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // buf wraps is, so the finally block still closes the stream when readLine throws
            // before buf.close runs.
            BufferedReader buf = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String fileContents = buf.readLine();
            buf.close();
            // A number too large for int throws NumberFormatException, which is not an
            // IOException. It passes through to getNumOfCpuCores, whose catch turns it into
            // INVALID.
            if (fileContents != null && fileContents.matches("0-\\d+$")) {
                // The file lists cores as a range "0-N", meaning N + 1 cores
                return Integer.parseInt(fileContents.substring(2)) + 1;
            }
        } catch (IOException e) {
            Utils.log(TAG, "[getCoresFromFile] error! " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Utils.log(TAG, "[getCoresFromFile] error! " + e);
                }
            }
        }
        return INVALID;
    }

    /**
     * CPU specification information data class
     */
    public static class CpuSpecInfo {
        public final int numCores;
        public final String architecture;
        public final String primaryAbi;
        /**
         * Stored as given, without a copy; collectCpuSpecInfo passes Build.SUPPORTED_ABIS or a
         * one-element placeholder.
         */
        public final String[] supportedAbis;
        public final String cpuModel;
        /**
         * Holds the sysconf tick rate or the 100 fallback, the same divisor the monitor uses to
         * convert ticks to seconds.
         */
        public final long clockSpeedHz;

        public CpuSpecInfo(int numCores, String architecture, String primaryAbi, String[] supportedAbis, String cpuModel, long clockSpeedHz) {
            this.numCores = numCores;
            this.architecture = architecture;
            this.primaryAbi = primaryAbi;
            this.supportedAbis = supportedAbis;
            this.cpuModel = cpuModel;
            this.clockSpeedHz = clockSpeedHz;
        }

        @Override
        public String toString() {
            return String.format("CpuSpecInfo{cores=%d, arch=%s, abi=%s, model=%s, hz=%d}",
                numCores, architecture, primaryAbi, cpuModel, clockSpeedHz);
        }
    }

    /**
     * Real-time CPU usage monitor using event-driven FileObserver
     * Monitors /proc/[pid]/stat file changes to track process CPU usage
     */
    public static class CpuUsageMonitor {
        private static final String MONITOR_TAG = "Torradex.CpuUsageMonitor";
        /**
         * The ring buffer capacity counts samples, not seconds, because samples arrive on
         * stat-file events rather than on a timer.
         */
        private static final int MAX_HISTORY_SIZE = 120;

        /**
         * Non-null only while monitoring is active. startMonitoring and stopMonitoring use it as
         * their started flag under the monitor's lock.
         */
        private ProcStatFileObserver mFileObserver;
        /**
         * Raw tick baseline and its wall-clock time, set by initializeBaseline.
         */
        private final AtomicLong mLastCpuTime = new AtomicLong(0);
        private final AtomicLong mLastSampleTime = new AtomicLong(0);
        /**
         * Becomes true once a baseline exists, from initializeBaseline or from the first stat
         * event; until then onStatFileChanged records no usage.
         */
        private final AtomicBoolean mInitialized = new AtomicBoolean(false);

        /**
         * Baseline for the next delta: cumulative CPU seconds and process age in seconds as of the
         * last successful read. Both are advanced after every event whose reads succeed.
         */
        private volatile double mLastCpuTimeSeconds = 0.0;
        private volatile double mLastProcessTimeSeconds = 0.0;
        private volatile double mCurrentUsage = 0.0;
        private volatile double mPeakUsage = 0.0;
        /**
         * The running sum and count cover every sample since the last reset, so mSampleCount keeps
         * growing past the 120 kept in history.
         */
        private volatile double mTotalUsage = 0.0;
        private volatile int mSampleCount = 0;

        private final double[] mUsageHistory = new double[MAX_HISTORY_SIZE];
        /**
         * Points at the slot the next sample will fill, so the newest sample sits at
         * (mHistoryIndex - 1 + 120) % 120.
         */
        private volatile int mHistoryIndex = 0;

        /**
         * Copied into a local before use in onStatFileChanged, so a listener replaced at the same
         * moment is either called once or not at all.
         */
        private CpuUsageListener mListener;

        private final int mPid;
        private final String mStatFilePath;
        /**
         * Converts /proc tick counts to seconds; CpuStats.collectCpuSpecInfo also reads it
         * directly.
         */
        private final long mClockTicksPerSecond;

        public CpuUsageMonitor() {
            mPid = android.os.Process.myPid();
            mStatFilePath = "/proc/" + mPid + "/stat";
            mClockTicksPerSecond = getSystemClockTicksPerSecond();
            Utils.log(MONITOR_TAG, "CpuUsageMonitor initialized for PID: " + mPid + ", HZ: " + mClockTicksPerSecond);
        }

        /**
         * Gets the system clock ticks per second using sysconf(_SC_CLK_TCK)
         */
        private long getSystemClockTicksPerSecond() {
            // _SC_CLK_TCK is the unit of the utime, stime and starttime fields in /proc/pid/stat,
            // so every tick-to-seconds conversion depends on it.
            long hz = Os.sysconf(OsConstants._SC_CLK_TCK);
            if (hz > 0) {
                Utils.log(MONITOR_TAG, "Got HZ from sysconf(_SC_CLK_TCK): " + hz);
                return hz;
            }
            // Default fallback
            return 100L;
        }

        /**
         * Calling this again while started does nothing. The baseline is taken before watching
         * starts so the first event measures from now. Exceptions are only logged, so callers
         * cannot tell from the call whether monitoring began.
         */
        public synchronized void startMonitoring() {
            if (mFileObserver != null) {
                Utils.log(MONITOR_TAG, "CPU monitoring already started");
                return;
            }

            try {
                initializeBaseline();

                // Watch the parent directory /proc/[pid]; events are filtered for "stat"
                String parentDir = "/proc/" + mPid;
                mFileObserver = new ProcStatFileObserver(parentDir);
                mFileObserver.startWatching();

                Utils.log(MONITOR_TAG, "CPU monitoring started successfully");
            } catch (Exception e) {
                Utils.log(MONITOR_TAG, "Failed to start CPU monitoring: " + e.getMessage());
            }
        }

        /**
         * Baseline and statistics are kept, so a later startMonitoring takes a fresh baseline but
         * keeps adding to the existing history.
         */
        public synchronized void stopMonitoring() {
            if (mFileObserver != null) {
                mFileObserver.stopWatching();
                mFileObserver = null;
                Utils.log(MONITOR_TAG, "CPU monitoring stopped");
            }
        }

        /**
         * If the stat file cannot be read, nothing changes and mInitialized keeps its value, so on
         * a first start the first event sets the baseline instead.
         */
        private void initializeBaseline() {
            long cpuTime = readCpuTime();
            if (cpuTime >= 0) {
                mLastCpuTime.set(cpuTime);
                mLastSampleTime.set(SystemClock.elapsedRealtime());
                // Example: 250 ticks at 100 ticks per second gives 2.5 seconds.
                mLastCpuTimeSeconds = (double) cpuTime / (double) mClockTicksPerSecond;
                mLastProcessTimeSeconds = getProcessTimeSeconds();
                mInitialized.set(true);
                Utils.log(MONITOR_TAG, "Baseline initialized - CPU time: " + cpuTime);
            }
        }

        /**
         * Non-static so that events reach the enclosing monitor's onStatFileChanged.
         */
        private class ProcStatFileObserver extends FileObserver {
            private static final int EVENTS = FileObserver.MODIFY | FileObserver.CLOSE_WRITE;

            public ProcStatFileObserver(String path) {
                super(path, EVENTS);
            }

            @Override
            public void onEvent(int event, String path) {
                // Only react to stat file events
                if (path == null || !path.equals("stat")) {
                    return;
                }
                // Either bit counts as a change, and an event carrying both still triggers only
                // one sample.
                if ((event & FileObserver.MODIFY) != 0 || (event & FileObserver.CLOSE_WRITE) != 0) {
                    onStatFileChanged();
                }
            }
        }

        /**
         * Runs on the FileObserver's event thread. Reads the stat file once for each time value,
         * then turns the change since the previous event into one usage sample.
         */
        private void onStatFileChanged() {
            try {
                double currentCpuTimeSeconds = getCpuTimeSeconds();
                double currentProcessTimeSeconds = getProcessTimeSeconds();

                // Negative values are the -1 failure markers from the readers. The baseline is
                // left unchanged, so the next event covers both intervals.
                if (currentCpuTimeSeconds < 0 || currentProcessTimeSeconds < 0) {
                    Utils.log(MONITOR_TAG, "Failed to read CPU or process time");
                    return;
                }

                // This branch runs only when initializeBaseline could not read the stat file.
                // After a successful baseline the seconds fields hold the baseline values, so the
                // first sample spans from the start of monitoring.
                if (!mInitialized.get()) {
                    mLastCpuTimeSeconds = currentCpuTimeSeconds;
                    mLastProcessTimeSeconds = currentProcessTimeSeconds;
                    mInitialized.set(true);
                    Utils.log(MONITOR_TAG, "Lyft-style CPU monitoring initialized");
                    return;
                }

                // Returns -1 when no process time has passed or CPU time went backwards; no sample
                // is kept then, but the baseline still moves forward below.
                double usage = calculateRelativeAverageCpuUsage(currentCpuTimeSeconds, currentProcessTimeSeconds);

                if (usage >= 0) {
                    updateUsageStatistics(usage);

                    // These deltas use the baseline before it is advanced below, so they match the
                    // inputs to the usage figure.
                    Utils.log(MONITOR_TAG, String.format("Relative Avg CPU Usage: %.2f%% (cpuDelta=%.3fs, processDelta=%.3fs, HZ=%d)",
                        usage,
                        currentCpuTimeSeconds - mLastCpuTimeSeconds,
                        currentProcessTimeSeconds - mLastProcessTimeSeconds,
                        mClockTicksPerSecond));

                    CpuUsageListener listener = mListener;
                    if (listener != null) {
                        // getUsageStatistics reads the stat file again for the lifetime average,
                        // so each callback costs further file reads.
                        listener.onCpuUsageChanged(usage, getUsageStatistics());
                    }
                }

                // The baseline is advanced whether or not a sample was kept, so each sample covers
                // only the span since the previous event.
                mLastCpuTimeSeconds = currentCpuTimeSeconds;
                mLastProcessTimeSeconds = currentProcessTimeSeconds;

            } catch (Exception e) {
                Utils.log(MONITOR_TAG, "Error processing stat file change: " + e.getMessage());
            }
        }

        /**
         * Example: CPU time rose 0.6 s while the process aged 2.0 s, which gives 30%; on 4 cores
         * that becomes 7.5%. A result of -1 tells the caller to keep no sample.
         */
        private double calculateRelativeAverageCpuUsage(double currentCpuTimeSeconds, double currentProcessTimeSeconds) {
            try {
                double cpuTimeDelta = currentCpuTimeSeconds - mLastCpuTimeSeconds;
                double processTimeDelta = currentProcessTimeSeconds - mLastProcessTimeSeconds;

                // A zero process-time delta is excluded to avoid dividing by zero, as happens when
                // two events arrive within the same millisecond.
                if (cpuTimeDelta < 0 || processTimeDelta <= 0) return -1.0;

                double averageUsage = (cpuTimeDelta / processTimeDelta) * 100.0;
                int numCores = getNumOfCpuCores();

                // Normalize to single-core equivalent if multi-core
                double normalizedUsage = numCores > 1 ? averageUsage / numCores : averageUsage;

                // Clamped to 0..100, so peak and averages stay on that scale.
                return Math.max(0.0, Math.min(normalizedUsage, 100.0));
            } catch (Exception e) {
                Utils.log(MONITOR_TAG, "Error calculating relative CPU usage: " + e.getMessage());
                return -1.0;
            }
        }

        /**
         * Uses the same formula over the whole process lifetime, reading the stat file directly
         * and ignoring the baseline and history. Example: 12 s of CPU over 120 s of life on 2
         * cores gives 5%.
         */
        public double calculateAverageCpuUsage() {
            try {
                double cpuTimeSeconds = getCpuTimeSeconds();
                double processTimeSeconds = getProcessTimeSeconds();

                if (cpuTimeSeconds < 0 || processTimeSeconds <= 0) return -1.0;

                double averageUsage = (cpuTimeSeconds / processTimeSeconds) * 100.0;
                int numCores = getNumOfCpuCores();

                // Normalize to single-core equivalent if multi-core
                double normalizedUsage = numCores > 1 ? averageUsage / numCores : averageUsage;

                return Math.max(0.0, Math.min(normalizedUsage, 100.0));
            } catch (Exception e) {
                Utils.log(MONITOR_TAG, "Error calculating average CPU usage: " + e.getMessage());
                return -1.0;
            }
        }

        /**
         * Raw ticks from one read of the stat line. totalCpuTime sums user and system time for the
         * process and its waited-for children.
         */
        private static class CpuTimeInfo {
            final long totalCpuTime;
            final long startTime;

            CpuTimeInfo(long totalCpuTime, long startTime) {
                this.totalCpuTime = totalCpuTime;
                this.startTime = startTime;
            }
        }

        /**
         * Returns null on an empty file, a short line or any parse failure. The fixed field
         * indices hold only while the parenthesized command name in the second field contains no
         * spaces.
         */
        private CpuTimeInfo readCpuTimeInfo() {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                        new FileInputStream(mStatFilePath),
                        StandardCharsets.UTF_8))) {

                String line = reader.readLine();
                if (line == null) return null;

                String[] parts = line.split("\\s+");
                // Need at least 22 fields to get starttime (index 21)
                if (parts.length < 22) return null;

                // Indices 13 to 16 are the 14th to 17th fields of the line, all counted in clock
                // ticks.
                long utime = Long.parseLong(parts[13]);
                long stime = Long.parseLong(parts[14]);
                long cutime = Long.parseLong(parts[15]);
                long cstime = Long.parseLong(parts[16]);
                // starttime is in clock ticks since boot
                long starttime = Long.parseLong(parts[21]);

                // Example: 120 + 40 + 0 + 0 gives 160 ticks, which is 1.6 s at 100 ticks per
                // second.
                return new CpuTimeInfo(utime + stime + cutime + cstime, starttime);
            } catch (Exception e) {
                Utils.log(MONITOR_TAG, "Error reading CPU time info: " + e.getMessage());
                return null;
            }
        }

        private long readCpuTime() {
            CpuTimeInfo info = readCpuTimeInfo();
            return info != null ? info.totalCpuTime : -1L;
        }

        /**
         * elapsedRealtime counts milliseconds since boot, matching the boot-relative starttime it
         * is compared with.
         */
        private double getUptimeSeconds() {
            return SystemClock.elapsedRealtime() / 1000.0;
        }

        /**
         * Example: a starttime of 5000 ticks at 100 per second is 50 s after boot; with 170 s of
         * uptime the process is 120 s old.
         */
        private double getProcessTimeSeconds() {
            CpuTimeInfo info = readCpuTimeInfo();
            if (info == null) return -1.0;
            double processStartTimeSeconds = (double) info.startTime / (double) mClockTicksPerSecond;
            double uptimeSeconds = getUptimeSeconds();
            return uptimeSeconds - processStartTimeSeconds;
        }

        private double getCpuTimeSeconds() {
            CpuTimeInfo info = readCpuTimeInfo();
            return info != null ? ((double) info.totalCpuTime / (double) mClockTicksPerSecond) : -1.0;
        }

        /**
         * Synchronized with the history readers so they never see the buffer and index out of
         * step. Example: with mHistoryIndex at 119 the sample fills slot 119 and the index wraps
         * to 0.
         */
        private synchronized void updateUsageStatistics(double usage) {
            mCurrentUsage = usage;
            if (usage > mPeakUsage) mPeakUsage = usage;

            mUsageHistory[mHistoryIndex] = usage;
            mHistoryIndex = (mHistoryIndex + 1) % MAX_HISTORY_SIZE;

            mTotalUsage += usage;
            mSampleCount++;
        }

        public double getCurrentUsage() { return mCurrentUsage; }

        /**
         * Mean of every sample since the last reset, not limited to the 120 kept in history; 0
         * when there are none.
         */
        public double getAverageUsage() {
            return mSampleCount > 0 ? mTotalUsage / mSampleCount : 0.0;
        }

        public double getPeakUsage() { return mPeakUsage; }
        public int getSampleCount() { return mSampleCount; }

        /**
         * Walks backwards from the newest slot. Example: with mHistoryIndex at 2 and 5 of 10
         * samples requested, it reads slots 1, 0, 119, 118 and 117. Requests larger than the
         * recorded or kept samples average only what exists.
         */
        public synchronized double getRecentAverageUsage(int sampleCount) {
            if (mSampleCount == 0) return 0.0;
            int samplesToUse = Math.min(sampleCount, Math.min(mSampleCount, MAX_HISTORY_SIZE));
            double sum = 0.0;
            for (int i = 0; i < samplesToUse; i++) {
                int index = (mHistoryIndex - 1 - i + MAX_HISTORY_SIZE) % MAX_HISTORY_SIZE;
                sum += mUsageHistory[index];
            }
            return sum / samplesToUse;
        }

        /**
         * Newest first. The size is the smallest of count, samples recorded and 120, and a count
         * of zero or less gives an empty list.
         */
        public synchronized List<Double> getUsageHistory(int count) {
            List<Double> history = new ArrayList<>();
            int samplesToReturn = Math.min(count, Math.min(mSampleCount, MAX_HISTORY_SIZE));

            for (int i = 0; i < samplesToReturn; i++) {
                int index = (mHistoryIndex - 1 - i + MAX_HISTORY_SIZE) % MAX_HISTORY_SIZE;
                history.add(mUsageHistory[index]);
            }
            return history;
        }

        /**
         * Combines the running fields with a fresh lifetime average, which re-reads the stat file,
         * and the cached spec, which takes the CpuStats class lock.
         */
        public CpuUsageStatistics getUsageStatistics() {
            double totalAverageUsage = calculateAverageCpuUsage();
            CpuSpecInfo cpuSpec = CpuStats.getCpuSpecInfo();

            return new CpuUsageStatistics(
                mCurrentUsage,
                getAverageUsage(),
                mPeakUsage,
                getRecentAverageUsage(10),
                getRecentAverageUsage(60),
                mSampleCount,
                totalAverageUsage,
                cpuSpec
            );
        }

        /**
         * Old buffer values stay in place, but readers cap their count by mSampleCount, so those
         * values are not read again before being overwritten. The usage baseline is left as is.
         */
        public synchronized void resetStatistics() {
            mCurrentUsage = 0.0;
            mPeakUsage = 0.0;
            mTotalUsage = 0.0;
            mSampleCount = 0;
            mHistoryIndex = 0;
            Utils.log(MONITOR_TAG, "CPU statistics reset");
        }

        /**
         * Only one listener is held: a new one replaces the old, and null stops callbacks.
         */
        public void setCpuUsageListener(CpuUsageListener listener) {
            mListener = listener;
        }

        /**
         * True only when each of the newest consecutiveSamples values is strictly above threshold,
         * and the first value at or below it returns false. Example: with threshold 80 and
         * newest-first values 85, 90 and 79, asking for 3 gives false.
         */
        public boolean isAbnormalUsage(double threshold, int consecutiveSamples) {
            if (mSampleCount < consecutiveSamples) return false;

            synchronized (this) {
                int count = 0;
                for (int i = 0; i < consecutiveSamples; i++) {
                    int index = (mHistoryIndex - 1 - i + MAX_HISTORY_SIZE) % MAX_HISTORY_SIZE;
                    if (mUsageHistory[index] > threshold) {
                        count++;
                    } else {
                        return false;
                    }
                }
                return count >= consecutiveSamples;
            }
        }
    }

    /**
     * CPU usage statistics data class
     */
    public static class CpuUsageStatistics {
        /**
         * Percentages follow the monitor's scale, normalized across cores and clamped to 0..100.
         * totalAverageUsage is -1 when the lifetime read fails.
         */
        public final double currentUsage;
        public final double averageUsage;
        public final double peakUsage;
        /**
         * Means over the last 10 and 60 samples, not over seconds.
         */
        public final double recent10Average;
        public final double recent60Average;
        public final int sampleCount;
        public final double totalAverageUsage;
        public final CpuSpecInfo cpuSpec;

        public CpuUsageStatistics(double currentUsage, double averageUsage, double peakUsage,
                                double recent10Average, double recent60Average, int sampleCount, double totalAverageUsage, CpuSpecInfo cpuSpec) {
            this.currentUsage = currentUsage;
            this.averageUsage = averageUsage;
            this.peakUsage = peakUsage;
            this.recent10Average = recent10Average;
            this.recent60Average = recent60Average;
            this.sampleCount = sampleCount;
            this.totalAverageUsage = totalAverageUsage;
            this.cpuSpec = cpuSpec;
        }

        /**
         * Dereferences cpuSpec; the monitor always passes one from getCpuSpecInfo, which returns a
         * non-null object on every path.
         */
        @Override
        public String toString() {
            return String.format(
                "CpuUsageStatistics{current=%.2f%%, avg=%.2f%%, peak=%.2f%%, recent10=%.2f%%, recent60=%.2f%%, samples=%d, totalAvg=%.2f%%, cores=%d, arch=%s}",
                currentUsage, averageUsage, peakUsage, recent10Average, recent60Average, sampleCount, totalAverageUsage, cpuSpec.numCores, cpuSpec.architecture
            );
        }
    }

    /**
     * Listener interface for CPU usage updates
     */
    public interface CpuUsageListener {
        /**
         * Called from the FileObserver's event thread once for each kept sample, not on the thread
         * that registered the listener.
         */
        void onCpuUsageChanged(double usage, CpuUsageStatistics stats);
    }
}
