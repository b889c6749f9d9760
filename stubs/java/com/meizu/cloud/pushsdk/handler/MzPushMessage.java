// Stand-in for Meizu push's MzPushMessage: a notification's content.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final String content;

    public MzPushMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MzPushMessage{content=" + content + "}";
    }
}
