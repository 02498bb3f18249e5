/*
 * Wraps a channel in one uy layer per interceptor, in list order, so the last interceptor ends up
 * outermost; an empty list returns the channel unchanged.
 */
package com.belrorix.camerakit.internal;

import java.util.List;

public abstract class ChannelWrappers {
    public static pv wrapChannel(pv channel, List interceptors) {
        Preconditions2.a(channel, "channel");
        for (ty interceptor : (List<ty>) interceptors) {
            channel = new uy(channel, interceptor);
        }
        return channel;
    }
}
