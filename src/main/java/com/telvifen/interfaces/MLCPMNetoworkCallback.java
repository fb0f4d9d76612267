package com.telvifen.interfaces;

import com.telvifen.pojo.TelvifenRewardInfo;

/**
 * Callbacks for a CPM ad; the failure callback receives both the ad ID and the error text.
 */
public interface MLCPMNetoworkCallback {
	public void  cpmAdAvailable();
	public void  cpmAdFailedWithError(String adId,String adError);
	public void  cpmAdDidShow();
	public void  cpmAdDidHide();
	public void  cpmOnRewardReceived(TelvifenRewardInfo telvifenRewardInfo);
}
