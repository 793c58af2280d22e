// Stand-in for MMKV's log level (MMKV is served only as Android native code).
package com.tencent.mmkv

/**
 * Only LevelError exists here; MMKV also has debug, info, warning and none levels.
 */
enum class MMKVLogLevel { LevelError }
