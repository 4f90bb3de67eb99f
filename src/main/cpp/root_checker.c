/*
 * libroot_checker: NativeSecurity.isRooted() (com.seltarel.torradex.security), an instance method of
 * a Kotlin object. Reports a rooted device when a su or Magisk binary stands in one of the
 * directories where rooting tools put them.
 */
#include <jni.h>
#include <stddef.h>
#include <stdio.h>
#include <sys/stat.h>

static const char *const kSearchPaths[] = {
    "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
    "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
    "/system/xbin/", "/cache/", "/data/", "/dev/", "/debug_ramdisk/",
};

static const char *const kBinaryNames[] = {
    "su", "Superuser", "superuser", "magisk", "magiskpolicy", "magisk32", "magisk64", "magiskhide",
    "magiskinit",
};

JNIEXPORT jboolean JNICALL
Java_com_seltarel_torradex_security_NativeSecurity_isRooted(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    char path[256];
    struct stat info;
    for (size_t i = 0; i < sizeof(kSearchPaths) / sizeof(kSearchPaths[0]); i++) {
        for (size_t j = 0; j < sizeof(kBinaryNames) / sizeof(kBinaryNames[0]); j++) {
            snprintf(path, sizeof(path), "%s%s", kSearchPaths[i], kBinaryNames[j]);
            if (stat(path, &info) == 0) {
                return JNI_TRUE;
            }
        }
    }
    return JNI_FALSE;
}
