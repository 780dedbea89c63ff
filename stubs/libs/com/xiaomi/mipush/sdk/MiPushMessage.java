/*
 * Part of the Xiaomi push stand-in (com.xiaomi.mipush.sdk, not served here): a pushed message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String mContent, mTopic, mAlias, mUserAccount;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * No setter fills these in this stub, so they stay null, unlike Xiaomi's messages.
     */
    public String getTopic() {
        return mTopic;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + mContent + ", topic=" + mTopic + ", alias=" + mAlias + ", userAccount=" + mUserAccount + "}";
    }
}
