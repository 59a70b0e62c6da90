/*
 * Client for the members web service and holder of the logged-in member. Each request builds form
 * values whose "a" key names the action and posts them to the members URL, handing the response to
 * the caller's callback. currentMember is shared static state: getCurrentMember restores it from a
 * credentials file, and setCurrentMember replaces it, rewrites or deletes that file, clears
 * message and advert caches and broadcasts the change. refreshMemberDetails ties these together by
 * fetching the profile, parsing it with parseMember and installing the result.
 */
package unnamed;

import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.model.members.MemberCredentials;
import au.com.daltatia.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MemberManager {

    /**
     * Null means nobody is logged in; read through getCurrentMember so stored credentials are
     * restored first.
     */
    public static UserAccount currentMember;

    public static void forgotLogin(String username, String email, ApiCallback callback) {
        ContentValues values = new ContentValues();

        values.put("a", "forgotLogin");
        values.put("m", username);
        values.put("e", email);

        WebUtil.instance.post(
                App.getMembersUrl(),values, callback);
    }

    /**
     * Authenticates with the member's name and password, so member must be non-null.
     */
    public static void getProfile(UserAccount member, ApiCallback callback) {
        ContentValues values = new ContentValues();

        values.put("a", "getProfile");
        values.put("m", member.getMemberName());
        values.put("p", member.getPassword());

        WebUtil.instance.post(
                App.getMembersUrl(),values, callback);
    }

    public static void getPublicProfile(String memberName, ApiCallback callback) {
        ContentValues values = new ContentValues();
        values.put("a", "getPublicProfile");
        values.put("m", memberName);

        WebUtil.instance.post(App.getMembersUrl(),values, callback);
    }

    /**
     * Uses full field names rather than the short "m" and "p" keys of the other actions.
     */
    public static void createMember(UserAccount member, ApiCallback callback) {
        ContentValues values = new ContentValues();

        values.put("a", "createMember");
        values.put("memberName", member.getMemberName());
        values.put("password", member.getPassword());
        values.put("email", member.getEmail());

        WebUtil.instance.post(App.getMembersUrl(),values, callback);
    }

    public static void login(UserAccount member, ApiCallback callback) {
        ContentValues values = new ContentValues();

        values.put("a", "login");
        values.put("m", member.getMemberName());
        values.put("p", member.getPassword());

        WebUtil.instance.post(App.getMembersUrl(),values, callback);
    }

    /**
     * Attaches the member name only when someone is logged in; the null callback means the
     * response is not handled. getCurrentMember may read the credentials file here.
     */
    public static void reportError(String message) {
        ContentValues values = new ContentValues();
        values.put("a", "reportError");
        values.put("errorMessage", message);

        UserAccount member = getCurrentMember();

        if (member != null) {
            values.put("m", member.getMemberName());
        }

        WebUtil.instance.post(App.getMembersUrl(),values,null);
    }

    /* Parses the downloaded member information; returns null if a required field is missing */
    public static UserAccount parseMember(JSONObject memberData) {
        // Fields read with getString or getInt are required and throw JSONException when missing,
        // which makes the method return null; opt fields default to 0 or an empty string.
        UserAccount member = new UserAccount();

        try {
            member.setMemberName(memberData.getString("memberName"));
            // Sent as a number; any nonzero value means active.
            member.setActive(memberData.getInt("active") != 0);
            member.setAvatarUrl(memberData.getString("avatarUrl"));
            member.setStateName(memberData.getString("stateName"));
            member.setSuburb(memberData.getString("suburb"));
            member.setPhone1(memberData.getString("phone1"));
            member.setJoinedUtc(memberData.getString("joinedUtc"));
            member.setLastHereUtc(memberData.getString("lastHereUtc"));
            member.setForumPosts(memberData.getInt("forumPosts"));

            // parse array of interests

            JSONArray interestsData = memberData.optJSONArray("interests");

            // Interests are optional; when absent, setInterests is not called and the member keeps
            // its default.
            if (interestsData != null) {
                String[] interests = new String[interestsData.length()];

                for (int i = 0; i < interests.length; i++) {
                    interests[i] = interestsData.getString(i);
                }

                member.setInterests(interests);
            }

            // parse classifieds details
            member.setClassifiedsLevel(memberData.optInt("classifiedsLevel"));

            member.setClassifiedsDealerImageUrl(memberData.optString("classifiedsDealerImageUrl", ""));
            member.setClassifiedsDealerEnquiryUrl(memberData.optString("classifiedsDealerEnquiryUrl", ""));
            member.setClassifiedsDealerAddress(memberData.optString("classifiedsDealerAddress", ""));
            member.setClassifiedsDealerNavigateUrl(memberData.optString("classifiedsDealerNavigateUrl", ""));
            member.setClassifiedsCredits(memberData.optInt("classifiedsCredits"));
            member.setClassifiedsCurrentAds(memberData.optString("classifiedsCurrentAds"));

            member.setClassifiedsListingsPastYear(memberData.optString("classifiedsListingsPastYear"));
            member.setClassifiedsListingsTotal(memberData.optString("classifiedsListingsTotal"));
            member.setEmail(memberData.optString("email", ""));
            member.setNewMessageCount(memberData.optInt("newMessageCount"));

            member.setClassifiedsCurrentCount(memberData.optInt("classifiedsCurrentCount"));
            member.setClassifiedsAllCount(memberData.optInt("classifiedsAllCount"));
            member.setClassifiedsWatchingCount(memberData.optInt("classifiedsWatchingCount"));

            // A global preference is changed as a side effect, and only when every required field
            // was parsed.
            AppPreferences.setBetaTester(memberData.optInt("isBetaTester") != 0);

            return member;

        } catch (JSONException e) {
            App.reportException(e);
        }

        return null;
    }

    /**
     * If no credentials file exists, currentMember stays null and the file is read again on the
     * next call.
     */
    public static synchronized UserAccount getCurrentMember() {
        if (currentMember == null) {
            MemberCredentials credentials = loadStoredCredentials();

            if (credentials != null) {
                // The restored member has only a name and password until refreshMemberDetails
                // fills in the profile.
                currentMember = new UserAccount(credentials.getMemberName(), credentials.getPassword());
            }
        }

        return currentMember;
    }

    public static synchronized boolean isLoggedIn() {
        return (getCurrentMember() != null);
    }

    /**
     * Deleting the file when nobody is logged in makes a logout survive a restart. Called from
     * setCurrentMember while it holds the class lock.
     */
    public static void saveCredentials() {
        String fileName = "member_temp.json";

        if (currentMember == null) {
            FileStore.delete(fileName);
        } else {
            MemberCredentials credentials = new MemberCredentials(currentMember.getMemberName(), currentMember.getPassword());
            FileStore.save(App.getInstance(), credentials, fileName);
        }
    }

    public static MemberCredentials loadStoredCredentials() {
        return (MemberCredentials) FileStore.load(App.getInstance(), "member_temp.json");
    }

    /**
     * The field is set before the broadcast, so receivers see the new member; passing null logs
     * out and deletes the stored credentials.
     */
    public static synchronized void setCurrentMember(UserAccount member) {
        currentMember = member;

        saveCredentials();

        /*
         * Reset cached data for the next request
         */
        MessageHelper.setCachedMessages(null);
        AdvertApi.setCache(null);

        /*
         * Broadcast to app that the current member has been updated.
         */
        App.broadcast("action.memberUpdated");

        App.updateAnalyticsUserId();
    }

    /**
     * Does nothing, and never calls callback, when no credentials are stored.
     */
    public static void refreshMemberDetails(final Callback callback) {
        Logger.debug("example.app", "Refreshing Member Details");
        final MemberCredentials credentials = loadStoredCredentials();

        if (credentials != null) {
            MemberManager.getProfile(getCurrentMember(), new Callback() {
                @Override
                public void onResponse(Response response) {

                    Logger.debug("example.app", "Downloaded member info");

                    if (response.isSuccessful()) {
                        UserAccount member = MemberManager.parseMember(response.getJson());

                        if (member != null) {
                            // parseMember reads no password, so the stored one is copied back so
                            // that later requests can still authenticate.
                            member.setPassword(credentials.getPassword());

                            MemberManager.setCurrentMember(member);
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                            return;
                        }
                    }

                    // Only a server that answered can refuse the member; an unreachable one
                    // (no status) leaves them logged in.
                    if (response.getStatusCode() != 0) {
                        // Reached when the response failed or parsing returned null; this deletes
                        // the stored credentials.
                        MemberManager.setCurrentMember(null);
                    }
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }

                @Override
                public boolean isCancelled() {
                    // The request is never cancelled.
                    return false;
                }
            });
        }
    }

}
