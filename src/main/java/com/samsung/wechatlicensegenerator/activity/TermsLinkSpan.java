/*
 * A clickable span for the agreement screen's terms text. It draws the linked words bold,
 * underlined and in grey #505050. On a click it opens the privacy policy screen, using the
 * agreement activity it holds as the context. updateDrawState hands all painting to styleLink, so
 * the look is set in one place.
 */
package com.samsung.wechatlicensegenerator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TermsLinkSpan extends ClickableSpan {

    public final AgreementActivity activity;

    public TermsLinkSpan(AgreementActivity activity) {
        this.activity = activity;
    }

    public final void styleLink(TextPaint ds) {
        // The default link look is applied first, so the colour, underline and typeface set below
        // override it.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#505050"));
        ds.setUnderlineText(true);
        ds.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public final void onClick(View view) {
        view.invalidate();
        Context agreementActivity = this.activity;
        Intent intent = new Intent(agreementActivity, PrivacyPolicyActivity.class);
        // The policy screen is always started with this extra set to false.
        intent.putExtra("needSupportBarExpand", false);
        // If the policy screen fails to start, the exception is swallowed, so the click does
        // nothing instead of crashing the agreement screen.
        try {
            agreementActivity.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        styleLink(ds);
    }
}
