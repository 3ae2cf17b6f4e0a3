package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
