/*
 * Gathers memory figures for the app and the device, all returned in kilobytes: page counts parsed
 * from a /proc statm file, Java and native heap use, and device totals from ActivityManager. Total
 * memory, the low-memory threshold and the memory class are read together by getTotalMemory and
 * kept in static fields, where zero means not yet loaded. getMemoryClass and getLowMemoryThreshold
 * call getTotalMemory to fill that cache, while available memory and the low-memory flag are
 * queried fresh on each call.
 */
package com.torradex.torradex_plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MemoryStats {
    private static final long KB = 1024;
    private static final long MB = 1048576;

    private static final String TAG = "Torradex.MemoryStats";
    /**
     * Cached values: the two longs are in bytes and the memory class is in MB.
     */
    private static long sTotalMemory = 0;
    private static long sLowMemoryThreshold = 0;
    private static int sMemoryClass = 0;

    /**
     * One statm sample, with sizes in KB and the timestamp in epoch milliseconds.
     */
    public static class StatmInfo {
        public long virtualMemory;    // vsize (total virtual memory)
        public long rssMemory;        // rss (resident set size)
        public long sharedMemory;     // shared
        public long textMemory;       // text (code size)
        public long dataMemory;       // data (data + stack)
        public long timestamp;        // 时间戳
    }

    private static long getPageSize() {
        return Os.sysconf(OsConstants._SC_PAGE_SIZE);
    }

    /**
     * Returns null if the file can't be read, is empty, or has fewer than six fields, and also if
     * any field is not numeric, because a parse error lands in the catch block.
     */
    public static StatmInfo getStatmInfo() {
        BufferedReader reader = null;
        try {
            String filePath = "/proc/" + DeviceUtil.getAppId() + "/statm";
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            String line = reader.readLine();

            if (line != null && !line.trim().isEmpty()) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 6) {
                    // Each page count becomes KB as pages × page size / 1024; with 4096-byte
                    // pages, an rss of 25000 pages gives 25000 × 4096 / 1024 = 100000 KB.
                    long pageSize = getPageSize();
                    StatmInfo statmInfo = new StatmInfo();

                    // 按照statm文件的标准格式解析，转换为KB
                    statmInfo.virtualMemory = (Long.parseLong(parts[0]) * pageSize) / 1024;  // vsize (VmSize) - 虚拟内存总量
                    statmInfo.rssMemory = (Long.parseLong(parts[1]) * pageSize) / 1024;     // rss (VmRSS) - 常驻内存大小
                    statmInfo.sharedMemory = (Long.parseLong(parts[2]) * pageSize) / 1024;  // shared - 共享内存大小
                    statmInfo.textMemory = (Long.parseLong(parts[3]) * pageSize) / 1024;    // text - 代码段大小
                    // parts[4] (lib) is not used
                    statmInfo.dataMemory = (Long.parseLong(parts[5]) * pageSize) / 1024;    // data - 数据段大小

                    statmInfo.timestamp = System.currentTimeMillis();
                    return statmInfo;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and falls through to the null return, and the finally block
            // still closes the reader.
            Utils.log(TAG, "getStatmInfo failed for pid " + DeviceUtil.getAppId() + ": " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Utils.log(TAG, "Failed to close reader: " + e.getMessage());
                }
            }
        }
        return null;
    }
    private static Debug.MemoryInfo getMemoryInfo() {
        Debug.MemoryInfo meminfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(meminfo);
        return meminfo;
    }

    /**
     * Java heap in use: the memory the runtime has claimed, minus the part of it that is still
     * free.
     */
    public static long getDalvikHeap() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / KB;
    }

    public static long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize() / KB;
    }

    public static long getMemoryClass(Context context) {
        long memoryClass;
        if (sMemoryClass != 0) {
            memoryClass = sMemoryClass;
        } else {
            // getTotalMemory also fills sMemoryClass
            getTotalMemory(context);
            memoryClass = sMemoryClass;
        }
        // Converts MB to KB, so a class of 256 gives 262144.
        return memoryClass * KB;
    }

    public static long getTotalMemory(Context context) {
        if (sTotalMemory != 0) {
            return sTotalMemory / KB;
        }
        long start = System.currentTimeMillis();
        // get total memory
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);

        sTotalMemory = memInfo.totalMem;
        sLowMemoryThreshold = memInfo.threshold;
        long memory = Runtime.getRuntime().maxMemory();
        // maxMemory reports Long.MAX_VALUE when the heap has no limit, so the class then comes
        // from ActivityManager; otherwise it is the limit in whole MB, e.g. 268435456 / 1048576 =
        // 256.
        if (memory == Long.MAX_VALUE) {
            sMemoryClass = am.getMemoryClass();
        } else {
            sMemoryClass = (int) (memory / MB);
        }

        Utils.log(TAG, "getTotalMemory cost:" + (System.currentTimeMillis() - start)
                + ", total_mem:" + sTotalMemory + ", LowMemoryThresold:" + sLowMemoryThreshold + ", Memory Class:" + sMemoryClass);
        return sTotalMemory / KB;
    }

    /**
     * Not cached, since available memory changes between calls.
     */
    public static long getAvailMem(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        return memInfo.availMem / KB;
    }

    public static long getLowMemoryThreshold(Context context) {
        if (0L != sLowMemoryThreshold) {
            return sLowMemoryThreshold / KB;
        }
        getTotalMemory(context);
        return sLowMemoryThreshold / KB;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        return memInfo.lowMemory;
    }
}
