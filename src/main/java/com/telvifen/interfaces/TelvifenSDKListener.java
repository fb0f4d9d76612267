package com.telvifen.interfaces;

/**
 * Receives the outcome of SDK initialization: success, or failure with an error text.
 */
public interface TelvifenSDKListener {
	
	/**
	 * this receiver method is called when SDK successfully initialize.
	 */
	public void telvifenInitSdkSuccessful();
	
	/**
	 * this receiver method is called when SDK failed to initialize.
	 */
	public void telvifenInitSdkFailedWithError(String error);

}
