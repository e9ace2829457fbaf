/*
 * Links a member to a group over a period, referring to both by Long ids rather than by object
 * references. The start and end dates go through the custom date serializer and deserializer.
 * Nothing here checks that either date is set or that start comes before end.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class UserGroupMembership extends BaseTimestampEntity {

    private Long assignedGroupId;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date endDate;
    /**
     * Just a Long, with no type tying it to any entity class, so callers must know what it
     * identifies.
     */
    private Long member;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date startDate;
    /**
     * The membership's own id, separate from assignedGroupId and member.
     */
    private Long userGroupMembershipId;

    public Long getAssignedGroupId() {
        return assignedGroupId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Long getMember() {
        return member;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Long getUserGroupMembershipId() {
        return userGroupMembershipId;
    }

    public void setAssignedGroupId(Long assignedGroupId) {
        this.assignedGroupId = assignedGroupId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMember(Long member) {
        this.member = member;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setUserGroupMembershipId(Long userGroupMembershipId) {
        this.userGroupMembershipId = userGroupMembershipId;
    }
}
