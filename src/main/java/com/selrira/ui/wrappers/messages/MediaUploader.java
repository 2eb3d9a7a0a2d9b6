/*
 * Starts an asynchronous media upload. The message is marked Uploading, then
 * ScpConversationsManager sends the bytes to the given ids, with a MediaUploadCallback set up to
 * update the message and listener when the upload ends.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.LoadState;
import com.selrira.ui.activity.LoadStateListener;
import com.selrira.ui.wrappers.service.ScpConversationsManager;
import com.selrira.wrapper.events.UploadMediaEvent;

import java.util.List;

/**
 * Upload over {@link ScpConversationsManager} with adopted {@link MediaUploadCallback}
 */
public final class MediaUploader
{
	public static boolean sendMedia(final UploadableMessage msg, byte[] attachment, List toEcoIds, LoadStateListener listener)
	{
		new UploadMediaEvent(attachment, toEcoIds);
		msg.setLoadState2(LoadState.Uploading);
		ScpConversationsManager.getManager().uploadMediaAsync(attachment, toEcoIds, new MediaUploadCallback(msg, listener));
		// True only means the upload was started; failures arrive later through the callback.
		return true;
	}
}
