/*
 * Holds one member's sign-in pair and the profile and classifieds figures as plain properties,
 * each set and read on its own, with nothing here checking or converting them. Two answers are
 * derived rather than stored: isProMember comes from classifiedsLevel, and getShopCount comes from
 * that plus the dealer address. Because the class is Serializable, an account can be written out
 * with Java serialization, for example as an Intent extra.
 */
package unnamed;

import java.io.Serializable;

/**
 * A member of the classifieds market: the name is the member's identity, with the password
 * that signs requests and the profile the server keeps.
 */
public class UserAccount implements Serializable {
    /**
     * Set explicitly, so the stream version does not change with each edit to the class; changing
     * it makes accounts serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The member's identity; the two-argument constructor sets it together with the password.
     */
    private String memberName;
    /**
     * Serialized with the rest of the object, like every other non-transient field here.
     */
    private String password;
    private String email;
    private boolean active;
    private String avatarUrl;
    private String stateName;
    private String suburb;
    private String phone1;
    /**
     * The join and last-visit times stay as text; nothing here parses them.
     */
    private String joinedUtc;
    private String lastHereUtc;
    private int forumPosts;
    /**
     * Starts empty rather than null, so a new account reports no interests; setInterests(null) can
     * still make it null.
     */
    private String[] interests = new String[0];
    /**
     * 0 for a plain member; any value above 0 makes isProMember true.
     */
    private int classifiedsLevel;
    private String classifiedsDealerImageUrl;
    private String classifiedsDealerEnquiryUrl;
    /**
     * A non-empty value here is what getShopCount counts as a shop.
     */
    private String classifiedsDealerAddress;
    private String classifiedsDealerNavigateUrl;
    /**
     * Whole credits as an int, 0 by default.
     */
    private int classifiedsCredits;
    /**
     * These three listing figures are kept as text, unlike the int counts further down.
     */
    private String classifiedsCurrentAds;
    private String classifiedsListingsPastYear;
    private String classifiedsListingsTotal;
    /**
     * Each count is 0 until set.
     */
    private int newMessageCount;
    private int classifiedsCurrentCount;
    private int classifiedsAllCount;
    private int classifiedsWatchingCount;

    /**
     * Leaves every field at its default: null texts, 0 counts, active false and an empty interests
     * array.
     */
    public UserAccount() {
    }

    /**
     * Only the identity and password are set; the profile stays at its defaults until filled.
     */
    public UserAccount(String memberName, String password) {
        this.memberName = memberName;
        this.password = password;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getJoinedUtc() {
        return joinedUtc;
    }

    public void setJoinedUtc(String joinedUtc) {
        this.joinedUtc = joinedUtc;
    }

    public String getLastHereUtc() {
        return lastHereUtc;
    }

    public void setLastHereUtc(String lastHereUtc) {
        this.lastHereUtc = lastHereUtc;
    }

    public int getForumPosts() {
        return forumPosts;
    }

    public void setForumPosts(int forumPosts) {
        this.forumPosts = forumPosts;
    }

    /**
     * Returns the held array itself, so a change made through it shows in this account.
     */
    public String[] getInterests() {
        return interests;
    }

    /**
     * Stores the array given, not a copy.
     */
    public void setInterests(String[] interests) {
        this.interests = interests;
    }

    public int getClassifiedsLevel() {
        return classifiedsLevel;
    }

    public void setClassifiedsLevel(int classifiedsLevel) {
        this.classifiedsLevel = classifiedsLevel;
    }

    /** A member with a classifieds level above 0 is a dealer, who may edit adverts at any status. */
    public boolean isProMember() {
        // E.g. level 0 gives false, 2 gives true, and a negative level gives false.
        return classifiedsLevel > 0;
    }

    /** A dealer with a shop address has one shop, which shop-only categories need. */
    public int getShopCount() {
        // Needs both conditions: level 2 with an address that is "" or null gives 0, level 0 with
        // an address gives 0, and level 1 with a non-empty address gives 1.
        return isProMember() && classifiedsDealerAddress != null && !classifiedsDealerAddress.isEmpty() ? 1 : 0;
    }

    public String getClassifiedsDealerImageUrl() {
        return classifiedsDealerImageUrl;
    }

    public void setClassifiedsDealerImageUrl(String classifiedsDealerImageUrl) {
        this.classifiedsDealerImageUrl = classifiedsDealerImageUrl;
    }

    public String getClassifiedsDealerEnquiryUrl() {
        return classifiedsDealerEnquiryUrl;
    }

    public void setClassifiedsDealerEnquiryUrl(String classifiedsDealerEnquiryUrl) {
        this.classifiedsDealerEnquiryUrl = classifiedsDealerEnquiryUrl;
    }

    public String getClassifiedsDealerAddress() {
        return classifiedsDealerAddress;
    }

    public void setClassifiedsDealerAddress(String classifiedsDealerAddress) {
        this.classifiedsDealerAddress = classifiedsDealerAddress;
    }

    public String getClassifiedsDealerNavigateUrl() {
        return classifiedsDealerNavigateUrl;
    }

    public void setClassifiedsDealerNavigateUrl(String classifiedsDealerNavigateUrl) {
        this.classifiedsDealerNavigateUrl = classifiedsDealerNavigateUrl;
    }

    public int getClassifiedsCredits() {
        return classifiedsCredits;
    }

    public void setClassifiedsCredits(int classifiedsCredits) {
        this.classifiedsCredits = classifiedsCredits;
    }

    public String getClassifiedsCurrentAds() {
        return classifiedsCurrentAds;
    }

    public void setClassifiedsCurrentAds(String classifiedsCurrentAds) {
        this.classifiedsCurrentAds = classifiedsCurrentAds;
    }

    public String getClassifiedsListingsPastYear() {
        return classifiedsListingsPastYear;
    }

    public void setClassifiedsListingsPastYear(String classifiedsListingsPastYear) {
        this.classifiedsListingsPastYear = classifiedsListingsPastYear;
    }

    public String getClassifiedsListingsTotal() {
        return classifiedsListingsTotal;
    }

    public void setClassifiedsListingsTotal(String classifiedsListingsTotal) {
        this.classifiedsListingsTotal = classifiedsListingsTotal;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public int getClassifiedsCurrentCount() {
        return classifiedsCurrentCount;
    }

    public void setClassifiedsCurrentCount(int classifiedsCurrentCount) {
        this.classifiedsCurrentCount = classifiedsCurrentCount;
    }

    public int getClassifiedsAllCount() {
        return classifiedsAllCount;
    }

    public void setClassifiedsAllCount(int classifiedsAllCount) {
        this.classifiedsAllCount = classifiedsAllCount;
    }

    public int getClassifiedsWatchingCount() {
        return classifiedsWatchingCount;
    }

    public void setClassifiedsWatchingCount(int classifiedsWatchingCount) {
        this.classifiedsWatchingCount = classifiedsWatchingCount;
    }
}
