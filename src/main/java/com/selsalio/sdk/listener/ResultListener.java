/*
 * Generic callback with result and info strings plus an untyped payload that receivers must cast.
 */
package com.selsalio.sdk.listener;

public interface ResultListener {

	void onCallback(String result, String info, Object object);

}
