/*
 * Routes clicks on the variant G pre-prompt views to one of five static handlers on
 * LegalPrePromptVariantGActivity, so one listener class can serve several buttons. The index given
 * at construction picks the handler, and each handler receives the owning activity and the clicked
 * view.
 */
package com.belrorix.camerakit;

import android.view.View;

public final class LegalPrePromptClickListener implements View.OnClickListener {
    /**
     * Picks the handler: 0 accepts, 1 shows the adult-or-child choice, 2 confirms, and 3 shows
     * find-your-parent. Any other value, including a negative one, dismisses.
     */
    public final int index;
    public final LegalPrePromptVariantGActivity activity;

    public LegalPrePromptClickListener(LegalPrePromptVariantGActivity legalPrePromptVariantGActivity, int i) {
        this.index = i;
        this.activity = legalPrePromptVariantGActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        if (i == 0) {
            LegalPrePromptVariantGActivity.acceptAndFinish(this.activity, view);
        } else if (i == 1) {
            LegalPrePromptVariantGActivity.showAdultOrChild(this.activity, view);
        } else if (i == 2) {
            LegalPrePromptVariantGActivity.confirmAndFinish(this.activity, view);
        } else if (i == 3) {
            LegalPrePromptVariantGActivity.showFindYourParent(this.activity, view);
        } else {
            LegalPrePromptVariantGActivity.dismissAndFinish(this.activity, view);
        }
    }
}
