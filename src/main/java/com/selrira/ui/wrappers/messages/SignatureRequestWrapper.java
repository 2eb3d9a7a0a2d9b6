/*
 * Models a chat message that asks contacts to sign an attached document. It holds the initiator's
 * user and eco ids, a list of signature fields (a page and a rectangle per signee) and the
 * signature responses received so far. markSignedModels ties the two lists together: a field
 * becomes signed once a response comes from the same ecoId and userId pair. parseMessageJson reads
 * processId, the initiator and then the field array. toJson writes the same keys back and refuses
 * an empty field list or a missing id. Checked exceptions raised in the constructors and in toJson
 * leave unchecked through sneakyThrow.
 */
package com.selrira.ui.wrappers.messages;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selrira.ui.chat.MessageType;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.Response;
import com.pdftron.pdf.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a signature request message.
 */
public class SignatureRequestWrapper extends AttachmentMessageWrapper {

    /**
     * One signature placement on a page. It stores the rectangle as integer corners, the signee's
     * user and eco ids, a unique field name, an optional rendered bitmap and a signed flag.
     */
    public static class SignatureField implements Cloneable{

        private int pageNumber;
        /**
         * Only the second constructor and setSigneeKey fill this field, so fields built with an
         * explicit name start with a null signeeKey.
         */
        private String signeeKey;
        private int bottomLeftX;
        private int topRightX;
        private int bottomLeftY;
        private int topRightY;
        private String userId;
        private String name;
        /**
         * Not serialized by toJson. It stays null until setBitmap is called.
         */
        private Bitmap bitmap;
        private String ecoId;
        private boolean signed;

        public SignatureField(String userId, String ecoId, int bottomLeftX, int bottomLeftY, int topRightX, int topRightY,
                int pageNumber, String name, boolean signed) {
            this.userId = userId;
            this.ecoId = ecoId;
            this.bottomLeftX = bottomLeftX;
            this.bottomLeftY = bottomLeftY;
            this.topRightX = topRightX;
            this.topRightY = topRightY;
            this.pageNumber = pageNumber;
            this.name = name;
            this.signed = signed;
        }

        /**
         * Used when no name is supplied. It copies userId into signeeKey and generates a name from
         * the first 8 characters of a random UUID, e.g. "signaturfield_1a2b3c4d", so each field
         * created this way gets a different name.
         */
        public SignatureField(String userId, String ecoId, int bottomLeftX, int bottomLeftY, int topRightX, int topRightY,
                int pageNumber, boolean signed) {
            this.userId = userId;
            setSigneeKey(userId);

            this.ecoId = ecoId;
            this.bottomLeftX = bottomLeftX;
            this.bottomLeftY = bottomLeftY;
            this.topRightX = topRightX;
            this.topRightY = topRightY;
            this.pageNumber = pageNumber;
            this.name = "signaturfield_" + UUID.randomUUID().toString().substring(0, 8);
            this.signed = signed;
        }

        public void setPageNumber( int pageNumber ) {
            this.pageNumber = pageNumber;
        }

        /**
         * Rejects null, so once a bitmap is set the field cannot be reset to having none through
         * this method.
         */
        public void setBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                throw new IllegalArgumentException("bitmap must not be null");
            }

            this.bitmap = bitmap;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setBottomLeftX(int bottomLeftX) {
            this.bottomLeftX = bottomLeftX;
        }

        public void setTopRightX(int topRightX) {
            this.topRightX = topRightX;
        }

        public void setBottomLeftY(int bottomLeftY) {
            this.bottomLeftY = bottomLeftY;
        }

        public void setTopRightY(int topRightY) {
            this.topRightY = topRightY;
        }

        @Override
        public final SignatureField clone(){
            try {
                return (SignatureField) super.clone();
            } catch (CloneNotSupportedException e) {
                // cannot happen, the class implements Cloneable
                throw sneakyThrow(e);
            }
        }

        public String getSigneeKey() {
            return signeeKey;
        }
        public String getEcoId() {
            return ecoId;
        }

