package cn.welrara.creative.flynormalutils;

public final class BuildConfig {
}
