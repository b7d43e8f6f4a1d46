/*
 * Holds one chat message as a mutable bean of string fields, set by callers one at a time and read
 * back through getters. Several accessors share a field, so a value written under one name is read
 * under another: setCreatedAt feeds getTimestamp, setChatId feeds getFirebaseId, setPending feeds
 * getChatStatus, and setText feeds getSenderText. There is no constructor logic and no validation,
 * so any field never set stays null.
 */
package model;

public class ChatMessage {

    /**
     * Kept apart from messageText and senderText; setting one of the three leaves the others
     * unchanged, so a reader must know which one the producer filled.
     */
    private String body;
    private String channelId;
    /**
     * setPending writes here too, so a pending value replaces any status set earlier with
     * setChatStatus, and the reverse.
     */
    private String chatStatus;
    private String chatType;
    /**
     * Written by both setChatId and setFirebaseId, so whichever runs last wins; getFirebaseId
     * reads it.
     */
    private String firebaseId;
    private String imageName;
    private String isLike;
    private String isReply;
    private String key;
    private String messageId;
    private String messageKey;
    private String messageText;
    private String parentKey;
    private String status;
    private String photoFileName;
    /**
     * Read by both getImage and getPhotoUrl and written by setImage and setPhotoUrl, so the image
     * and the photo URL are one stored value.
     */
    private String photoUrl;
    private String replyRef;
    private String senderId;
    private String senderName;
    /**
     * Shared by getText/setText and getSenderText/setSenderText, because the class has no separate
     * text field.
     */
    private String senderText;
    private String senderUid;
    private String time;
    /**
     * Written by setTimestamp and setCreatedAt, so a creation time and a timestamp cannot be held
     * apart; the later call overwrites the earlier.
     */
    private String timestamp;
    private String type;
    private String userId;
    private String userName;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Stores into firebaseId because there is no chatId field, so the value is read back with
     * getFirebaseId.
     */
    public void setChatId(String chatId) {
        this.firebaseId = chatId;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    /**
     * There is no getCreatedAt; the value comes back through getTimestamp.
     */
    public void setCreatedAt(String createdAt) {
        this.timestamp = createdAt;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getImage() {
        return photoUrl;
    }

    public void setImage(String image) {
        this.photoUrl = image;
    }

    public String getImageName() {
        return imageName;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    /**
     * A second way to write chatStatus, read back by getChatStatus.
     */
    public void setPending(String pending) {
        this.chatStatus = pending;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setReplyRef(String replyRef) {
        this.replyRef = replyRef;
    }

    public void setReplyTo(String replyTo) {
        this.photoUrl = replyTo;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderText() {
        return senderText;
    }

    public void setSenderText(String senderText) {
        this.senderText = senderText;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the same string as getSenderText.
     */
    public String getText() {
        return senderText;
    }

    public void setText(String text) {
        this.senderText = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * imageName and photoFileName are separate fields; setting one does not update the other.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReplyRef() {
        return replyRef;
    }
}
