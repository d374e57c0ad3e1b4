// Stand-in for Google UMP's ConsentRequestParameters: the stand-in answers every request alike, so
// the under-age-of-consent tag is taken and not kept.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
