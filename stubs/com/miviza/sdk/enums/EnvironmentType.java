// Stand-in for the guest SDK's environment choice (the SDK is not in the tree and can't be had).
package com.miviza.sdk.enums;

public enum EnvironmentType {
    DEV, STAGE, LIVE
}