        /**
         * Builds a fresh Point on each call, so changing the returned Point does not move the
         * field; use setBottomLeft for that.
         */
        public Point getBottomLeft() {
            return new Point(getBottomLeftX(), getBottomLeftY());
        }
        public Point getTopRight() {
            return new Point(getTopRightX(), getTopRightY());
        }
        public int getPageNumber() {
            return pageNumber;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        public int getBottomLeftX() {
            return bottomLeftX;
        }

        public int getTopRightX() {
            return topRightX;
        }

        public int getBottomLeftY() {
            return bottomLeftY;
        }

        public int getTopRightY() {
            return topRightY;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(super.toString());
            return sb.toString();
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigneeKey(String signeeKey) {
            this.signeeKey = signeeKey;
        }

        public void setEcoId(String ecoId) {
            this.ecoId = ecoId;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        /**
         * The (int) cast drops the fraction of the Point's coordinates, e.g. x = 12.9 is stored as
         * 12.
         */
        public void setBottomLeft(Point point){
            setBottomLeftX((int)point.x);
            setBottomLeftY((int)point.y);
        }

        public void setTopRight(Point point){
            setTopRightX((int)point.x);
            setTopRightY((int)point.y);
        }
    }

    /**
     * Required by both value constructors and by toJson, but parseMessageJson overwrites it with
     * whatever the initiator JSON holds.
     */
    protected String initiatorUserId;

    protected String initiatorEcoId;

    /**
     * Has no initializer. Constructors and parseSignatureFieldData create it on first use and
     * append to it, rather than replacing an existing list.
     */
    private List<SignatureField> signatureModelWrappers;

    /**
     * Filled from the Message's responses and sorted by their natural ordering in loadResponses.
     * addSignatureResponse appends later entries without sorting again.
     */
    private List<SignatureResponseWrapper> responsesList = new ArrayList<SignatureResponseWrapper>();

    protected boolean isCopy = false;

    /**
     * Set to true by parseSignatureFieldData when the JSON has a field array. Otherwise it stays
     * false until setFormatInPercent.
     */
    private boolean formatInPercent;

    protected String processId;

    public SignatureRequestWrapper(String initiatorUserId, String initiatorEcoId, List<SignatureField> signatureModels, String conversationId,
            String fileName, long timestamp, String fromEcoId, String fromUserId, String messageText,
            String serverUrl, BoxInfo boxInfo, MessageStatus loadState2, String remoteName, String mime_type, String fileId, Date createDate, byte[] thumbnail) {
        // Passes MessageType.SIGNATURE_REQUEST to the superclass for every instance.
        super(conversationId, fileName, timestamp, fromEcoId, fromUserId, messageText, serverUrl, boxInfo, loadState2, remoteName, mime_type, fileId, createDate, MessageType.SIGNATURE_REQUEST, thumbnail);

        // The checked InstantiationException cannot be declared by this constructor, so it is
        // caught together with everything else and rethrown unchanged through sneakyThrow.
        try {
            if (initiatorUserId == null) {
                throw new InstantiationException("initiatorUserId must not be null");
            }
            this.initiatorUserId = initiatorUserId;

            if (initiatorEcoId == null) {
                throw new InstantiationException("initiatorEcoId must not be null");
            }
            this.initiatorEcoId = initiatorEcoId;

            if (signatureModels == null) {
                throw new InstantiationException("signatureModels must not be null");
            }
            if( null == signatureModelWrappers)
                signatureModelWrappers = new ArrayList<SignatureField>();
            // Copies the caller's entries into this object's own list. The list is separate, but
            // the SignatureField objects inside it are shared with the caller.
            signatureModelWrappers.addAll(signatureModels);

            // responsesList is still the empty list from its initializer here, so this call flags
            // nothing; the fields keep the signed flags they were given.
            markSignedModels();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public SignatureRequestWrapper(String id, String initiatorUserId, String initiatorEcoId, List<SignatureField> signatureModels,
            String conversationId, String fileName, long timestamp, String fromEcoId, String fromUserId, String messageText,
            String serverUrl, BoxInfo boxInfo, MessageStatus messageStatus, String remoteName, String mime_type, String fileId, Date createDate, byte[] thumbnail) {
        super(id, conversationId, fileName, timestamp, fromEcoId, fromUserId, messageText, serverUrl, boxInfo, messageStatus, remoteName, mime_type, fileId, createDate, MessageType.SIGNATURE_REQUEST, thumbnail);

        try {
            if (initiatorUserId == null) {
                throw new InstantiationException("initiatorUserId must not be null");
            }
            this.initiatorUserId = initiatorUserId;

            if (initiatorEcoId == null) {
                throw new InstantiationException("initiatorEcoId must not be null");
            }
            this.initiatorEcoId = initiatorEcoId;

            if (signatureModels == null) {
                throw new InstantiationException("signatureModels must not be null");
            }
            if( null == signatureModelWrappers)
                signatureModelWrappers = new ArrayList<SignatureField>();
            signatureModelWrappers.addAll(signatureModels);

            markSignedModels();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Responses are loaded before marking, so each field already answered by its signee arrives
     * here with signed set to true.
     */
    public SignatureRequestWrapper( Message message ) throws JSONException {
        super( message );
        loadResponses(message.getResponses());
        markSignedModels();
    }

    private void loadResponses(List<Response> responses) throws JSONException {
        List<ResponseWrapper> responsesAll = ResponseWrapper.wrapResponses(responses);

        for(ResponseWrapper response : responsesAll) {
            // Each response must wrap as a SignatureResponseWrapper, or this cast throws
            // ClassCastException.
            responsesList.add((SignatureResponseWrapper) response);
        }

        sortResponses();
    }

    private void sortResponses() {
        Collections.sort(responsesList);
    }

    /**
     * The method only ever sets flags to true and never clears them. Example: a field for (ecoId
     * "e1", userId "u1") becomes signed when a response comes from "e1"/"u1", and one from
     * "e1"/"u2" leaves it untouched. TextUtils.equals treats two nulls as equal, so null ids on
     * both sides also match.
     */
    private void markSignedModels() {
        if (responsesList == null) {
            return;
        }
        if (null == signatureModelWrappers)
            return;

        for (SignatureResponseWrapper response : responsesList) {
            for(SignatureField field : signatureModelWrappers) {
                if ( TextUtils.equals( field.getEcoId(), response.getFromEcoId() ) &&
                        TextUtils.equals( field.getUserId(), response.getFromUserId() ) ) {
                    field.setSigned(true);
                }
            }
        }
    }

    /**
     * Adds a new response to the responses of the signatureRequest.
     */
    public void addSignatureResponse(SignatureResponseWrapper response) {
        // do NOT add a response, that was already added before.
        for(SignatureResponseWrapper responseInList : responsesList) {
            // Duplicates are detected by the sender's ecoId plus userId, not by response id, so a
            // second response from the same person is dropped even if its id differs.
            if (TextUtils.equals(responseInList.getFromEcoId(), response.getFromEcoId()) && TextUtils.equals(responseInList.getFromUserId(), response.getFromUserId())) {
                LoggerExtKt.logInfo(this, "response: ("+responseInList.getResponseId()+" was already in the list and will not added again.", "addSignatureResponse", "SignatureRequestWrapper");
                return;
            }
        }

        responsesList.add(response);
        // Re-runs the matching over every response so the new responder's field is flagged.
        markSignedModels();
        // The message now carries the accepted response's attachment bytes, and the thumbnail is
        // cleared.
        setAttachmentData(response.getAttachmentData());
        setThumbnail(null);
    }

    public String getInitiatorEcoId() {
        return initiatorEcoId;
    }

    public String getInitiatorUserId() {
        return initiatorUserId;
    }

    public String getProcessId() {
        return processId;
    }

    public List<SignatureResponseWrapper> getResponsesList() {
        return responsesList;
    }

    /**
     * This getter and getSignatureModels return the same live list without copying, so callers
     * that change it change this message.
     */
    public List<SignatureField> getSignatureModelWrappers() {
        return signatureModelWrappers;
    }

    public List<SignatureField> getSignatureModels() {
        return signatureModelWrappers;
    }

    public void setSignatureModelWrappers(List<SignatureField> signatureModelWrappers) {
        this.signatureModelWrappers = signatureModelWrappers;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public boolean isFormatInPercent() {
        return formatInPercent;
    }

    /**
     * Appends one SignatureField per entry of "signatureFieldData", reading the four corner
     * integers, isSigned, name, pageNumber and a nested "signee" object with userId and ecoId. It
     * returns true even when the key is absent, so a request without fields still parses.
     */
    protected boolean parseSignatureFieldData(JSONObject jsonObj) throws JSONException {
        String logStr = "";
        if (null == signatureModelWrappers)
            signatureModelWrappers = new ArrayList<SignatureField>();
        if (jsonObj.has("signatureFieldData")) {
            LoggerExtKt.logDebug(this, "parsing signature fields", "parseSignatureFieldData", "SignatureRequestWrapper");
            JSONArray jsonArray = JsonHelper.getJsonArray(jsonObj, "signatureFieldData");

            for (int i = 0; i < jsonArray.length(); i++) {           // then, loop over the array
                JSONObject signatureField = jsonArray.getJSONObject(i);

                int bottomLeftX = JsonHelper.getJsonInteger(signatureField, "bottomLeftXCoordinate");
                int bottomLeftY = JsonHelper.getJsonInteger(signatureField, "bottomLeftYCoordinate");
                int topRightX = JsonHelper.getJsonInteger(signatureField, "topRightXCoordinate");
                int topRightY = JsonHelper.getJsonInteger(signatureField, "topRightYCoordinate");
                boolean signed = JsonHelper.getJsonBoolean(signatureField, "isSigned");
                String name = JsonHelper.getJsonString(signatureField, "name");

                JSONObject signeeJson = JsonHelper.getJsonObject(signatureField, "signee");
                String signeeuserId = JsonHelper.getJsonString(signeeJson, "userId");
                String signeeEcoID = JsonHelper.getJsonString(signeeJson, "ecoId");

                int pageNumber = JsonHelper.getJsonInteger(signatureField, "pageNumber");

                SignatureField sigField = new SignatureField(signeeuserId, signeeEcoID, bottomLeftX, bottomLeftY, topRightX, topRightY, pageNumber, name, signed);
                signatureModelWrappers.add(sigField);
            }
            // The creation sends the positions in percent of the page.
            formatInPercent = true;
            // size() counts the whole list, including any fields that were present before this
            // call.
            logStr = "successfully parsed "+signatureModelWrappers.size()+" signatures";
        } else {
            logStr = "no signature fields found";
        }
        LoggerExtKt.logDebug(this, logStr, "parseSignatureFieldData", "SignatureRequestWrapper");
        return true;
    }

    public void setCopy(boolean isCopy) {
        this.isCopy = isCopy;
    }

    public void setFormatInPercent(boolean formatInPercent) {
        this.formatInPercent = formatInPercent;
    }

    @Override
    public boolean parseMessageJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            LoggerExtKt.logError(this, "given jsonObject is null", "parseJSON", "SignatureRequestWrapper");
            throw new JSONException("given jsonObject is null");
        }

        // processId is optional and keeps its previous value when the key is missing.
        if (jsonObject.has("processId")) {
            processId = JsonHelper.getJsonString(jsonObject, "processId");
        }

        JSONObject initiatorJson = JsonHelper.getJsonObject(jsonObject, "initiator");
        initiatorUserId = JsonHelper.getJsonString(initiatorJson, "userId");
        initiatorEcoId = JsonHelper.getJsonString(initiatorJson, "ecoId");

        // Because && short-circuits, the signature fields are parsed only when the superclass
        // parse returns true.
        return super.parseMessageJson(jsonObject) && parseSignatureFieldData(jsonObject);
    }

    public void setInitiatorEcoId(String initiatorEcoId) {
        LoggerExtKt.logDebug(this, "initiatorEcoId = " + initiatorEcoId, "setInitiatorEcoId", "SignatureRequestWrapper");
        this.initiatorEcoId = initiatorEcoId;
    }

    public void setInitiatorUserId(String initiatorUserId) {
        LoggerExtKt.logDebug(this, "enter setInitiatorUserId: ("+initiatorUserId+")", "setInitiatorUserId", "SignatureRequestWrapper");
        this.initiatorUserId = initiatorUserId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            LoggerExtKt.logDebug(this, "got rootJSON from attachmentMessage (" + jsonObject + ")", "buildJsonObject", "SignatureRequestWrapper");

            List<SignatureField> signatureModels = getSignatureModels();

            if (signatureModels.size() == 0) {
                throw new NoSuchFieldException("Signature models size must not be zero");
            }

            // Written only when processId is non-empty, so a null or "" processId leaves the key
            // out.
            if ( null != processId && !processId.isEmpty()) {
                jsonObject.put("processId", processId);
            }

            if (getInitiatorUserId() == null || getInitiatorUserId().isEmpty()) {
                throw new NoSuchFieldException("initiatorUserId must not be null");
            }

            if (getInitiatorEcoId() == null || getInitiatorEcoId().isEmpty()) {
                throw new NoSuchFieldException("initiatorEcoId must not be null");
            }

            JSONArray jsonArray = new JSONArray();
            for (SignatureField signatureModel : signatureModels) {

                // The checks on name, userId and ecoId each reject both null and the empty string.
                if (signatureModel.getName() == null || signatureModel.getName().isEmpty()) {
                    throw new NoSuchFieldException("Document must not be null");
                }

                if (signatureModel.getUserId() == null || signatureModel.getUserId().isEmpty()) {
                    throw new NoSuchFieldException("UserId must not be null");
                }

                if (signatureModel.getEcoId() == null || signatureModel.getEcoId().isEmpty()) {
                    throw new NoSuchFieldException("EcoId must not be null");
                }

                JSONObject sigJsonObj = new JSONObject();
                sigJsonObj.put("bottomLeftXCoordinate", signatureModel.getBottomLeftX());
                sigJsonObj.put("bottomLeftYCoordinate", signatureModel.getBottomLeftY());
                sigJsonObj.put("topRightXCoordinate", signatureModel.getTopRightX());
                sigJsonObj.put("topRightYCoordinate", signatureModel.getTopRightY());
                sigJsonObj.put("isSigned",signatureModel.isSigned());
                sigJsonObj.put("name",signatureModel.getName());
                sigJsonObj.put("pageNumber",signatureModel.getPageNumber());

                JSONObject sigJsonObjSignee = new JSONObject();
                sigJsonObjSignee.put("userId",signatureModel.getUserId());
                sigJsonObjSignee.put("ecoId",signatureModel.getEcoId());
                sigJsonObj.put( "signee", sigJsonObjSignee );

                jsonArray.put(sigJsonObj);
            }

            // Uses the same key that parseSignatureFieldData reads, so the output can be parsed
            // back by parseMessageJson.
            jsonObject.put("signatureFieldData", jsonArray);

            if ( null != processId && !processId.isEmpty()) {
                jsonObject.put("processId", processId);
            }
            JSONObject initiatorJson = new JSONObject();
            initiatorJson.put("userId", getInitiatorUserId());
            initiatorJson.put("ecoId", getInitiatorEcoId());

            jsonObject.put("initiator", initiatorJson);

            return jsonObject;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Field descriptions are collected separately and appended after the header lines, so the
        // list size and the message ids come before the per-field text.
        StringBuilder fields = new StringBuilder();

        sb.append(super.toString());

        if (getSignatureModels() != null) {
            sb.append("\nsize of the List: (").append(getSignatureModels().size()).append(")");

            for (SignatureField signatureModel : getSignatureModels()) {
                fields.append(signatureModel.toString());
                fields.append("\n");
            }
        }

        sb.append("\nfileName: (").append(getFilePath()).append(")");
        sb.append("\nconversationId: (").append(this.conversationId).append(")");
        sb.append("\nfromEcoId: (").append(this.fromEcoId).append(")");
        sb.append("\nfromUserId: (").append(this.fromUserId).append(")");
        sb.append("\ntimestamp: (").append(this.timestamp).append(")");
        sb.append("\n");
        sb.append(fields);

        return sb.toString();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
