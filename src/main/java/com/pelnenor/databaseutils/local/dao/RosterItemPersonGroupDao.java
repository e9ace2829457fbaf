/*
 * Declares queries on the links between roster items and persons or groups. It fetches and deletes
 * links by person or by roster item. It lists rosters with their items for a group, a person, a gL
 * id or all user groups from a start time. Unlike the roster DAOs, it has no sync operations.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.view.RosterWithRosterItem;

import java.util.Date;
import java.util.List;

public interface RosterItemPersonGroupDao extends BaseDao<RosterItemPersonGroup> {

    void deleteGroupItemsByPersonId(Long personGroupId);


    void deleteByPersonId(Long personId);

    List<RosterItemPersonGroup> getByPersonId(Long personId);

    List<RosterItemPersonGroup> getByRosterItem(Long rosterItemId);

    void deleteByGroupItemsByRosterItem(Long rosterItemId);

    List<RosterWithRosterItem> getGroupRosterWithRosterItem(Long groupId, Date startTime);

    List<RosterWithRosterItem> getGLocationRosterWithRosterItem(Long gLId, Date startTime);


    List<RosterWithRosterItem> getPersonRosterWithRosterItem(Long personId, Date startTime);


    List<RosterWithRosterItem> getAllUserGroupRosterWithRosterItem(Date startTime);

}
