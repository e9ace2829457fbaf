/*
 * Describes a user group tied to a Customer, with a code, an id, a description and a deletion
 * date. The group code alone is its identity: equals, hashCode and toString all use groupCode and
 * nothing else.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Objects;

public class UserGroup extends BaseTimestampEntity {

    private Customer customer;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date deletedDate;
    private String description;
    private String groupCode;
    private Long groupId;

    /**
     * Groups with the same code are equal even when their groupId or customer differs, and two
     * groups with null codes are equal. Subclasses pass the instanceof check too.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserGroup) {
            return Objects.equals(((UserGroup) obj).getGroupCode(), groupCode);
        }
        return false;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public Long getGroupId() {
        return groupId;
    }

    /**
     * Must stay in step with equals; for a null code, Objects.hash gives 31. Changing groupCode
     * while the object sits in a HashSet or HashMap leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(groupCode);
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns groupCode itself, so the result is null when no code is set.
     */
    @Override
    public String toString() {
        return groupCode;
    }
}
