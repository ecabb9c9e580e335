package cn.welrara.baselib;

public final class BuildConfig {

}
