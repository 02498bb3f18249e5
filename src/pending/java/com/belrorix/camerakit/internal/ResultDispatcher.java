/*
 * Forwards each incoming event, together with a fixed ResultSink, to one of nine ResultSinks
 * methods picked by tag.
 */
package com.belrorix.camerakit.internal;

public final class ResultDispatcher implements ValueConsumer {
    public final ResultSink target;
    public final int tag;

    public ResultDispatcher(ResultSink target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void accept(Object event) {
        // Tags 0 to 7 map one to one onto forward, record, store, publish, track, report, update
        // and apply. Every other tag, including negatives, calls finish. A value that is not a
        // ResultEvent throws ClassCastException before any sink method runs.
        switch (tag) {
            case 0:
                ResultSinks.forward(target, (ResultEvent) event);
                break;
            case 1:
                ResultSinks.record(target, (ResultEvent) event);
                break;
            case 2:
                ResultSinks.store(target, (ResultEvent) event);
                break;
            case 3:
                ResultSinks.publish(target, (ResultEvent) event);
                break;
            case 4:
                ResultSinks.track(target, (ResultEvent) event);
                break;
            case 5:
                ResultSinks.report(target, (ResultEvent) event);
                break;
            case 6:
                ResultSinks.update(target, (ResultEvent) event);
                break;
            case 7:
                ResultSinks.apply(target, (ResultEvent) event);
                break;
            default:
                ResultSinks.finish(target, (ResultEvent) event);
                break;
        }
    }
}
