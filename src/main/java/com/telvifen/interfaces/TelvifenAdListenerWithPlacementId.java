/*
 * Receives the same ad lifecycle events as TelvifenAdListener, each naming the placement ID it
 * concerns, plus reward info.
 */
package com.telvifen.interfaces;

import com.telvifen.pojo.TelvifenRewardInfo;

public interface TelvifenAdListenerWithPlacementId {
	public void adAvaialbleForPlacementId(String placementId);
	public void adFailedForPlacementId(String placementId, String error);
	public void adDidShowForPlacementId(String placementId);
	public void adDidHideForPlacementId(String placementId);
	public void onRewardReceived(TelvifenRewardInfo telvifenRewardInfo);
}
