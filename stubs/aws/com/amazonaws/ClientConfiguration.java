// Stand-in for aws-android-sdk-core's ClientConfiguration: holds the timeouts, retries and protocol the app sets.
package com.amazonaws;

public class ClientConfiguration {

    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;
    private int maxErrorRetry = -1;
    private Protocol protocol = Protocol.HTTPS;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * Stored only: no client here retries, unlike the SDK, which retries failed requests up to
     * this count.
     */
    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
}
