/*
 * Extends BaseDao for UserGroupMembership with a lookup by person and group, and a per-person Long
 * list.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.UserGroupMembership;

import java.util.List;

public interface UserGroupMembershipDao extends BaseDao<UserGroupMembership> {
    UserGroupMembership findByMemberAndGroup(Long personId, Long groupId);

    List<Long> findGroupsOfPerson(Long personId);
}
