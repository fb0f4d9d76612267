/*
 * The shown adapters call only the first four methods, mapping their SDK's load, load-failure,
 * show and hide events onto them.
 */
package com.telvifen.interfaces;

import com.telvifen.pojo.TelvifenRewardInfo;

/**
 * Callbacks for a CPM ad; the failure callback receives the error text and the code of the
 * network that failed.
 */
public interface MLCPMNetworkCallback {
	public void  cpmAdAvailable();
	public void  cpmAdFailedWithError(String error,String code);
	public void  cpmAdDidShow();
	public void  cpmAdDidHide();
	public void  cpmOnRewardReceived(TelvifenRewardInfo telvifenRewardInfo);
}
