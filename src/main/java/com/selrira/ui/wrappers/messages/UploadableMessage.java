package com.selrira.ui.wrappers.messages;

import com.selrira.ui.LoadState;
import com.selrira.ui.activity.LoadStateListener;
import com.selrira.wrapper.events.ContactIdentifier;

import java.util.List;

/**
 * A common interface for all of the messages who can send media/files (attachment ) to the chat.
 */
public interface UploadableMessage {
    /**
     * Set to Uploading when an upload starts, then to UploadSuccess or UploadFailed by the upload
     * callback.
     */
    void setLoadState2(LoadState loadState);

    String getFilePath();

    /**
     * Must be non-null; a value containing "pdf" makes uploads use application/pdf.
     */
    String getFileType();

    void setFileId(String fileId);

    boolean sendMedia(byte[] bytes, List<ContactIdentifier> destinations, LoadStateListener listener);

    void setServerUrl(String serverUrl);

    void setRemoteName(String fileName);

    void setMimeType(String mimeType);
}
