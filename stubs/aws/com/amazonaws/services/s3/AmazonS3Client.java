// Stand-in for aws-android-sdk-s3's AmazonS3Client: putObject PUTs the file to <infocapture.server or https://s3.amazonaws.com>/s3/<bucket>/<key>.
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class AmazonS3Client implements AmazonS3 {

    private final CognitoCachingCredentialsProvider credentials;
    private final ClientConfiguration configuration;
    private Region region;
    private S3ClientOptions options;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
        this(credentials, new ClientConfiguration());
    }

    public AmazonS3Client(CognitoCachingCredentialsProvider credentials, ClientConfiguration configuration) {
        this.credentials = credentials;
        this.configuration = configuration;
    }

    @Override
    public void setRegion(Region region) {
        this.region = region;
    }

    @Override
    public void setS3ClientOptions(S3ClientOptions options) {
        this.options = options;
    }

    @Override
    public void putObject(PutObjectRequest request) {
        // Unlike the SDK, the request is not signed with the credentials, and the region, client
        // options and protocol go unused.
        String server = System.getProperty("infocapture.server", "https://s3.amazonaws.com");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/s3/" + request.getBucketName() + "/" + request.getKey()).openConnection();
            connection.setConnectTimeout(configuration.getConnectionTimeout());
            connection.setReadTimeout(configuration.getSocketTimeout());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            if (request.getMetadata() != null && request.getMetadata().getContentType() != null) {
                connection.setRequestProperty("Content-Type", request.getMetadata().getContentType());
            }
            // The body is buffered, not streamed, so HttpURLConnection sends it again on a fresh connection when a kept-alive one was closed.
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(request.getFile().toPath(), out);
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                while (in != null && in.read() != -1) {
                    // drain
                }
            }
            // Failures throw IllegalStateException, which the upload thread reports as an error,
            // where the SDK throws AmazonServiceException or AmazonClientException.
            if (status / 100 != 2) {
                throw new IllegalStateException("S3 PUT " + request.getKey() + " failed with HTTP " + status);
            }
        } catch (IOException e) {
            throw new IllegalStateException("S3 PUT " + request.getKey() + " failed", e);
        }
    }
}
