/*
 * Exposes a single static, shared, mutable list of byte arrays that callers fill and drain
 * themselves.
 */
package com.milavia.components.utils;

import java.util.ArrayList;
import java.util.List;

public class ByteArrayPool {

    private static List<byte[]> buffers = new ArrayList<>();

    public static List<byte[]> getBuffers() {
        return buffers;
    }




}
