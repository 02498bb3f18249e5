/*
 * Builds a SubscribeAction once a ContextProvider is known. Kind 0 joins an EventSink and a c00 to
 * it through SourceFactories.createSinkAction. Any other kind joins a MainThreadCheck and a
 * TaskScheduler to it through SubscribeOnUtils.createCheckedAction. Each create call asks the
 * helper again.
 */
package com.belrorix.camerakit.internal;

public final class SubscribeFactory implements SubscribeActionFactory {

    public final int kind;
    public final Object first;
    public final Object second;

    public SubscribeFactory(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // com.belrorix.camerakit.internal.SubscribeActionFactory
    public final SubscribeAction create(ContextProvider contextProvider) {
        switch (kind) {
            case 0:
                return SourceFactories.createSinkAction((EventSink) this.first, (c00) this.second, contextProvider);
            default:
                return SubscribeOnUtils.createCheckedAction((MainThreadCheck) this.first, (TaskScheduler) this.second, contextProvider);
        }
    }
}
