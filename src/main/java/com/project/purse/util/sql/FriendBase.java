/*
 * Immutable holder of one friend row. The constructor takes primitive ints and boxes them, so the
 * Integer getters never return null for objects built here, while the String fields may be null.
 * The getters return the fields unchanged.
 */
package com.project.purse.util.sql;

/**
 * One friend of a user, as the friendinfo table holds it.
 */
public class FriendBase {
    private final Integer userid;
    private final Integer friendId;
    private final String friendLogo;
    private final String friendName;
    private final Integer applyType;
    private final String applyPhone;
    private final Integer friendMsgNumber;
    private final String applymerType;

    /**
     * The arguments follow the friendinfo column order after id.
     */
    public FriendBase(int userid, int friendId, String friendLogo, String friendName, int applyType,
                      String applyPhone, int friendMsgNumber, String applymerType) {
        this.userid = userid;
        this.friendId = friendId;
        this.friendLogo = friendLogo;
        this.friendName = friendName;
        this.applyType = applyType;
        this.applyPhone = applyPhone;
        this.friendMsgNumber = friendMsgNumber;
        this.applymerType = applymerType;
    }

    public Integer getUserid() {
        return userid;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public String getFriendLogo() {
        return friendLogo;
    }

    public String getFriendName() {
        return friendName;
    }

    public Integer getApplyType() {
        return applyType;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public Integer getFriendMsgNumber() {
        return friendMsgNumber;
    }

    public String getApplymerType() {
        return applymerType;
    }

    @Override
    public String toString() {
        // Only userid, friendId, friendName and applyType are printed; the logo, phone, message
        // count and applymerType are left out.
        return "FriendBase{userid=" + userid + ", friendId=" + friendId + ", friendName=" + friendName
                + ", applyType=" + applyType + "}";
    }
}
