// Stand-in for the Caramel ad SDK, which is not served: only what CaramelIntegration calls.
package com.caramelads.sdk;

public interface CaramelAdListener {
    void sdkReady();

    void adClosed();
}
