/*
 * Five ad format constants, plain tags with no fields or methods.
 */
package com.telvifen.enums;

public enum MLAdType {
    AD_INTERSTITIAL, AD_VIDEO, AD_ANY, AD_HTML, AD_VAST
}
