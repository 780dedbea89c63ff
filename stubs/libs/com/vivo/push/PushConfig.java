/*
 * Part of the vivo push stand-in (com.vivo.push, not served here): the client's set-up.
 */
package com.vivo.push;

public class PushConfig {

    final boolean agreePrivacyStatement;

    private PushConfig(Builder builder) {
        agreePrivacyStatement = builder.agreePrivacyStatement;
    }

    public static class Builder {
        private boolean agreePrivacyStatement;

        public Builder agreePrivacyStatement(boolean agree) {
            agreePrivacyStatement = agree;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
