// Stand-in for aws-android-sdk-core's Protocol enum.
package com.amazonaws;

public enum Protocol {
    HTTP, HTTPS
}
