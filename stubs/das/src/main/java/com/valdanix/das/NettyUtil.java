package com.valdanix.das;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's channel helpers: which device (type + id) a channel is bound to, and
 * the channel of a device.
 */
public final class NettyUtil {

    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");

    private static final Map<String, Channel> CHANNELS = new ConcurrentHashMap<>();

    private NettyUtil() {
    }

    public static void bindClientId(Channel channel, String clientId) {
        channel.attr(CLIENT_ID).set(clientId);
        CHANNELS.put(clientId, channel);
    }

    /**
     * Returns null before the channel is bound.
     */
    public static String getClientId(Channel channel) {
        return channel.attr(CLIENT_ID).get();
    }

    public static Channel getChannel(String clientId) {
        return CHANNELS.get(clientId);
    }

    public static String getChannelRemoteIP(Channel channel) {
        return ((InetSocketAddress)channel.remoteAddress()).getAddress().getHostAddress();
    }
}
