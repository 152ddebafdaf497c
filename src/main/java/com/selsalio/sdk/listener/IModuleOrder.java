/*
 * Like IModuleChild, but initParams takes untyped varargs, so callers and implementations must
 * agree on argument count, order and types.
 */
package com.selsalio.sdk.listener;

import android.content.Intent;

public interface IModuleOrder {
    void initParams(Object... o);

    void setListener(ResultListener listener);

    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
