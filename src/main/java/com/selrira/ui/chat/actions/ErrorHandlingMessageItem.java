/*
 * Shows a message as an error box: the base item renders normally, and for an
 * ErrorHandlingMessageWrapper the error text and bracketed error id then replace the normal text
 * and status icon. The constructor refuses to build the item when the layout lacks the error-code
 * view, so renderItem can use that label without a null check.
 */
package com.selrira.ui.chat.actions;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.wrappers.messages.ErrorHandlingMessageWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;

import lombok.SneakyThrows;

public class ErrorHandlingMessageItem extends MessageItem {

    /**
     * SneakyThrows lets the checked InstantiationException leave the constructor without being
     * declared, so callers can still receive it.
     */
    @SneakyThrows(InstantiationException.class)
    public ErrorHandlingMessageItem(@NonNull Context context, @NonNull RecyclerView recyclerView, @NonNull ViewGroup parent, @NonNull Resources resources, ChatContext chatContext, int messageViewType) {
        super(context, recyclerView, parent, resources, chatContext, messageViewType);
        if (errorCodeLabel == null) {
            throw new InstantiationException("mErrorCode view returned as null object by findViewById");
        }
    }

    @Override
    public void renderItem(@NonNull MessageWrapper wrapper, boolean isHeaderView) throws InstantiationException {
        super.renderItem(wrapper, isHeaderView);

        // Any other wrapper type keeps the plain base rendering and leaves the error views
        // untouched.
        if(!(wrapper instanceof ErrorHandlingMessageWrapper)) {
            logError(this, "Expected ErrorMessageWrapper, but got: " + wrapper.getClass() + ", show only text", "renderItem", "ErrorHandlingMessageItem");
            return;
        }

        ErrorHandlingMessageWrapper errorWrapper = (ErrorHandlingMessageWrapper) wrapper;
        errorMessageLabel.setText(errorWrapper.getMessageText());
        // The id is wrapped in brackets; e.g. error id 42 is shown as [42].
        errorCodeLabel.setText("["+errorWrapper.getErrorId()+"]");
        errorCodeLabel.setVisibility(View.VISIBLE);
        messageLabel.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);

        // rendering was done in error state, so we can turn on the error box
        errorMessageRootContainer.setVisibility(View.VISIBLE);
    }
}
