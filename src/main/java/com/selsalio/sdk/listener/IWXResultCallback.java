/*
 * Callback carrying an integer result code together with a message string.
 */
package com.selsalio.sdk.listener;

public interface IWXResultCallback {

	void callback(int result, String msg);

}
