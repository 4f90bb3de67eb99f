// Stand-in for the Aldabex SDK (no registry serves it): the error its token call throws.
package com.aldabex.mobile.fortersdk.api;

public class AldabexSDKError extends Exception {
    public AldabexSDKError(String message) {
        super(message);
    }
}
