package cn.peldevo.tools.identifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.TextUtils;

import cn.peldevo.commons.CSCenter;
import cn.peldevo.commons.FeatureSwitch;
import cn.peldevo.commons.StringDecoder;
import cn.peldevo.commons.looper.LooperHolder;
import cn.peldevo.tools.FlyLog;
import cn.peldevo.tools.utils.DH;
import cn.peldevo.tools.utils.ReflectHelper;
import cn.peldevo.tools.utils.SourceFilter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取设备信息类
 */
public class DeviceInfo {
	private ConcurrentHashMap<String, Object> objectCache;
	private ConcurrentHashMap<String, Integer> intCache;
	private ConcurrentHashMap<String, Long> longCache;
	private PackageManager packageManager;
	private Context context;
	private Object cachedService;

	private static DeviceInfo instance;
	
	/**
	 * Lazy singleton. The context from the first call is kept for the life of the process, and
	 * contexts passed later are ignored.
	 */
	public static DeviceInfo getInstance(Context context) {
		if(instance == null) {
			synchronized(DeviceInfo.class) {
				if(instance == null) {
					instance = new DeviceInfo(context);
				}
			}
		}
		return instance;
	}
	
	private DeviceInfo(Context context) {
		this.context = context;

		objectCache = new ConcurrentHashMap<String, Object>();
		intCache = new ConcurrentHashMap<String, Integer>();
		longCache = new ConcurrentHashMap<String, Long>();
		FlyLog.getInstance().d("[DH] def syi loaded");
	}
	
	/**
	 * 读取属性值
	 * @param key key
	 * @return 属性值
	 */
	public String getProperty(String key) {
		// Falls back to an empty string when nothing is read.
		return getProperty(key, "");
	}
	
	/**
	 * 读取属性值
	 * @param key key
	 * @param def 默认值
	 * @return 属性值
	 */
	public String getProperty(String key, String def) {
		Class<?> targetClass = ReflectHelper.importClassNoThrow(StringDecoder.decode("027deQdcdjdkdidcdldkfidlelecfi!ifCdfgldjdkXjfCdjWiAdiSfLfi"),
				null);
		// A failed class load or call yields null, so def is returned. Non-null results of any
		// type pass through String.valueOf.
		Object obj = ReflectHelper.invokeStaticMethodNoThrow(targetClass, StringDecoder.decode("003:ej.fi"), def, key);
		return obj != null ? String.valueOf(obj) : def;
	}

	/**
	 * 取网络网卡
	 * @return 网络网卡
	 */
	public Enumeration<NetworkInterface> getNetworkInterfaces() {
		// Returns null on any failure, so callers must null-check instead of catching.
		Enumeration<NetworkInterface> netEnumeration = null;
		try {
			netEnumeration = NetworkInterface.getNetworkInterfaces();
		} catch (Throwable t) {
			FlyLog.getInstance().w(t);
		}
		return netEnumeration;
	}
	
	/**
	 * 查询匹配此Intent的组件
	 * @param intent 意图
	 * @param flags 内容过滤
	 * @return 匹配的组件信息集合
	 */
	public List<ResolveInfo> queryIntent(Intent intent, int flags) {
		List<ResolveInfo> list = null;
		// When package queries are switched off, this returns null, not an empty list.
		if(FeatureSwitch.allowPackageQuery()) {
			PackageManager pm = context.getPackageManager();
			list = ReflectHelper.invokeInstanceMethod(pm
					, StringDecoder.decode("0191dedgOf djecee.eifei6el:f@djdddiMcfUfi"), new Object[] {intent, flags}
					, new Class[] {Intent.class, int.class}, null);
		}
		return list;
	}
	
	/**
	 * 查询匹配此Intent的组件
	 * @param intent 意图
	 * @param flags 内容过滤
	 * @return 匹配的组件信息
	 */
	public ResolveInfo resolveIntent(Intent intent, int flags) {
		ResolveInfo info = null;
		if(FeatureSwitch.allowPackageQuery()) {
			PackageManager pm = context.getPackageManager();
			info = ReflectHelper.invokeInstanceMethod(pm
					, StringDecoder.decode("015^dj0fAfidk?g!dd(fPfd?ci1didddi_i8ec"), new Object[] {intent, flags}
					, new Class[] {Intent.class, int.class}, null);
		}
		return info;
	}
	
