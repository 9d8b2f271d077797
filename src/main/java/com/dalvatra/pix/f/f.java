package com.dalvatra.pix.f;

import java.nio.ByteBuffer;

/**
 * Native entry points from the "fn" library, loaded once when the class is first used.
 */
public class f {
    static {
        System.loadLibrary("fn");
    }

    /**
     * The buffer returned here is handed back to fn once it is no longer needed.
     */
    public static native ByteBuffer an(long size);

    public static native void fn(ByteBuffer buffer);

    public static native int b(ByteBuffer buffer, int width, int height, int rowBytes);

    public static native int c(ByteBuffer buffer, int width, int height, int rowBytes, int filterIndex);

    public static native int s(ByteBuffer buffer, int width, int height, int rowBytes);

    public static native int sf(byte[] data);
}
