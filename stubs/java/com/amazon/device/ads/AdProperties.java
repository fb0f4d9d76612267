package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ad SDK's loaded-ad properties (an ad service, not rebuilt here).
 */
public final class AdProperties {
}
