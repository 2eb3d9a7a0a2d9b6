/*
 * Callback that receives wrapped incoming messages through onMessage and wrapped responses through
 * onResponse.
 */
package com.selrira.ui.activity;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.ResponseWrapper;

public interface MessageResponseListener {

    void onMessage(MessageWrapper messageWrapper);

    void onResponse(ResponseWrapper responseWrapper);
}
