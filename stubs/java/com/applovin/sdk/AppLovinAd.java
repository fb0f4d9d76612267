package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad (an ad service, not rebuilt here).
 */
public final class AppLovinAd {
}
