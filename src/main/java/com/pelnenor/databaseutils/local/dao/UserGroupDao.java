/*
 * Extends BaseDao for UserGroup with delete and lookup by group code.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.UserGroup;

public interface UserGroupDao extends BaseDao<UserGroup> {
    void deleteByGroupCode(String groupCode);

    UserGroup findByGroupCode(String groupCode);
}
