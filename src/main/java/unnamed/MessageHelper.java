/*
 * Builds and sends member API requests for messages, parses the server's JSON into Message
 * objects, and keeps a short-lived in-memory message list. Each request method posts form fields
 * to the members URL and passes the response to the caller's callback. The fields are action a,
 * member name m and password p. parseMessages walks a messages array through parseMessage. Its
 * result can be stored with setCachedMessages and read back through getCachedMessages until it
 * expires.
 */
package unnamed;

import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.model.messages.Message;
import au.com.daltatia.util.WebUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageHelper {
    public static List cachedMessages = null;
    public static Date lastFetchTime = null;

    public static Message createReply(Message message) {
        Message replyMessage = new Message();
        replyMessage.setToName(message.getFromName());

        String subject = message.getSubject();
        // The prefix is added only to a non-empty subject that does not already start with re: in
        // any letter case. Hello becomes Re: Hello, RE: Hi stays as it is, and an empty subject
        // stays empty.
        if (!subject.equals("") && !subject.toLowerCase().startsWith("re:")) {
            subject = "Re: " + subject;
        }

        replyMessage.setSubject(subject);
        // The reply keeps the original message id, which sendMessage then posts as messageId.
        replyMessage.setMessageId(message.getMessageId());

        // The quoted header shows the original subject, not the prefixed one. The three leading
        // newlines leave room above the quote for the reply text.
        String body = "\n\n\n" + "-----Original Message-----\n"
                + "From: " + message.getFromName() + "\n"
                + "Sent: " + message.getCreatedLocalTime() + "\n"
                + "Subject: " + message.getSubject() + "\n\n" + message.getMessage();
        replyMessage.setMessage(body);

        return replyMessage;
    }

    public static void deleteMessage(UserAccount userAccount, String messageId, ApiCallback apiResultHandler) {
        ContentValues postParams = new ContentValues();
        postParams.put("a", "deleteMessage");
        postParams.put("m", userAccount.getMemberName());
        postParams.put("p", userAccount.getPassword());
        postParams.put("messageId", messageId);
        WebUtil.instance.post(App.getMembersUrl(), postParams, apiResultHandler);
    }

    public static void getMessage(UserAccount userAccount, String messageId, ApiCallback apiResultHandler) {
        ContentValues postParams = new ContentValues();
        postParams.put("a", "getMessage");
        postParams.put("m", userAccount.getMemberName());
        postParams.put("p", userAccount.getPassword());
        postParams.put("messageId", messageId);
        WebUtil.instance.post(App.getMembersUrl(), postParams, apiResultHandler);
    }

    public static void getMessageHeaders(UserAccount userAccount, ApiCallback apiResultHandler) {
        ContentValues postParams = new ContentValues();
        postParams.put("a", "getMessageHeaders");
        postParams.put("m", userAccount.getMemberName());
        postParams.put("p", userAccount.getPassword());
        WebUtil.instance.post(App.getMembersUrl(), postParams, apiResultHandler);
    }

    public static synchronized List getCachedMessages() {
        // The cache expires after five minutes
        if ((new Date().getTime() - (lastFetchTime == null ? 0 : lastFetchTime.getTime())) / 1000 / 60 > 5) {
            // Clearing goes through setCachedMessages, which also stamps lastFetchTime with the
            // current time. The null list is therefore not cleared again until another window has
            // passed.
            setCachedMessages(null);
        }
        return cachedMessages;
    }

    public static Message parseMessage(JSONObject jsonMessage) {
        Message message = new Message();
        try {
            // Accepts either the message fields at the top level or an object holding them under
            // message. If neither is present, getJSONObject throws and the method returns null.
            if (!jsonMessage.has("messageId")) {
                jsonMessage = jsonMessage.getJSONObject("message");
            }

            // Required fields are read with get methods, so a missing or mistyped field aborts the
            // parse and returns null. Optional fields use optString and fall back to empty
            // strings.
            message.setMessageId(jsonMessage.getString("messageId"));
            message.setFolderId(jsonMessage.getInt("folderId"));
            message.setMessageId(jsonMessage.getString("messageId"));
            message.setFromName(jsonMessage.getString("fromName"));
            message.setSubject(jsonMessage.getString("subject"));
            // Any isNew value other than the string 0 marks the message as new.
            message.setNew(!jsonMessage.getString("isNew").equals("0"));
            message.setCreatedUtc(DateParser.parse(jsonMessage.getString("createdUTC")));
            message.setToName(jsonMessage.optString("toName"));
            message.setFromAvatarUrl(jsonMessage.optString("fromAvatarUrl"));
            message.setCreatedLocalTime(jsonMessage.optString("createdLocalTime", ""));

            // Reply time fields are set only when repliedUTC is present; otherwise they are left
            // unset.
            if (jsonMessage.has("repliedUTC")) {
                message.setRepliedUtc(DateParser.parse(jsonMessage.getString("repliedUTC")));
                message.setRepliedLocalTime(jsonMessage.optString("repliedLocalTime", ""));
            }

            message.setMessage(jsonMessage.optString("message"));
        } catch (JSONException e) {
            App.reportException(e);
            return null;
        }

        return message;
    }

    public static List parseMessages(JSONObject result) {
        List messages = new ArrayList();

        try {
            // A missing messages array is reported and yields an empty list. A failing entry is
            // reported or skipped on its own, so one bad entry does not drop the others.
            JSONArray jsonMessages = result.getJSONArray("messages");
            for (int i = 0; i < jsonMessages.length(); i++) {
                try {
                    JSONObject jsonMessage = jsonMessages.getJSONObject(i);
                    Message message = parseMessage(jsonMessage);
                    if (message != null) {
                        messages.add(message);
                    }
                } catch (JSONException e) {
                    App.reportException(e);
                }
            }
        } catch (JSONException e) {
            App.reportException(e);
        }

        return messages;
    }

    public static void sendMessage(UserAccount userAccount, Message message, ApiCallback apiResultHandler) {
        ContentValues postParams = new ContentValues();
        postParams.put("a", "sendMessage");
        postParams.put("m", userAccount.getMemberName());
        postParams.put("p", userAccount.getPassword());
        postParams.put("toName", message.getToName());
        postParams.put("subject", message.getSubject());
        postParams.put("message", message.getMessage());
        postParams.put("messageId", message.getMessageId());
        WebUtil.instance.post(App.getMembersUrl(), postParams, apiResultHandler);
    }

    /**
     * Synchronized with getCachedMessages so the list and its timestamp change together. Passing
     * null empties the cache but still restarts the timer.
     */
    public static synchronized void setCachedMessages(List messages) {
        cachedMessages = messages;
        lastFetchTime = new Date();
    }
}
