// Stand-in for Logan (com.dianping.logan), which no registry serves: only the members the app calls.
package com.dianping.logan;

/** Where Logan keeps its files, how large a day's file may grow and how long files are kept. */
public final class LoganConfig {
    final String cachePath;
    final String path;
    final long maxFile;
    final int day;
    final byte[] encryptKey16;
    final byte[] encryptIv16;

    private LoganConfig(Builder builder) {
        cachePath = builder.cachePath;
        path = builder.path;
        maxFile = builder.maxFile;
        day = builder.day;
        encryptKey16 = builder.encryptKey16;
        encryptIv16 = builder.encryptIv16;
    }

    public static final class Builder {
        private String cachePath;
        private String path;
        private long maxFile = 10L * 1024 * 1024;
        private int day = 7;
        private byte[] encryptKey16;
        private byte[] encryptIv16;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /** Bytes that one day's file may hold; records past it are dropped. */
        public Builder setMaxFile(long maxFile) {
            this.maxFile = maxFile;
            return this;
        }

        /** Days of files kept; older ones are removed at init. */
        public Builder setDay(int day) {
            this.day = day;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            this.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            this.encryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
