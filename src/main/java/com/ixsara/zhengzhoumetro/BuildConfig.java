package com.ixsara.zhengzhoumetro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
