package com.seltarel.torradex.security

/**
 * 原生 (Native) 安全模块对象。
 * 负责加载原生运行库，并通过 JNI 提供调用接口。
 */
object NativeSecurity {
    // 加载名为 root_checker 的原生动态链接库
    init {
        // Runs on first use of the object; a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("root_checker")
    }
    
    /**
     * 原生环境下的 Root 检测接口
     * 方法体由原生库实现，在此只有函数签名本身。
     */
    external fun isRooted(): Boolean
}
