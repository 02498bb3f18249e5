/*
 * Carries captured arguments for one of two callbacks, which share the same five fields. The read
 * constructor feeds accept, which forwards the fields with the incoming ReadResult to
 * ReadResults.onResult. The legal prompt constructor feeds subscribe, which forwards them with the
 * emitter to LegalPrompts.subscribePrompt. Each method casts the fields to its own constructor's
 * types, so an instance must be used only through the matching method.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.LegalProcessor;

import java.io.IOException;

public final class ProcessorRunnable implements CompletionSource, ValueConsumer {
    public final boolean flag;
    public final Object fourth;
    public final Object second;
    public final Object first;
    public final Object third;

    public ProcessorRunnable(ReadOperation operation, ReadContext context, ReadInput input, IOException readError, boolean usesDiskDecoding) {
        this.first = operation;
        this.second = context;
        this.third = input;
        this.fourth = readError;
        this.flag = usesDiskDecoding;
    }

    /**
     * Here fourth holds the session and flag holds the retry state; the read constructor stores
     * the read error and the disk decoding setting in those fields.
     */
    public ProcessorRunnable(LegalPromptController context, LegalProcessor.Input.Prompt prompt, LegalProcessor.Input.RequestUpdate signedLegalMetadata, boolean isRetry, PromptSession session) {
        this.first = context;
        this.second = prompt;
        this.third = signedLegalMetadata;
        this.flag = isRetry;
        this.fourth = session;
    }

    @Override
    public void accept(Object value) {
        boolean flag = this.flag;
        ReadResult result = (ReadResult) value;
        ReadResults.onResult((ReadOperation) this.first, (ReadContext) this.second, (ReadInput) this.third, (IOException) this.fourth, flag, result);
    }

    @Override
    public void subscribe(CompletionEmitter emitter) {
        boolean flag = this.flag;
        PromptSession session = (PromptSession) this.fourth;
        LegalPrompts.subscribePrompt((LegalPromptController) this.first, (LegalProcessor.Input.Prompt) this.second, (LegalProcessor.Input.RequestUpdate) this.third, flag, session, emitter);
    }
}