	/**
	 * 读取包信息
	 * @param packageName 包名
	 * @param flags flags
	 * @param direct 直接查询，不做其他检查
	 * @return 查询结果
	 * @throws Throwable
	 */
	public Object queryPackage(String packageName, int flags, boolean direct) throws Throwable {
		// Fetched once and reused, and shared with getApplicationInfo.
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		// A direct query skips both the feature switch and the own-package check.
		if (direct) {
			return DH.SyncMtd.invokeInstanceMethod(packageManager
					, StringDecoder.decode("014Eej:fiSglQdcEehDdEej1f[ee)e_efdk"), new Object[] {packageName, flags}
					, new Class<?>[] {String.class, int.class});
		} else {
			// packageName must be non-null here. The app's own package is always allowed, even
			// when the switch is off.
			boolean need = packageName.equals(DH.SyncMtd.getPackageName());
			if (need || FeatureSwitch.allowPackageQuery()) {
				Object na = null;
				// Other packages on API levels above 25 try the remote service first and fall back
				// to the package manager only when it returns null.
				if (!need && DH.SyncMtd.getOSVersionIntForFly() > 25) {
					na = ShellCommandRunner.callRemoteService(context, packageName, flags);
					if(na == null) {
						na = DH.SyncMtd.invokeInstanceMethod(packageManager
								, StringDecoder.decode("014Kej;fi:gl0dc$ehVd'ej<fDee]e@efdk"), new Object[] {packageName, flags}, new Class<?>[] {String.class, int.class});
					}
				} else {
					na = DH.SyncMtd.invokeInstanceMethod(packageManager
							, StringDecoder.decode("0141ej1fi gl:dc*eh9dVejCfCeeAe-efdk"), new Object[] {packageName, flags}, new Class<?>[] {String.class, int.class});
				}
				return na;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * 注册更新回调
	 * @param source source
	 * @param interval 间隔
	 * @param threshold 阈值
	 * @param listener 监听
	 */
	public void requestUpdates(String source, long interval, float threshold, Object listener) {
		// Does nothing when the switch is off, the source is rejected or the service is missing.
		// Errors are logged, not thrown. Callbacks arrive on the LooperHolder looper.
		if (FeatureSwitch.allowUpdateRequest()) {
			try {
				if(SourceFilter.getInstance().accept(source)) {
					Object service = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("008gKdkEcdiKdidk<e"));
					Class<?> listenerClass = Class.forName(
							StringDecoder.decode("033deGdcdjdkdidcdlUgAdkOcdi3didk?e%dlfedkFcdi[didk@eWfedifi^ifefRdj")
					);
					if(service != null) {
						ReflectHelper.invokeInstanceMethod(service
								, StringDecoder.decode("022NdjXfBdedg!fZfi]iJfedk.cdi@didkFeFek%jRdcHdif2fi")
								, new Object[] {source, interval, threshold, listener
											, LooperHolder.getInstance().getLooper()}
								, new Class<?>[] {String.class, long.class, float.class
												, listenerClass, Looper.class});
					}
				}
			} catch (Throwable t) {
				FlyLog.getInstance().w(t);
			}
		}
	}
	
	/**
	 * 从系统服务读取数据
	 * @param source source
	 * @return 读取到的数据
	 */
	public Object queryService(String source) {
		Object find = null;
		// Returns null when the switch is off, the source is rejected or the service is missing.
		if (FeatureSwitch.allowServiceQuery()) {
			if(SourceFilter.getInstance().accept(source)) {
				Object service = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("008gKdkRcdi+didkIe"));
				if (service != null) {
					find = ReflectHelper.invokeInstanceMethodNoThrow(service
							, StringDecoder.decode("0207ej:fiTfe:d6fiGiAic,e]dkfg*e8fedk0cdiNdidkZe")
							, null
							, source);
				}
			}
		}
		return find;
	}
	
	/**
	 * 取网络类型
	 * @return 网络类型
	 */
	public int getNetworkType2() {
		SettingsAccess settingsAccess = SettingsAccess.getInstance(context);
		// Returns -1 when the check fails. When phone-state data is disabled, the value comes from
		// CSCenter and the service is never touched.
		if (settingsAccess.getChecker()
				.check(StringDecoder.decode("035de=dcdjdkdidcdlJjfWdjdfdififididkZeSdlgjgifdfldhglfkgheggidhelfcfdfcgi"))) {
			if(CSCenter.getInstance().isPhoneStateDataEnable()) {
				if(cachedService == null) {
					// Fetched once and shared with getNetworkTypeChecked.
					cachedService = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("005jhPdk'ef"));
				}
				// -1 is returned when the reflective call fails.
				return ReflectHelper.invokeInstanceMethodNoThrow(cachedService
						, StringDecoder.decode("014Jej)fi eg fi)fgdkdjehfcecDjf")
						, -1);
			} else {
				return CSCenter.getInstance().getNetworkType();
			}
		}
		return -1;
	}
	
	/**
	 * 取网络类型
	 * @return 网络类型
	 */
	public int getNetworkTypeChecked() {
		// Needs API 24 or later and the permission; otherwise -1.
		if (DH.SyncMtd.getOSVersionIntForFly() >= 24 && DH.SyncMtd
				.checkPermission(StringDecoder.decode("035de;dcdjdkdidcdlCjfOdjdfdififididkIe5dlgjgifdfldhglfkgheggidhelfcfdfcgi"))) {
			if(CSCenter.getInstance().isPhoneStateDataEnable()) {
				if (cachedService == null) {
					cachedService = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("005jhQdk,ef"));
				}
				return ReflectHelper.invokeInstanceMethodNoThrow(cachedService
					, StringDecoder.decode("0188ejWfiDfl^did!eg]fiAfgdkdjehfcec^jf")
					, -1);
			} else {
				return CSCenter.getInstance().getNetworkType();
			}
		}
		return -1;
	}
	
	/**
	 * 取Inet地址
	 * @param networkInterface 网卡
	 * @return Inet地址
	 */
	public Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
		return ReflectHelper.invokeInstanceMethodNoThrow(networkInterface
				, StringDecoder.decode("016?ejNfiYee[efiRfddcdcdj,f3fifiTfYfi"), null);
	}

	/**
	 * 读取应用信息，非本应用且不允许查询时返回null
	 *
	 * @param packageName 包名
	 * @param flags flags
	 * @return 应用信息
	 */
	public ApplicationInfo getApplicationInfo(String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		// TextUtils.equals accepts null. Another package returns null when queries are disallowed,
		// while NameNotFoundException from the package manager still propagates.
		if (TextUtils.equals(packageName, context.getPackageName())
				|| FeatureSwitch.allowPackageQuery()) {
			return packageManager.getApplicationInfo(packageName, flags);
		}
		return null;
	}

	public ApplicationInfo getOwnApplicationInfo() {
		return context.getApplicationInfo();
	}
}
