/*
 * Keeps a single challenge string, null until set; @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.samsung.wechatlicensegenerator.network;

import androidx.annotation.Keep;

@Keep
public final class ChallengeResult {
    private String challenge;

    public final String getChallenge() {
        return this.challenge;
    }

    public final void setChallenge(String str) {
        this.challenge = str;
    }
}
