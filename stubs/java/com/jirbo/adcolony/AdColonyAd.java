package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's ad (an ad service, not rebuilt here): its ads always fill and
 * play to the end.
 */
public class AdColonyAd {

	public boolean noFill() {
		return false;
	}

	public boolean skipped() {
		return false;
	}
}
