/*
 * Immutable holder grouping an Origin, a RequestExchange and a HandlerChain as first, second and
 * third, in constructor order.
 */
package com.belrorix.camerakit.internal;

public final class ExchangeParts {

    public final Origin first;
    public final RequestExchange second;
    public final HandlerChain third;

    public ExchangeParts(
            Origin was,
            RequestExchange exchange,
            HandlerChain chain
    ) {
        first = was;
        second = exchange;
        third = chain;
    }
}
