/*
 * Receives ad lifecycle events: available, failed with error, shown, hidden, and reward granted.
 */
package com.telvifen.interfaces;

import com.telvifen.pojo.TelvifenRewardInfo;

public interface TelvifenAdListener {
	public void adAvailable();
	public void adFailedWithError(String error);
	public void adDidShow();
	public void adDidHide();
	public void onRewardReceived(TelvifenRewardInfo telvifenRewardInfo);
}
