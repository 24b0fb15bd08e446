package com.obnonia.commonlibs;

public final class R {
    public static final class attr {
    }
    public static final class layout {
        public static int dialog_update=0x7f020000;
    }
}
