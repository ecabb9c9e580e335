package cn.vellelor.edu.paint;

public final class BuildConfig {
}
