/*
 * Stand-in for MMKV's log level enum (com.tencent:mmkv-static ships only Android .so files,
 * which cannot load on a host JVM). The stand-in store writes no log, so the level is only kept.
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
