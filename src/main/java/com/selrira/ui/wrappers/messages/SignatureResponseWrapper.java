/*
 * Represents the reply to a signature request: a message text plus a description of an uploaded
 * file (content type, name, size, media id and media security JSON). It is built either from
 * explicit values with non-null checks or from parsed JSON in parseJson, and buildJsonObject
 * writes the same messageContent and mediaContent layout back. Sending runs through
 * onMessageAction and sendAfterUpload. A response in state SENTFAILED is sent again directly;
 * otherwise the attachment is uploaded through MediaUploader first and the response is sent from
 * the load-state callback. The media security JSON must contain "secrets" and "signature" keys,
 * which is checked both when parsing and when building.
 */
package com.selrira.ui.wrappers.messages;

import android.text.TextUtils;

import com.selrira.ui.LoadState;
import com.selrira.ui.activity.LoadStateListener;
import com.selrira.ui.activity.MessageResponseListener;
import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.events.ContactIdentifier;
import com.selrira.wrapper.events.Response;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureResponseWrapper extends ResponseWrapper implements UploadableMessage {
    private String processId;
    protected String messageText;
    private String contentType;
    private String fileName;
    private long fileSize;
    private String mediaId;
    /**
     * Kept as text and parsed again into a nested JSON object each time buildJsonObject runs.
     */
    private String mediaSecurityJson;

    /**
     * Package-private. It is passed to the upload as the list of contacts allowed to access the
     * media.
     */
    List<ContactIdentifier> permissionToList;

    public SignatureResponseWrapper(Response response) throws JSONException {
        super(response);
    }


    /**
     * processId may be null, but every other string must be non-null and fileSize must be greater
     * than zero (e.g. 0 is rejected). These checks run after the superclass has been constructed
     * with type SIGNATURE_RESPONSE.
     */
    public SignatureResponseWrapper(String processId, String messageText,
            String contentType, String fileName, long fileSize,
            String mediaId, String mediaSecurityJson,
            String responseId, String fromEcoId, String fromUserId, String conversationId, Date timestamp, int expiryDate)
            throws InstantiationException {

        super(responseId, fromEcoId, fromUserId, conversationId, timestamp, expiryDate, MessageType.SIGNATURE_RESPONSE);

        this.processId = processId;

        if (messageText == null) {
            throw new InstantiationException("messageText is null");
        }
        this.messageText = messageText;

        if (contentType == null) {
            throw new InstantiationException("contentType is null");
        }
        this.contentType = contentType;

        if (fileName==null) {
            throw new InstantiationException("fileName is null");
        }
        this.fileName = fileName;

        if (fileSize <= 0L) {
            throw new InstantiationException("fileSize is negative or zero");
        }
        this.fileSize = fileSize;

        if (mediaId==null) {
            throw new InstantiationException("mediaId is null");
        }
        this.mediaId = mediaId;

        if (mediaSecurityJson==null) {
            throw new InstantiationException("mediaSecurityJson is null");
        }
        this.mediaSecurityJson = mediaSecurityJson;
    }

    /**
     * new JSONObject throws on malformed text, and JSONObject.get throws JSONException for a
     * missing key. The values read are discarded, so only the presence of "secrets" and
     * "signature" is checked.
     */
    private void validateMediaSecurity(String json) throws JSONException {

            JSONObject jsonObject = new JSONObject(json);

            jsonObject.get("secrets");
            jsonObject.get("signature");
    }

    @Override
    public String getFileType() {
        return contentType;
    }

    @Override
    public void setLoadState2(LoadState loadState2)
    {
        this.loadState = loadState2;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaSecurityJson() {
        return mediaSecurityJson;
    }

    public List<ContactIdentifier> getPermissionToList() {
        return permissionToList;
    }

    public void setPermissionToList(List<ContactIdentifier> permissionToList) {
        this.permissionToList = permissionToList;
    }

    /**
     * Uploads the inherited attachment bytes with the current permission list. The listener is
     * notified of load-state changes.
     */
    public void uploadMedia(LoadStateListener listener)
    {
        sendMedia(getAttachmentData(), getPermissionToList(), listener);
    }

    /**
     * messageText is only checked for null, so an empty text is accepted. The other strings must
     * be non-empty and fileSize positive, and the first failure throws NoSuchFieldException.
     */
    @Override
    protected JSONObject buildJsonObject() throws BuildMessageException, NoSuchFieldException, JSONException{
        JSONObject rootJSON = super.buildJsonObject();

        if ( null != processId && !processId.isEmpty()) {
            rootJSON.put("processId", processId);
        }

        // MessageContent
        JSONObject messageJson = new JSONObject();
        if (messageText == null) {
            throw new NoSuchFieldException("Could not build response, message text is null");
        }
        messageJson.put("messageText", messageText);
        rootJSON.put("messageContent", messageJson);

        // MediaContent
        JSONObject mediaJson = new JSONObject();
        if(TextUtils.isEmpty(contentType)){
            throw new NoSuchFieldException("Could not build response, content type is null or empty");
        }
        mediaJson.put("contentType", contentType);

        if(TextUtils.isEmpty(fileName)){
            throw new NoSuchFieldException("Could not build response, file name is null or empty");
        }
        mediaJson.put("fileName", fileName);

        if(fileSize <= 0){
            throw new NoSuchFieldException("Could not build response, file size is negative or zero");
        }
        mediaJson.put("fileSize", fileSize);

        if(TextUtils.isEmpty(mediaId)){
            throw new NoSuchFieldException("Could not build response, mediaId is null or empty");
        }
        mediaJson.put("mediaId", mediaId);

        if(TextUtils.isEmpty(mediaSecurityJson)){
            throw new NoSuchFieldException("Could not build response, mediaSecurityJSON is null or empty");
        }
        validateMediaSecurity(mediaSecurityJson);
        // Embedded as a nested object rather than a string, so the receiver gets {"secrets":…,
        // "signature":…} inside mediaContent.
        mediaJson.put("mediaSecurity", new JSONObject(mediaSecurityJson));

        rootJSON.put("mediaContent", mediaJson);

        return rootJSON;
    }

    public void sendAfterUpload(final MessageResponseListener comListener)
    {
        // A failed send is retried without uploading the media again.
        if( getLoadState() == LoadState.SENTFAILED )
        {
            sendResponse(comListener);
        }
        else
        {
            uploadMedia(new LoadStateListener() {
                @Override
                public void onLoadStateChanged(LoadState loadState2) {
                    try
                    {
                        sendResponse(comListener);
                    }
                    catch( Exception e )
                    {
                        LoggerExtKt.logError( this, "Could not send message, exception = " + e.getMessage(), "uploadMediaComplete", "SignatureResponseWrapper");
                    }
                }
            });
        }
    }

    @Override
    public String getFilePath() {
        return fileName;
    }

    @Override
    public void setFileId(String fileId) {
        this.mediaId = fileId;
    }

    @Override
    public void onMessageAction(MessageResponseListener listener) {
        sendAfterUpload(listener);
    }

    @Override
    public boolean sendMedia(byte[] attachmentData, List<ContactIdentifier> permissionToList, LoadStateListener listener) {
        return MediaUploader.sendMedia(this, attachmentData, permissionToList, listener);
    }

    @Override
    public void setMimeType(String mime_type) {
        this.contentType = mime_type;
    }

    @Override
    protected boolean parseJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("processId")) {
            processId = JsonHelper.getJsonString(jsonObject, "processId");
        }

        // parse messageContent json
        JSONObject messageJson = JsonHelper.getJsonObject(jsonObject, "messageContent");
        messageText = JsonHelper.getJsonString(messageJson, "messageText");

        // parse mediaContent json
        JSONObject mediaJson = JsonHelper.getJsonObject(jsonObject, "mediaContent");
        contentType = JsonHelper.getJsonString(mediaJson, "contentType");
        fileName =  JsonHelper.getJsonString(mediaJson, "fileName");
        fileSize = JsonHelper.getJsonLong(mediaJson, "fileSize");
        mediaId = JsonHelper.getJsonString(mediaJson, "mediaId");
        JSONObject mediaSecurityJson = JsonHelper.getJsonObject(mediaJson,"mediaSecurity");
        this.mediaSecurityJson = mediaSecurityJson.toString();
        validateMediaSecurity(this.mediaSecurityJson);

        return super.parseJson(jsonObject);
    }

    @Override
    public void setRemoteName(String mediaSecurityJSON) {
        this.mediaSecurityJson = mediaSecurityJSON;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.mediaSecurityJson = serverUrl;
    }
}
