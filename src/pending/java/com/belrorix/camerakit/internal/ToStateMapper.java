/*
 * Maps a Result to a state value. A success is resolved by searching its items for the entry whose
 * id equals the result's id. That entry is then turned into an output according to its kind and
 * wrapped in Changed. Failures, unmatched entries and unhandled entry kinds all give Idle.
 */
package com.belrorix.camerakit.internal;

import java.util.Iterator;
import java.util.List;

/**
 * Maps a result to a state: the entry whose id matches the result's id becomes the output
 * of a changed state, and anything without an output maps to the idle state.
 */
public final class ToStateMapper implements de2 {

    public final StateSource source;

    public ToStateMapper(StateSource stateSource) {
        this.source = stateSource;
    }

    @Override
    public final Object a_4(Object obj) {
        Result result = (Result) obj;
        uw2.d(result, "result");
        if (result instanceof SuccessResult) {
            SuccessResult success = (SuccessResult) result;
            // This is a linear search that stops at the first match; if no item matches, candidate
            // ends as null and every instanceof check below fails, so the result is Idle.
            Iterator it = success.items.iterator();
            Object candidate;
            // Finds the first entry whose id matches the result's id
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = it.next();
                if (uw2.a(((Entry) candidate).getId(), success.id)) {
                    break;
                }
            }
            Entry entry = (Entry) candidate;
            StateSource stateSource = this.source;
            // When source is null, throw null raises a NullPointerException; the source is not
            // otherwise read in this method.
            if (stateSource != null) {
                Output sourceOutput = null;
                if (entry instanceof VideoEntry) {
                    VideoEntry video = (VideoEntry) entry;
                    List segments = video.segments;
                    // An empty segment list gives a PlainOutput, and any segments give a
                    // SegmentedOutput that carries the list; both constructors take size before
                    // position.
                    if (segments.isEmpty()) {
                        MediaSource mediaSource = video.source;
                        int position = video.position;
                        int size = video.size;
                        Rotation rotation = video.rotation;
                        sourceOutput = new PlainOutput(mediaSource, size, position, rotation);
                    } else {
                        MediaSource mediaSource = video.source;
                        int position = video.position;
                        int size = video.size;
                        Rotation rotation = video.rotation;
                        sourceOutput = new SegmentedOutput(mediaSource, size, position, rotation, segments);
                    }
                } else if (entry instanceof SourceEntry) {
                    SourceEntry sourceEntry = (SourceEntry) entry;
                    // Source entries carry no rotation of their own, so they always get
                    // Rotation.NORMAL.
                    sourceOutput = new SourceOutput(sourceEntry.source, Rotation.NORMAL);
                } else if (entry instanceof PayloadEntry) {
                    PayloadEntry payloadEntry = (PayloadEntry) entry;
                    sourceOutput = new PayloadOutput(payloadEntry.payload);
                }
                Output output = sourceOutput;
                Object stateIdle = Idle.INSTANCE;
                // output is null only when there was no matching entry or the entry was of a kind
                // not handled above.
                if (output != null) {
                    stateIdle = new Changed(output);
                }
                return stateIdle;
            }
            throw null;
        }
        if (result instanceof FailureResult) {
            return Idle.INSTANCE;
        }
        // Any Result that is neither a success nor a failure throws i14.
        throw new i14();
    }
}
