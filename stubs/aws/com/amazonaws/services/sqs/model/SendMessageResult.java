// Stand-in for aws-android-sdk-sqs's SendMessageResult.
package com.amazonaws.services.sqs.model;

/**
 * Id fixed at construction; the SDK's has setMessageId.
 */
public class SendMessageResult {

    private final String messageId;

    public SendMessageResult(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
