// Stand-in for aws-android-sdk-sqs's AmazonSQSClient: sendMessage POSTs the body to <infocapture.server>/sqs (or the queue URL) and returns the id the server answers.
package com.amazonaws.services.sqs;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AmazonSQSClient {

    private final CognitoCachingCredentialsProvider credentials;

    public AmazonSQSClient(CognitoCachingCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    /**
     * Unlike the SDK, nothing is signed and the body goes as plain text, not as a SendMessage
     * query; the trimmed reply text, not a parsed MessageId, becomes the id.
     */
    public SendMessageResult sendMessage(SendMessageRequest request) {
        String server = System.getProperty("infocapture.server");
        String target = server == null ? request.getQueueUrl() : server + "/sqs";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getMessageBody().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IllegalStateException("SQS sendMessage failed with HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new SendMessageResult(new String(body.toByteArray(), StandardCharsets.UTF_8).trim());
        } catch (IOException e) {
            throw new IllegalStateException("SQS sendMessage failed", e);
        }
    }
}
