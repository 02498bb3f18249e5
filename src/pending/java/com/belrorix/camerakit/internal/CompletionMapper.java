/*
 * Maps any OperationResult to CompletionStatus.COMPLETED, discarding its content; one stateless
 * instance serves every caller.
 */
package com.belrorix.camerakit.internal;

public final class CompletionMapper implements MapFunction {
    public static final CompletionMapper INSTANCE = new CompletionMapper();

    @Override
    public final Object apply(Object result) {
        Intrinsics.d((OperationResult) result, "");
        return CompletionStatus.COMPLETED;
    }
}
