package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ad SDK's ad type (an ad service, not rebuilt here).
 */
public interface Ad {
}
