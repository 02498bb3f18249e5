/*
 * Forwards a click on the legal prompt to LegalPromptActivity: index 0 accepts, and any other
 * index dismisses. Either way the handler gets the activity, the Triple given at construction and
 * the clicked view.
 */
package com.belrorix.camerakit;

import android.view.View;

import kotlin.Triple;

public final class LegalPromptClickListener implements View.OnClickListener {
    /**
     * Handed unchanged to whichever activity handler runs; this class never reads its contents.
     */
    public final Triple callback;
    public final int index;
    public final LegalPromptActivity activity;

    public LegalPromptClickListener(LegalPromptActivity legalPromptActivity, Triple registryEntry, int i) {
        this.index = i;
        this.activity = legalPromptActivity;
        this.callback = registryEntry;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        if (i == 0) {
            LegalPromptActivity.acceptPrompt(this.activity, this.callback, view);
        } else {
            LegalPromptActivity.dismissPrompt(this.activity, this.callback, view);
        }
    }
}
