/*
 * Two ad subtypes, rewarded and non-rewarded, as plain constants.
 */
package com.telvifen.enums;

public enum MLAdSubType {
    AD_REWARDED, AD_NONREWARDED
}
