// Stand-in for aws-android-sdk-sqs's SendMessageRequest (fluent setters the app calls).
package com.amazonaws.services.sqs.model;

public class SendMessageRequest {

    private String queueUrl;
    private String messageBody;
    private Integer delaySeconds;

    public SendMessageRequest withQueueUrl(String queueUrl) {
        this.queueUrl = queueUrl;
        return this;
    }

    public SendMessageRequest withMessageBody(String messageBody) {
        this.messageBody = messageBody;
        return this;
    }

    /**
     * Stored only: no delay reaches the server, unlike SQS, which holds the message back this many
     * seconds.
     */
    public SendMessageRequest withDelaySeconds(Integer delaySeconds) {
        this.delaySeconds = delaySeconds;
        return this;
    }

    public String getQueueUrl() {
        return queueUrl;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
