/*
 * A serializable holder for one message. It carries the folder, the identifier, the sender and
 * recipient names, the sender avatar URL, the subject, the body and a new flag. Creation and reply
 * times are each kept twice, as local-time text and as a UTC Calendar.
 */
package au.com.daltatia.model.messages;

import java.io.Serializable;
import java.util.Calendar;

public class Message implements Serializable {
	private int folderId;
	/**
	 * The id, avatar URL, recipient, subject and body start as empty strings, so their getters
	 * return "" until set. The sender name and the time fields start as null.
	 */
	private String messageId = "";
	private String createdLocalTime;
	private Calendar createdUtc;
	private String fromName;
	private String fromAvatarUrl = "";
	private String repliedLocalTime;
	private Calendar repliedUtc;
	private String toName = "";
	private String subject = "";
	private String message = "";
	private boolean isNew;

	public String getCreatedLocalTime() {
		return this.createdLocalTime;
	}

	public Calendar getCreatedUtc() {
		return this.createdUtc;
	}

	public String getFromAvatarUrl() {
		return this.fromAvatarUrl;
	}

	public String getFromName() {
		return this.fromName;
	}

	public boolean isNew() {
		return this.isNew;
	}

	public String getMessage() {
		return this.message;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getToName() {
		return this.toName;
	}

	/**
	 * True only for a non-null body with at least one character. The field starts as "", but
	 * setMessage can store null, so both checks are needed. For example, "" gives false and " "
	 * gives true.
	 */
	public boolean hasMessage() {
		return (this.message != null && this.message.length() > 0);
	}

	public void setCreatedLocalTime(String createdLocalTime) {
		this.createdLocalTime = createdLocalTime;
	}

	public void setCreatedUtc(Calendar createdUtc) {
		this.createdUtc = createdUtc;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public void setFromAvatarUrl(String fromAvatarUrl) {
		this.fromAvatarUrl = fromAvatarUrl;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setRepliedLocalTime(String repliedLocalTime) {
		this.repliedLocalTime = repliedLocalTime;
	}

	public void setRepliedUtc(Calendar repliedUtc) {
		this.repliedUtc = repliedUtc;
	}

	/**
	 * Returns the subject, so anything that turns a message into text shows its subject line. It
	 * yields null if setSubject was given null.
	 */
	@Override
	public String toString() {
		return this.getSubject();
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}
}
