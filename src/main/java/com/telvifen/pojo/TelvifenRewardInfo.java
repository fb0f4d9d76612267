package com.telvifen.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class TelvifenRewardInfo
 * <p/>
 * POJO class containing video reward details.
 *
 */
public class TelvifenRewardInfo {
	private String rewardName;
	private int rewardCount;

	/**
	 * Sets name of reward for video ad.
	 * @param name of reward name.
	 */
	public void setRewardName(String name) {
		rewardName = name;
	}

	/**
	 * Sets count of reward for video ad.
	 * @param rewardCount counts for rewards.
	 */
	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}
	public String getRewardName() {
		// The placeholder is stored back into the field, so toString includes it only after this
		// getter has run.
		if(rewardName==null){
			rewardName="No Reward Found.";
		}
		return rewardName;
	}
	public int getRewardCount() {
		// Negative counts are clamped to 0 and written back, e.g. -3 becomes 0; until then
		// toString sends the raw value.
		if(rewardCount<=0){
			rewardCount=0;
		}
		return rewardCount;
	}

	@Override
	public String toString() {
		// Returns null if building the JSON fails, and a null reward name leaves its key out.
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("placement_reward_name", rewardName);
			jsonObj.put("placement_reward_amount", rewardCount);

			json = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
