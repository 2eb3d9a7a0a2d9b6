/*
 * Receives the result of one media upload and writes it onto the owning message. On success it
 * stores the file id and server URL, uses the server URL as the remote name as well, sets a MIME
 * type and marks the state UploadSuccess. On error it logs the details and marks the state
 * UploadFailed. In both cases the message is updated before the optional listener is told the same
 * state.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.LoadState;
import com.selrira.ui.activity.LoadStateListener;
import com.selrira.ui.api.ast.callbacks.PairListener;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.utils.managers.FileManager;
import com.selrira.wrapper.events.ErrorType;

/**
 * The callback for media upload operations target at {@link UploadableMessage}'s invocations.
 */
class MediaUploadCallback implements PairListener
{
	final UploadableMessage owner;
	final LoadStateListener listener;
	
	MediaUploadCallback(UploadableMessage owner, LoadStateListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void onPair(String fileId, String serverUrl) {
		this.owner.setLoadState2(LoadState.UploadSuccess);
		this.owner.setFileId(fileId);
		this.owner.setServerUrl(serverUrl);
		this.owner.setRemoteName(serverUrl);
		// A file type containing "pdf" gets a fixed PDF MIME type. Any other type has its MIME
		// type looked up by FileManager from the file path.
		if (this.owner.getFileType().contains("pdf")) {
			this.owner.setMimeType("application/pdf");
		} else {
			this.owner.setMimeType(FileManager.getMimeType(this.owner.getFilePath()));
		}

		if (this.listener != null) {
			this.listener.onLoadStateChanged(LoadState.UploadSuccess);
		}
	}
	
	@Override
	public void onError(ErrorType errorType, String errorDescription, int errorCode)
	{
		LoggerExtKt.logError(this, "errorType = " + errorType + ", errorDescription = " + errorDescription + ", errorCode = " + errorCode,
				"onFailure", "IUploadable");
		this.owner.setLoadState2(LoadState.UploadFailed);
		
		if (this.listener != null) {
			this.listener.onLoadStateChanged(LoadState.UploadFailed);
		}
	}
}
