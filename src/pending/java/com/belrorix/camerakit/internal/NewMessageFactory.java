/*
 * Maps each ResponseMessage to a new empty ResultMessage, ignoring its content; stateless, so one
 * instance is shared.
 */
package com.belrorix.camerakit.internal;

public final class NewMessageFactory implements MapFunction {

    public static final NewMessageFactory INSTANCE = new NewMessageFactory();

    @Override
    public final Object apply(Object response) {
        Intrinsics.d((ResponseMessage) response, "");
        return new ResultMessage();
    }
}
