/*
 * Defines the UI layer's error conditions as enum constants. Each constant fixes a numeric error
 * code, the id of a user-facing string resource and an untranslated developer message.
 * getResourceString turns the resource id into user text through one static Context shared by
 * every constant. toString builds a log line from the developer message, the code and the resource
 * id. Many constants in a group pass the same resource id, so users often see one text for several
 * causes, while the code and the developer message still tell those causes apart.
 */
package com.selrira.ui.errorhandling;

import android.content.Context;

import com.selrira.ui.StringResources;

/**
 * Java creates the constants once, in declaration order, when the enum class initializes. values()
 * and ordinal() follow that order, so inserting a constant in the middle shifts the ordinal of
 * every later one. valueOf resolves a constant by its name, not by its errorCode. Nothing in this
 * type maps a numeric code back to a constant, so a caller that holds only a code has to search
 * values() itself.
 */
public enum KsErrorCodeHandling {
    // ================= MESSAGE_WRAPPER ==========================//

    //incoming message
    MessageWrapper_parsing_Message_is_null(751070001, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] Message is null"),
    /**
     * Every MessageWrapper parsing constant in this group passes
     * StringResources.ks_message_incoming_message_failed, so getResourceString shows the same text
     * whichever field failed. Example: MessageWrapper_parsing_conversation_id_is_null.toString()
     * gives "MessageWrapper parsing [-] conversation id is null [-] ErrorCode: (751070002), with
     * resource id: (" followed by that resource's int and ")".
     */
    MessageWrapper_parsing_conversation_id_is_null(751070002, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] conversation id is null"),
    MessageWrapper_parsing_conversation_id_is_empty(751070003, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] conversation id is empty"),
    /**
     * Null and empty get separate constants here and in the groups below. For example, 751070004
     * is for a null message id and 751070005 for an empty one, so a log line shows which of the
     * two occurred even though users see identical text.
     */
    MessageWrapper_parsing_message_id_is_null(751070004, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message id is null"),
    MessageWrapper_parsing_message_id_is_empty(751070005, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message id is empty"),
    MessageWrapper_parsing_box_info_is_null(751070006, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] box info is null "),
    MessageWrapper_parsing_message_status_is_null(751070007, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message status is null"),
    MessageWrapper_parsing_message_getFromUserId_is_null(751070008, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message getFromUserId is null"),
    MessageWrapper_parsing_message_getFromUserId_is_empty(751070009, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message getFromUserId is empty"),
    MessageWrapper_parsing_message_getFromEcoId_is_null(751070010, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message getFromEcoId is null"),
    MessageWrapper_parsing_message_getFromEcoId_is_empty(751070011, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message getFromEcoId is empty"),
    MessageWrapper_parsing_message_timestamp_is_null(751070012, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message timestamp is null"),
    MessageWrapper_parsing_message_timestamp_is_empty(751070013, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message timestamp is empty"),
    /**
     * A timestamp has three constants: null (751070012), empty (751070013) and wrong (751070014).
     * The third gives a code for a timestamp that is neither null nor empty.
     */
    MessageWrapper_parsing_message_timestamp_is_wrong(751070014, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message timestamp is wrong"),
    MessageWrapper_parsing_message_json_is_null(751070015, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message json is null"),
    MessageWrapper_parsing_messageList_is_null(751070016, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] messageList is null"),
    MessageWrapper_parsing_message_json_element_has_error(751070017, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message json has error"),
    MessageWrapper_parsing_message_json_field_missing(751070018, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] message json field missing"),
    MessageWrapper_parsing_threadId_is_null_or_empty(751070019, StringResources.ks_message_incoming_message_failed, "MessageWrapper parsing [-] threadId field missing"),

    //constructor of the MessageWrapper
    MessageWrapper_constructor_conversation_id_is_null(751040001, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] conversation id is null"),
    /**
     * The constructor group passes StringResources.ks_message_created_message_failed instead of
     * the incoming-message resource used by the parsing group. Users therefore get different text
     * for a message that failed to be created than for one that failed to arrive, while the
     * field-level detail stays in the code and the developer message.
     */
    MessageWrapper_constructor_conversation_id_is_empty(751040002, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] conversation id is empty"),
    MessageWrapper_constructor_box_info_is_null(751040003, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] box info is null"),
    MessageWrapper_constructor_version_is_null(751040004, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] version is null"),
    MessageWrapper_constructor_version_is_empty(751040005, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] version is empty"),
    /**
     * Version has three constructor constants: null (751040004), empty (751040005) and parsing
     * failed (751040006). All three resolve to the same user text through
     * ks_message_created_message_failed.
     */
    MessageWrapper_constructor_version_parsing_failed(751040006, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] version parsing failed"),
    MessageWrapper_constructor_message_status_is_null(751040007, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] message status is null"),
    MessageWrapper_constructor_message_getFromUserId_is_null(751040008, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] getFromUserId is null"),
    MessageWrapper_constructor_message_getFromUserId_is_empty(751040009, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] getFromUserId is empty"),
    MessageWrapper_constructor_message_getFromEcoId_is_null(751040010, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] getFromEcoId is null"),
    MessageWrapper_constructor_message_getFromEcoId_is_empty(751040011, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] getFromEcoId is empty"),
    MessageWrapper_constructor_message_timestamp_is_null(751040012, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] timestamp is null"),
    MessageWrapper_constructor_message_timestamp_is_empty(751040013, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] timestamp is empty"),
    MessageWrapper_constructor_message_text_is_null(751040014, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] messageText is null"),
    MessageWrapper_constructor_message_type_is_null(751040015, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] messageType is null"),
    MessageWrapper_constructor_unknown_instantiation_error(751040016, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] unknown instantiation error"),
    MessageWrapper_constructor_process_id_is_null(751040017, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] process id is null"),
    MessageWrapper_constructor_process_id_is_empty(751040018, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] process id is empty"),
    MessageWrapper_constructor_message_type_is_wrong(751040015, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] messageType is wrong"),

    //MessageWrapper build with Message
    MessageWrapper_build_message_conversation_id_is_null(751080001, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] conversation id is null"),
    /**
     * The buildMessage constants reuse ks_message_created_message_failed, so for users a build
     * failure reads the same as a constructor failure. toString keeps them apart by the
     * "buildMessage" prefix and by the code. For a null conversation id, for example, buildMessage
     * gives 751080001 and the constructor gives 751040001.
     */
    MessageWrapper_build_message_conversation_id_is_empty(751080002, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] conversation id is empty"),
    MessageWrapper_build_message_box_info_is_null(751080003, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] box info is null "),
    MessageWrapper_build_message_status_is_null(751080004, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] message status is null"),
    MessageWrapper_build_message_getFromUserId_is_null(751080005, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] message getFromUserId is null"),
    MessageWrapper_build_message_getFromUserId_is_empty(751080006, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] message getFromUserId is empty"),
    MessageWrapper_build_message_getFromEcoId_is_null(751080007, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] message getFromEcoId is null"),
    MessageWrapper_build_message_getFromEcoId_is_empty(751080008, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] message getFromEcoId is empty"),
    MessageWrapper_build_message_timestamp_is_null(751080009, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] message timestamp is null"),

    /**
     * Unlike the constructor group, the build group has no null or empty version constant. It has
     * only a zero-version constant (751080010) and a parsing-failure constant (751080011).
     */
    MessageWrapper_build_message_version_zero(751080010, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] version is zero"),
    MessageWrapper_build_message_version_parsing_failed(751080011, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] version parsing failed"),
    MessageWrapper_build_message_message_type_is_null(751080012, StringResources.ks_message_created_message_failed, "MessageWrapper buildMessage [-] messageType is null"),
    MessageWrapper_build_message_message_text_is_null(751080013, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] messageText is null"),

    // ================= ACTION_MESSAGE_WRAPPER ==========================//
    ActionMessageWrapper_constructor_action_type_is_null(751040019, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionType is null"),
    /**
     * The action choices have four constants: choices null (751040024), button model list null
     * (751040025), a single button model null (751040026) and choice count zero (751040027). A log
     * line therefore tells which level of the choices structure was absent. All four share the
     * created-message user text.
     */
    ActionMessageWrapper_constructor_action_text_is_null(751040020, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionText is null"),
    ActionMessageWrapper_constructor_action_text_is_empty(751040021, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionText is empty"),
    ActionMessageWrapper_constructor_action_alignment_is_null(751040022, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionAlignment is null"),
    ActionMessageWrapper_constructor_action_alignment_is_empty(751040023, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionAlignment is empty"),
    ActionMessageWrapper_constructor_action_choices_is_null(751040024, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionChoices is null"),
    ActionMessageWrapper_constructor_action_choices_button_model_list_is_null(751040025, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionChoices button model list is null"),
    ActionMessageWrapper_constructor_action_choices_button_model_is_null(751040026, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionChoices button model is null"),
    ActionMessageWrapper_constructor_action_choices_choices_number_is_zero(751040027, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] actionChoices choices_number_is_zero"),

    /**
     * The two action parameter constants exist only in "empty" form and have no null counterpart.
     * Their codes, 751040028 and 751040029, continue the constructor numbering after the choices
     * entries.
     */
    ActionMessageWrapper_constructor_action_parameter_user_id_is_empty(751040028, StringResources.ks_message_created_message_failed, "ActionMessageWrapper constructor [-] action parameter user id is empty"),
    ActionMessageWrapper_constructor_action_parameter_activation_code_is_empty(751040029, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] action parameter activationCode is empty"),

    // ================= CHOICE_REQUEST_WRAPPER ==========================//
    ChoiceRequestWrapper_constructor_alignment_not_parsable(751040030, StringResources.ks_message_created_message_failed, "ChoiceMessageWrapper constructor [-] aligment is not parsable"),

    // ================= RESPONSE_WRAPPER ==========================//
    // parsing
    ResponseWrapper_parsing_response_is_null(751070019, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response is null"),
    /**
     * The ResponseWrapper parsing constants share ks_message_incoming_message_failed with the
     * MessageWrapper parsing group, so users cannot tell a failed response from a failed message.
     * Example: ResponseWrapper_parsing_response_json_is_empty.toString() gives "ResponseWrapper
     * parsing [-] response json is empty [-] ErrorCode: (751070029), with resource id: (" followed
     * by the resource int and ")".
     */
    ResponseWrapper_parsing_conversation_id_is_null(751070020, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] conversation id is null"),
    ResponseWrapper_parsing_conversation_id_is_empty(751070021, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] conversation id is empty"),
    ResponseWrapper_parsing_message_id_of_request_is_null(751070022, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] message id of request is null"),
    ResponseWrapper_parsing_message_id_of_request_is_empty(751070023, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] message id of request is empty"),
    ResponseWrapper_parsing_message_getFromUserId_is_null(751070024, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] message getFromUserId is null"),
    ResponseWrapper_parsing_message_getFromUserId_is_empty(751070025, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] message getFromUserId is empty"),
    ResponseWrapper_parsing_message_getFromEcoId_is_null(751070024, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] message getFromUserId is null"),
    ResponseWrapper_parsing_message_getFromEcoId_is_empty(751070025, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] message getFromUserId is empty"),
    ResponseWrapper_parsing_response_id_is_null(751070026, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response id is null"),
    ResponseWrapper_parsing_response_id_is_empty(751070027, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response id is empty"),
    ResponseWrapper_parsing_response_json_is_null(751070028, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response json is null"),
    ResponseWrapper_parsing_response_json_is_empty(751070029, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response json is empty"),
    ResponseWrapper_parsing_response_timestamp_is_null(751070030, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response timestamp is null"),
    ResponseWrapper_parsing_response_timestamp_is_empty(751070031, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response timestamp is empty"),
    /**
     * The response timestamp follows the same null, empty and wrong pattern as the message
     * timestamp, with codes 751070030, 751070031 and 751070032.
     */
    ResponseWrapper_parsing_response_timestamp_is_wrong(751070032, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response timestamp is wrong"),
    ResponseWrapper_parsing_response_json_element_has_error(751070033, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response json has error"),
    ResponseWrapper_parsing_response_list_is_null(751070034, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] response List is null"),
    ResponseWrapper_parsing_unknown_instantiation_error(751070035, StringResources.ks_message_incoming_message_failed, "ResponseWrapper parsing [-] unknown instantiation error"),

    // constructor
    ResponseWrapper_constructor_conversation_id_is_null(751040031, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] conversation id is null"),
    /**
     * The ResponseWrapper constructor constants use ks_message_created_message_failed. Each one's
     * user text therefore matches the MessageWrapper constructor and build groups, not the
     * ResponseWrapper parsing group above.
     */
    ResponseWrapper_constructor_conversation_id_is_empty(751040032, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] conversation id is empty"),
    ResponseWrapper_constructor_message_id_of_request_is_null(751040033, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] message id of request is null"),
    ResponseWrapper_constructor_message_id_of_request_is_empty(751040034, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] message id of request is empty"),
    ResponseWrapper_constructor_response_id_is_null(751070035, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] response id is null"),
    ResponseWrapper_constructor_response_id_is_empty(751070036, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] response id is empty"),
    ResponseWrapper_constructor_response_json_is_null(751040043, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] response json is null"),
    ResponseWrapper_constructor_response_json_is_empty(751040044, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] response json is empty"),
    ResponseWrapper_constructor_message_getFromUserId_is_null(751040037, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] message getFromUserId is null"),
    ResponseWrapper_constructor_message_getFromUserId_is_empty(751040038, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] message getFromUserId is empty"),
    ResponseWrapper_constructor_message_getFromEcoId_is_null(751040039, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] message getFromUserId is null"),
    ResponseWrapper_constructor_message_getFromEcoId_is_empty(751040040, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] message getFromUserId is empty"),
    ResponseWrapper_constructor_message_timestamp_is_null(751040041, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] timestamp is null"),
    ResponseWrapper_constructor_message_timestamp_is_empty(751040042, StringResources.ks_message_created_message_failed, "MessageWrapper constructor [-] timestamp is empty"),
    ResponseWrapper_constructor_unknown_instantiation_error(751040043, StringResources.ks_message_created_message_failed, "ResponseWrapper constructor [-] unknown instantiation error"),

    // buildResponse
    ResponseWrapper_build_response_conversation_id_is_null(751080014, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] conversation id is null"),
    /**
     * The buildResponse constants again resolve to ks_message_created_message_failed. Example:
     * ResponseWrapper_build_response_version_zero.toString() gives "ResponseWrapper buildResponse
     * [-] version is zero [-] ErrorCode: (751080024), with resource id: (" followed by the
     * resource int and ")". Codes here continue from 751080014 on, after the buildMessage
     * constants.
     */
    ResponseWrapper_build_response_conversation_id_is_empty(751080015, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] conversation id is empty"),
    ResponseWrapper_build_response_message_id_of_request_is_null(751080016, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message id of request is null"),
    ResponseWrapper_build_response_message_id_of_request_is_empty(751080017, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message id of request is empty"),
    ResponseWrapper_build_response_getFromUserId_is_null(751080018, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message getFromUserId is null"),
    ResponseWrapper_build_response_getFromUserId_is_empty(751080019, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message getFromUserId is empty"),
    ResponseWrapper_build_response_getFromEcoId_is_null(751080020, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message getFromEcoId is null"),
    ResponseWrapper_build_response_getFromEcoId_is_empty(751080021, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message getFromEcoId is empty"),
    ResponseWrapper_build_response_timestamp_is_null(751080022, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message timestamp is null"),
    ResponseWrapper_build_response_status_is_null(751080023, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] message status is null"),
    ResponseWrapper_build_response_version_zero(751080024, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] version is zero"),
    ResponseWrapper_build_response_version_parsing_failed(751080025, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] version parsing failed"),
    ResponseWrapper_build_response_response_type_is_null(751080026, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] messageType is null"),
    ResponseWrapper_build_response_unknown_buoild_error(751080027, StringResources.ks_message_created_message_failed, "ResponseWrapper buildResponse [-] unknown buildResponse error"),

    // ================= ATTACHMENT_MESSAGE_WRAPPER ==========================//
    AttachmentMessageWrapper_constructor_fileSize_is_zero(751040044, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] fileSize is 0"),
    AttachmentMessageWrapper_constructor_attachmentData_is_null(751040045, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] attachmentData is null"),
    AttachmentMessageWrapper_constructor_contentType_is_null(751040046, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] contentType is null"),
    AttachmentMessageWrapper_constructor_file_name_is_null(751040047, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] fileName is null"),
    AttachmentMessageWrapper_constructor_file_size_is_zero(751040048, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] fileName is zero"),
    //buildAttachment
    AttachmentMessageWrapper_build_contentType_is_null(751080028, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] contentType is null"),
    /**
     * The attachment build constants come in null and empty pairs for contentType, fileName,
     * mediaId and mediaSecurityJson. fileSize has a single zero constant (751080032). Codes run
     * from 751080028 to 751080036, after the buildResponse codes.
     */
    AttachmentMessageWrapper_build_contentType_is_empty(751080029, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] contentType is empty"),
    AttachmentMessageWrapper_build_fileName_is_null(751080030, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] fileName is null"),
    AttachmentMessageWrapper_build_fileName_is_empty(751080031, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] fileName is empty"),
    AttachmentMessageWrapper_build_fileSize_is_zero(751080032, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] fileSize is zero"),
    AttachmentMessageWrapper_build_mediaId_is_null(751080033, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] mediaId is null"),
    AttachmentMessageWrapper_build_mediaId_is_empty(751080034, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] mediaId is empty"),
    AttachmentMessageWrapper_build_mediaSecurityJson_is_null(751080035, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] mediaSecurityJson is null"),
    AttachmentMessageWrapper_build_mediaSecurityJson_is_empty(751080036, StringResources.ks_message_created_message_failed, "AttachmentMessageWrapper constructor [-] mediaSecurityJson is empty"),

    // ================= CHAT_ITEM ==========================//
    Chat_Item_Error_type_was_unknown(751170001, StringResources.ks_chat_error_message_type_unknown, "Given messageType was unknown"),

    // ================= CAMERA_EXCEPTIONS ==========================//
    CameraException_createCamera(750120001, StringResources.ks_camera_failed, "on CameraSource [-] createCamera Could not find requested camera."),
    /**
     * Every camera constant but the last uses ks_camera_failed, and each developer message starts
     * with "on CameraSource [-]". As a result, toString output contains two "[-]" separators.
     * Example: "on CameraSource [-] Could not find suitable preview size. [-] ErrorCode:
     * (750120002), with resource id: (" followed by the resource int and ")".
     */
    CameraException_preview_size_error(750120002, StringResources.ks_camera_failed, "on CameraSource [-] Could not find suitable preview size."),
    CameraException_preview_range_error(750120003, StringResources.ks_camera_failed, "on CameraSource [-] Could not find suitable preview frames per second range."),
    CameraException_security_error(750120004, StringResources.ks_camera_failed, "on CameraSource [-] Do not have permission to start the camera."),
    CameraException_could_not_start_source(750120005, StringResources.ks_camera_failed, "on CameraSource [-] Could not start camera source."),
    /**
     * This constant passes ks_qr_code_detection_not_installed rather than ks_camera_failed. In
     * this group it is the only one whose user text differs from the generic camera text.
     */
    CameraException_play_store_google_vision(750120006, StringResources.ks_qr_code_detection_not_installed, "on CameraSource [-] Can not detect qr codes - google vision not working."),

    // ================= AppConfigDatabaseAccess ==========================//
    App_config_parsing_error_value(750130001, StringResources.ks_app_config_missing_value, "Appconfig parsing error a value is missing"),

    // ================= CreateAnonymousUser ==========================//
    CreateAnonymousUser_no_business_logic_contact(750010104, StringResources.ks_create_anonymous_user_failed, "No business logic contact found, abort."),
    /**
     * All CreateAnonymousUser constants share ks_create_anonymous_user_failed, but their codes are
     * not declared in numeric order. 750010104 comes first and 750010101 fifth, so sorting by
     * ordinal() and sorting by getErrorCode give different orders.
     */
    CreateAnonymousUser_contact_list_could_not_be_updated(750010103, StringResources.ks_create_anonymous_user_failed, "ContactList could not be updated."),
    CreateAnonymousUser_Chat_not_initialized(750010105, StringResources.ks_create_anonymous_user_failed, "Chat not initialized!"),
    CreateAnonymousUser_login_staus_not_okay_or_update_available(750010102, StringResources.ks_create_anonymous_user_failed, "Login result status was not Okay or updater was available"),
    CreateAnonymousUser_activation_result_status_not_okay_or_update_available(750010101, StringResources.ks_create_anonymous_user_failed, "ActivationResultEvent status was not Okay or updater was available"),
    CreateAnonymousUser_AddUser_activation_result_status_not_okay_or_update_available(750010106, StringResources.ks_create_anonymous_user_failed, "AddUserResultEvent status was not Okay or updater was available"),

    // ================= AppState ==========================//
    Ui_error_mandetory_element_missing(751050010, StringResources.ks_ui_error_mandetory_element_error, "A mandatory ui element is null or not right instance of, can not continue progressing app"),
    Ui_error_a_argument_was_null(751050011, StringResources.ks_ui_error_argument_was_null, "A argument of the method was null"),
    /**
     * This constant has the same developer message and resource id as
     * App_config_parsing_error_value. The two toString outputs differ only in the code: 751130001
     * here against 750130001 there.
     */
    Appconfig_parsing_error_value(751130001, StringResources.ks_app_config_missing_value, "Appconfig parsing error a value is missing"),
    App_state_chat_not_initialized(750140001, StringResources.ks_app_state_chat_not_initialized, "Chat is not initialized"),
    App_user_contact_broken(750140002, StringResources.ks_app_my_contact_missing, "The contact of the current logged in user was not in the contact list"),

    // ================= CHAT_ACTIVITY_IMPORT_FILE ==========================//
    CHAT_ACTIVITY_IMPORT_FILE_TOO_LARGE(750100000, StringResources.ks_import_file_failed_file_big, "Import file failed, failed too large"),

    /**
     * This constant has the same developer message as CHAT_ACTIVITY_IMPORT_FILE_TOO_LARGE but a
     * different resource id (ks_import_handover_file_failed_too_big) and code (750100017 against
     * 750100000). Users see different text while the developer text is identical.
     */
    Import_handover_file_too_large(750100017, StringResources.ks_import_handover_file_failed_too_big, "Import file failed, failed too large"),

    /**
     * Most import-handover constants from here on resolve to ks_import_file_failed. The permission
     * case uses ks_import_file_failed_permission_not_given. The three cancel cases (chosen
     * contact, signing and preview) share ks_import_file_failed_canceled, so users see one cancel
     * text for all three while the codes 751110010, 751110011 and 751110015 separate them.
     */
    Import_handover_file_generic_error(751110000, StringResources.ks_import_file_failed, "Import file failed"),
    Import_handover_file_intent_was_null(751110001, StringResources.ks_import_file_failed, "Import file failed, intent was null"),
    Import_handover_file_bundle_was_null(751110002, StringResources.ks_import_file_failed, "Import file failed, bundle was null"),
    Import_handover_file_incomingUri_was_null(751110003, StringResources.ks_import_file_failed, "Import file failed, incomingUri was null"),
    Import_handover_file_byteArrayUri_was_null(751110004, StringResources.ks_import_file_failed, "Import file failed, read byteArrayUri failed"),
    Import_handover_file_byteArrayUri_was_has_no_data(751110005, StringResources.ks_import_file_failed, "Import file failed, read byteArrayUri had length 0"),
    Import_handover_file_permission_error(751110006, StringResources.ks_import_file_failed_permission_not_given, "Import file failed, permissions where not given."),
    Import_handover_current_user_eco_id_missing(751110007, StringResources.ks_import_file_failed, "Import file failed, ecoId missing ."),
    Import_handover_current_user_user_id_missing(751110008, StringResources.ks_import_file_failed, "Import file failed, user missing ."),
    Import_handover_choosen_contact_data_null_or_empty(751110009, StringResources.ks_import_file_failed, "Import file failed, chosen contact data had no data."),
    Import_handover_choosen_contact_cancel(751110010, StringResources.ks_import_file_failed_canceled, "Import file failed, chosen contact was not successful (canceled)."),
    Import_handover_choosen_signing_cancel(751110011, StringResources.ks_import_file_failed_canceled, "Import file failed, signing was canceled"),
    Import_handover_error_startSendAttachmentMessage(751110012, StringResources.ks_import_file_failed, "Import file failed, startSendAttachmentMessage failed"),
    Import_handover_error_not_logged_in(751110013, StringResources.ks_import_file_failed, "Import file failed, not logged in"),
    Import_handover_error_signing_failed(751110014, StringResources.ks_import_file_failed, "Import file failed, signing data or request failed."),
    Import_handover_error_preview_file_failed_cancel(751110015, StringResources.ks_import_file_failed_canceled, "Import file failed, preview file canceled."),
    Import_handover_error_preview_file_failed(751110016, StringResources.ks_import_file_failed, "Import file failed, preview file failed, data was null."),

// ================= EXPORT_FILE ==========================//
    Export_file_error_generic(751110000, StringResources.ks_export_files_failed, "Export file failed"),

// ================= FORWARD_MESSAGE ==========================//
    Forward_message_generic_error(751160001, StringResources.ks_forward_message_failed, "Forward message failed"),

// ================= STRING_RESOURCES ==========================//
    Foundation_returned_error(751200001, StringResources.ks_import_file_failed, "Foundation reported an error"),
    /**
     * Resource id 0 names no Android string resource. getResourceString therefore returns "" for
     * this constant without a lookup.
     */
    Cannot_retrieve_string_resources(751180001, 0, "Cannot retrieve string resources");

    /**
     * The three fields are private, and only the constructor writes them. Each constant's values
     * therefore stay as passed in its declaration for the life of the class.
     */
    private int errorCode;
    /**
     * A value of 0 is what getResourceString checks for to skip the lookup. Any other value goes
     * straight to Context.getString.
     */
    private int resourceId;
    /**
     * The developer message is never translated. It reaches callers only through
     * getDeveloperErrorMessage and as the first part of toString.
     */
    private String developerErrorMessage;

    /**
     * Error list for errors on the UI.
     *
     * @param errorCode             id of the error.
     * @param resourceId            string resource id of the user facing message.
     * @param developerErrorMessage free error message
     */
    KsErrorCodeHandling(int errorCode, int resourceId, String developerErrorMessage) {
        // Enum constructors are implicitly private, and Java runs this once per constant during
        // class initialization. The static context field declared below is still null at that
        // point, so this constructor only stores its arguments and does no lookup.
        this.errorCode = errorCode;
        this.resourceId = resourceId;
        this.developerErrorMessage = developerErrorMessage;
    }

    /**
     * This returns the fixed English text given at declaration, independent of any Context. It is
     * therefore available even when getResourceString would return "".
     */
    public String getDeveloperErrorMessage() {
        return developerErrorMessage;
    }

    /**
     * Example: CameraException_security_error.getErrorCode() returns 750120004, exactly the int
     * passed in its declaration.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * getResourceString and toString both read the id through this getter rather than through the
     * field.
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Looks up the user-facing text through the static context at call time. When no context has
     * been set, or the resource id is 0, it returns "" instead of throwing, so an empty result can
     * mean a missing context, a resource id of 0 or an empty string resource.
     */
    public String getResourceString() {
        // The shared static field is copied into a local once. The null check and the getString
        // call below then use one reference, even if context is reassigned between them.
        Context context = KsErrorCodeHandling.context;
        // The check catches only a null context and a zero id. For any other id, Context.getString
        // throws Resources.NotFoundException if the app has no such string resource, and that
        // exception passes through to the caller.
        if (context != null && getResourceId() != 0) {
            // The text comes from the resources of whichever Context is stored at this moment. It
            // therefore follows that Context's locale and configuration, not the state at class
            // initialization.
            return context.getString(getResourceId());
        }
        return "";
    }

    @Override
    public String toString() {
        // Overriding Enum.toString means string concatenation and String.valueOf on a constant
        // give this line rather than the constant's name; use name() for the identifier. Example:
        // Cannot_retrieve_string_resources gives "Cannot retrieve string resources [-] ErrorCode:
        // (751180001), with resource id: (0)".
        return getDeveloperErrorMessage() + " [-] ErrorCode: (" + getErrorCode() + "), with resource id: (" + getResourceId() + ")";
    }

    /**
     * This one public field is shared by every constant, so a single assignment changes what
     * getResourceString returns for all of them. Because it is read on each call, a later
     * assignment also affects every string produced after it. It has no initializer and stays null
     * until assigned.
     */
    public static Context context;
}
