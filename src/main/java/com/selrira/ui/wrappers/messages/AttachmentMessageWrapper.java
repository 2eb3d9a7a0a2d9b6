/*
 * Wraps a chat message that carries a file. It holds the file's name, MIME type, size, media id
 * and media security JSON, plus the raw bytes and a thumbnail. Incoming JSON is read by
 * parseMessageJson and outgoing JSON is built by toJson, both on top of ChatMessageWrapper. Each
 * value is kept twice, as mediaId/mediaSecurityJson, which toJson writes, and as
 * currentMediaId/currentMediaSecurityJson, which getMedia sends. Construction and parsing set both
 * pairs to the same values, but the setters change them separately. uploadAndSend uploads the
 * bytes through MediaUploader and sends the message once the upload reports a state other than
 * UploadFailed. getMedia downloads the bytes back and stores them.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.LoadState;
import com.selrira.ui.LoadStatus;
import com.selrira.ui.activity.LoadStateListener;
import com.selrira.ui.activity.LoadStatusListener;
import com.selrira.ui.activity.MessageResponseListener;
import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.errorhandling.KsInstantiationException;
import com.selrira.ui.events.KsEventHandlerStack;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.EventResultHandler;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.ContactIdentifier;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.GetMediaEvent;
import com.selrira.wrapper.events.GetMediaResultEvent;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;

import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentMessageWrapper extends ChatMessageWrapper implements MessageActionListener, UploadableMessage {

    private String fileName;

    /**
     * Written by toJson, and also overwritten by setFileId and setServerUrl.
     */
    private String mediaId;
    private String mediaSecurityJson;

    /**
     * Sent by getMedia, and changed on their own by setCurrentMediaId and setRemoteName.
     */
    private String currentMediaId;
    private String currentMediaSecurityJson;
    List<ContactIdentifier> currentPermissionTo;

    private String mContentType;
    private long fileSize;
    private byte[] mAttachmentData;

    public AttachmentMessageWrapper(Message message) throws JSONException {
        super(message);
    }

    public AttachmentMessageWrapper(String senderId, String contentType, String fileName, long fileSize, String mediaId, String mediaSecurityJson, String recipientId, String chatId, BoxInfo boxInfo, MessageStatus messageStatus, String messageId, String remoteName, String contentName, Date time, byte[] attachmentData) {
        this(senderId, contentType, fileName, fileSize, mediaId, mediaSecurityJson, recipientId, chatId, boxInfo, messageStatus, messageId, remoteName, contentName, time, MessageType.ATTACHMENT_MESSAGE, attachmentData);
    }

    @SneakyThrows
    public AttachmentMessageWrapper(String senderId, String contentType, String fileName, long fileSize, String mediaId, String mediaSecurityJson, String recipientId, String chatId, BoxInfo boxInfo, MessageStatus messageStatus, String messageId, String remoteName, String contentName, Date time, MessageType messageType, byte[] attachmentData) {
        // The checks run in order, and the first one that fails throws: zero size, null data, null
        // content type, null file name, then negative size. Zero and negative sizes raise
        // different error codes. mediaId and mediaSecurityJson may be null here, but toJson
        // rejects null or empty values later.
        super(senderId, recipientId, chatId, boxInfo, messageStatus, messageId, remoteName, contentName, time, messageType);

        if (fileSize == 0) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_fileSize_is_zero);
        }

        if (attachmentData == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_attachmentData_is_null);
        } else {
            setAttachmentData(attachmentData);
        }

        if (contentType == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_contentType_is_null);
        } else {
            this.mContentType = contentType;
        }

        if (fileName == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_file_name_is_null);
        } else {
            this.fileName = fileName;
        }
        if (fileSize <= 0) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_file_size_is_zero);
        } else {
            this.fileSize = fileSize;
        }
        this.mediaId = mediaId;
        this.currentMediaId = this.mediaId;
        this.mediaSecurityJson = mediaSecurityJson;
        this.currentMediaSecurityJson = this.mediaSecurityJson;
    }

    @SneakyThrows
    public AttachmentMessageWrapper(String contentType, String fileName, long fileSize, String mediaId, String mediaSecurityJson, String senderId, String recipientId, BoxInfo boxInfo, MessageStatus messageStatus, String messageId, String chatId, String senderName, Date time, MessageType messageType, byte[] attachmentData) {
        // The argument order differs from the constructor above: content type and file fields come
        // first, chatId follows messageId, and an empty string goes to the parent as its first
        // argument. The validation is the same as above, in the same order.
        super("", senderId, recipientId, boxInfo, messageStatus, messageId, chatId, senderName, time, messageType);

        if (fileSize == 0) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_fileSize_is_zero);
        }

        if (attachmentData == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_attachmentData_is_null);
        } else {
            setAttachmentData(attachmentData);
        }

        if (contentType == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_contentType_is_null);
        } else {
            this.mContentType = contentType;
        }

        if (fileName == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_file_name_is_null);
        } else {
            this.fileName = fileName;
        }
        if (fileSize <= 0) {
            throw new KsInstantiationException(KsErrorCodeHandling.AttachmentMessageWrapper_constructor_file_size_is_zero);
        } else {
            this.fileSize = fileSize;
        }
        this.mediaId = mediaId;
        this.currentMediaId = this.mediaId;
        this.mediaSecurityJson = mediaSecurityJson;
        this.currentMediaSecurityJson = this.mediaSecurityJson;
    }

    /**
     * The listener may be null. Either way the load state becomes DownloadFailed and an error is
     * logged.
     */
    private void onDownloadFailed(final LoadStatusListener loadStatusListener, EventFrameworkEvent resultEvent) {
        setLoadState(LoadState.DownloadFailed);
        LoggerExtKt.logError(this, "Wrong event response received: " + resultEvent, "downloadFailed", "AttachmentMessageWrapper");
        if (loadStatusListener != null) {
            loadStatusListener.onLoadStatusChanged(LoadStatus.Failure);
        }
    }

    // Throws if the JSON lacks "secrets" or "signature".
    private void validateMediaSecurity(final String mediaSecurityJson) throws JSONException {

        // Text that is not a JSON object already throws here. Only the presence of the two keys is
        // checked, not their values.
        JSONObject object = new JSONObject(mediaSecurityJson);
        object.get("secrets");
        object.get("signature");
    }

    @Override
    public String getFileType() {
        return mContentType;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        // Stores the value as the media security JSON, which toJson later requires to parse as an
        // object holding "secrets" and "signature".
        mediaSecurityJson = serverUrl;
    }

    @Override
    public void setLoadState2(LoadState loadState) {
        setLoadState(loadState);
    }

    @Override
    public boolean parseMessageJson(final JSONObject json) throws JSONException {

        // The content type from the JSON may be replaced below by a rule based on the file name.
        JSONObject jsonContent = JsonHelper.getJsonObject(json, "mediaContent");
        mContentType = JsonHelper.getJsonString(jsonContent, "contentType");
        fileName = JsonHelper.getJsonString(jsonContent, "fileName");
        try {
            // The content type is forced only when the name contains ".pdf" or "PDF" and the last
            // dot-separated part equals "pdf" in any case. Example: "report.final.PDF" becomes
            // "application/pdf", but "notes.pdf.txt" keeps its type because its last part is
            // "txt".
            if ((fileName != null) && (!fileName.isEmpty()) && (fileName.contains(".pdf") || fileName.contains("PDF"))) {
                final String[] split = fileName.split("\\.");
                if (split[split.length - 1].equalsIgnoreCase("pdf")) {
                    mContentType = "application/pdf";
                }
            }
        } catch (Exception e) {
            LoggerExtKt.logError(this, "exception: (" + e.getMessage() + ")", "parseJSON", "AttachmentMessageWrapper");
            // Any failure in the rule is logged and rethrown as JSONException, so a caller only
            // has to handle that one type.
            throw new JSONException("adding the content type application/pdf failed bad: (" + e.getMessage() + ")");
        }
        fileSize = JsonHelper.getJsonLong(jsonContent, "fileSize");
        mediaId = JsonHelper.getJsonString(jsonContent, "mediaId");
        // Both id fields are set together, so a later getMedia downloads the media named in this
        // message.
        currentMediaId = mediaId;
        final JSONObject jsonObject = JsonHelper.getJsonObject(jsonContent, "mediaSecurity");
        // The object is kept as a string and validated before the current copy is updated. If
        // "secrets" or "signature" is missing, parsing fails and the current value is left
        // unchanged.
        mediaSecurityJson = jsonObject.toString();
        validateMediaSecurity(mediaSecurityJson);
        currentMediaSecurityJson = mediaSecurityJson;
        // The parent parse also reads "messageContent" for the message text, so attachment JSON
        // goes through that step as well.
        return super.parseMessageJson(json);
    }

    @SneakyThrows
    @Override
    public JSONObject toJson() {
        // Starts from the chat JSON, which already holds messageContent and requires non-null
        // message text, and then adds a "mediaContent" object.
        final JSONObject jsonObject = super.toJson();
        final JSONObject jsonObject2 = new JSONObject();
        // Each field is checked before it is written. A null or empty value, or a size of zero or
        // less, throws BuildMessageException, let through by @SneakyThrows.
        if (mContentType == null) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_contentType_is_null);
        }
        if (mContentType.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_contentType_is_empty);
        }
        jsonObject2.put("contentType", mContentType);

        if (fileName == null) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_fileName_is_null);
        }
        if (fileName.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_fileName_is_empty);
        }
        jsonObject2.put("fileName", fileName);

        if (fileSize <= 0) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_fileSize_is_zero);
        }
        jsonObject2.put("fileSize", fileSize);

        if (mediaId == null) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_mediaId_is_null);
        }
        if (mediaId.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_mediaId_is_empty);
        }
        // Uses mediaId, not currentMediaId, so setFileId changes what is sent while
        // setCurrentMediaId does not.
        jsonObject2.put("mediaId", mediaId);

        if (mediaSecurityJson == null) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_mediaSecurityJson_is_null);
        }

        if (mediaSecurityJson.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.AttachmentMessageWrapper_build_mediaSecurityJson_is_empty);
        }

        validateMediaSecurity(mediaSecurityJson);
        // Parsed again so that mediaSecurity is written as a nested JSON object, not as a quoted
        // string.
        jsonObject2.put("mediaSecurity", new JSONObject(mediaSecurityJson));

        jsonObject.put("mediaContent", jsonObject2);

        return jsonObject;
    }

    @Override
    public String getFilePath() {
        return fileName;
    }

    @Override
    public void setFileId(String fileId) {
        mediaId = fileId;
    }

    public AttachmentMessageWrapper copy() {
        // The setters only assign references, so the copy shares the same attachment and thumbnail
        // byte arrays with this wrapper.
        AttachmentMessageWrapper messageWrapper = (AttachmentMessageWrapper) clone();
        messageWrapper.setAttachmentData(getAttachmentData());
        messageWrapper.setThumbnail(getThumbnail());
        return messageWrapper;
    }

    @Override
    public void onMessageAction(MessageResponseListener messageResponseListener) {
        // Each message action uploads the file and then sends the message.
        uploadAndSend(messageResponseListener);
    }

    public byte[] getAttachmentData() {
        return mAttachmentData;
    }

    public String getCurrentMediaId() {
        return currentMediaId;
    }

    public String getCurrentMediaSecurityJson() {
        return currentMediaSecurityJson;
    }

    public List<ContactIdentifier> getCurrentPermissionTo() {
        return currentPermissionTo;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Without a current media id it only logs an error: the load state stays the same and the
     * listener is not called.
     */
    public void getMedia(final LoadStatusListener loadStatusListener) {
        if (getCurrentMediaId() != null) {

            // Sends the current pair, so setCurrentMediaId and setRemoteName decide which media is
            // fetched.
            final GetMediaEvent getMediaEvent = new GetMediaEvent(getCurrentMediaId(), getCurrentMediaSecurityJson());

            EventResultHandler resultHandler = new EventResultHandler() {
                @Override
                public void handle(EventFrameworkEvent resultEvent) {
                    LoggerExtKt.logTrace(this, "received GetMediaResultEvent for message (" + toString() + ")", "handle", "AttachmentMessageWrapper");
                    if (resultEvent != null) {
                        // Only a GetMediaResultEvent with non-empty data counts as success. It
                        // sets DownloadSuccess, stores the bytes and reports Success. A null
                        // event, a wrong event type or empty data goes through onDownloadFailed.
                        if (resultEvent instanceof GetMediaResultEvent) {
                            GetMediaResultEvent event = (GetMediaResultEvent) resultEvent;
                            if (event.getData() != null && event.getData().length != 0) {
                                byte[] data = event.getData();
                                if (data != null) {
                                    AttachmentMessageWrapper.this.setLoadState(LoadState.DownloadSuccess);
                                    AttachmentMessageWrapper.this.setAttachmentData(data);
                                    if (loadStatusListener != null) {
                                        loadStatusListener.onLoadStatusChanged(LoadStatus.Success);
                                    }
                                } else {
                                    LoggerExtKt.logError(this, "getData was null", "handle", "AttachmentMessageWrapper");
                                    onDownloadFailed(loadStatusListener, resultEvent);
                                }
                            } else {
                                LoggerExtKt.logError(this, "getData was null or empty", "handle", "AttachmentMessageWrapper");
                                onDownloadFailed(loadStatusListener, resultEvent);
                            }
                        } else {
                            LoggerExtKt.logError(this, "Wrong event response received: " + resultEvent, "handle", "AttachmentMessageWrapper");
                            onDownloadFailed(loadStatusListener, resultEvent);
                        }
                    } else {
                        LoggerExtKt.logError(this, "Result event is null", "handle", "AttachmentMessageWrapper");
                        onDownloadFailed(loadStatusListener, resultEvent);
                    }
                }
            };
            // The handler runs when the event stack delivers the result. getMedia itself returns
            // at once.
            KsEventHandlerStack.getInstance().sendEvent(getMediaEvent).then(resultHandler);
        } else {
            LoggerExtKt.logError(this, "Error while retrieve media Id", "getMedia", "AttachmentMessageWrapper");
        }
    }

    @Override
    public boolean sendMedia(byte[] bArr, List<ContactIdentifier> list, LoadStateListener loadStateListener) {
        // Passes this wrapper to MediaUploader along with the bytes, the permission list and the
        // state listener.
        return MediaUploader.sendMedia(this, bArr, list, loadStateListener);
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaSecurityJson() {
        return mediaSecurityJson;
    }

    public byte[] getThumbnail() {
        return mThumbnail;
    }

    public void sendMessage2(MessageResponseListener messageResponseListener) {
        sendMessage(messageResponseListener);
    }

    @Override
    public void setMimeType(String mimeType) {
        mContentType = mimeType;
    }

    public void setAttachmentData(byte[] attachmentData) {
        this.mAttachmentData = attachmentData;
    }

    public void setCurrentMediaId(String currentMediaId) {
        this.currentMediaId = currentMediaId;
    }

    @Override
    public void setRemoteName(String currentMediaSecurityJson) {
        // Despite the name, this sets currentMediaSecurityJson, which getMedia sends.
        this.currentMediaSecurityJson = currentMediaSecurityJson;
    }

    public void setCurrentPermissionTo(List<ContactIdentifier> list) {
        currentPermissionTo = list;
    }

    private byte[] mThumbnail;

    public void setThumbnail(byte[] bArr) {
        mThumbnail = bArr;
    }

    /**
     * The listener must not be null, because every state callback calls onMessage on it.
     */
    public void uploadAndSend(final MessageResponseListener listener) {
        // After SENTFAILED it skips the upload and only sends the message again.
        if (getLoadState() == LoadState.SENTFAILED) {
            LoggerExtKt.logError(this, "Could not send message. getLoadState() = SENTFAILED", "uploadAndSend", "AttachmentMessageWrapper");
            sendMessage2(listener);
            return;
        }
        setLoadState(LoadState.Uploading);
        LoadStateListener uploadPercentageListener = new LoadStateListener() {
            @Override
            public void onLoadStateChanged(LoadState loadState) {
                LoggerExtKt.logDebug(this, "uploadMediaComplete. state = " + loadState.name(), "uploadMediaComplete", "AttachmentMessageWrapper");
                AttachmentMessageWrapper.this.setLoadState(loadState);
                listener.onMessage(AttachmentMessageWrapper.this);
                if (LoadState.UploadFailed == loadState) {
                    return;
                }
                try {
                    AttachmentMessageWrapper.this.sendMessage2(listener);
                } catch (Exception e) {
                    LoggerExtKt.logError(this, "Could not send message, exception " + e.getMessage(), "uploadMediaComplete", "AttachmentMessageWrapper");
                }
            }
        };
        sendMedia(getAttachmentData(), getCurrentPermissionTo(), uploadPercentageListener);
    }
}
