/*
 * Receives SDK outcomes as Response objects, with separate callbacks for results, initialization
 * and destory.
 */
package com.selsalio.sdk.listener;

import com.selsalio.sdk.model.Response;

public interface IUSDKListener {
    void onResult(Response response);

    void onInitResult(Response response);

    void onDestoryResult(Response response);
}
