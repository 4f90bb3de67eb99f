package cn.peldevo.tools.identifier;

import android.graphics.RenderNode;
import android.telephony.SubscriptionInfo;

import com.google.android.material.appbar.AppBarLayout;

import dalvik.system.DelegateLastClassLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Each method wraps one platform call that is newer than the oldest API levels, so callers must
 * check the device API level first.
 */
public final class b$$ExternalSyntheticApiModelOutline0 {
    public static void m() {
    }

    public static RenderNode m(String str) {
        return new RenderNode(str);
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static boolean m(SubscriptionInfo subscriptionInfo) {
        return subscriptionInfo.isOpportunistic();
    }

    public static boolean m$1(SubscriptionInfo subscriptionInfo) {
        return subscriptionInfo.isEmbedded();
    }

    public static int m$2(SubscriptionInfo subscriptionInfo) {
        return subscriptionInfo.getCarrierId();
    }

    /**
     * The returned loader looks up classes in its own path before asking the parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * The cls argument must be a BasicFileAttributes type; a missing or unreadable file throws
     * IOException.
     */
    public static BasicFileAttributes m(Path path, Class cls, LinkOption[] linkOptionArr) throws IOException {
        return Files.readAttributes(path, cls, linkOptionArr);
    }
}
