package com.valdanix.common.protocol.protocol;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's frame codec base.
 */
public abstract class NewAbstractFrameCodec<T> {

    public abstract T decode(ByteBuffer buffer);

    public abstract ByteBuffer encode(T packet);
}
