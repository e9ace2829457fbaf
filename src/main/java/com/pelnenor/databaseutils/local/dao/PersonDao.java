package com.pelnenor.databaseutils.local.dao;

import androidx.paging.DataSource;
import com.pelnenor.commonutils.bo.ActivePerson;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SyncEntity;

import java.util.Date;
import java.util.List;

/**
 * Data Access Object (DAO) for managing personnel records in the local database.
 */
public interface PersonDao extends BaseDao<Person>, SyncDao<Person> {

    /***********************************************************************************************
     *
     * Query-based retrieval and sync-related methods
     *
     ***********************************************************************************************/

    Person findBySystemId_2(String systemId);

    /**
     * The SyncDao lookup, so sync code can handle persons through that interface.
     * findBySystemId_2 takes the same argument and returns the same Person.
     */
    @Override
    Person findBySystemId(String systemId);

    /**
     * Takes a primitive long, so a null id can never be passed here.
     */
    Person findExistingPersonById(long personId);

    /**
     * Finds an existing person by their employee code.
     *
     * @param employeeCode The employee code of the person.
     * @return The person object.
     */
    Person findExistingPersonByEmployeeCode(String employeeCode);

    /**
     * Overload of the single-argument employee-code lookup with an extra string parameter. Both
     * overloads return one Person, so callers must choose between them deliberately.
     */
    Person findExistingPersonByEmployeeCode(String employeeCode, String value);
    /**
     * Finds an existing person by their RFID.
     *
     * @param rfid The RFID of the person.
     * @return The person object.
     */
    Person findExistingPersonByRFID(String rfid);
    /**
     * Finds an existing person by their barcode.
     *
     * @param barcode The barcode of the person.
     * @return The person object.
     */
    Person findExistingPersonByBarcode(String barcode);
    /**
     * Gets the count of existing persons in the database.
     *
     * @return The number of persons.
     */
    long getExistingPersonCount();

    /**
     * Gets a paginated list of existing persons.
     *
     * @param employeeCode An employee code to filter by.
     * @return A DataSource.Factory for paginated browsing.
     */
    DataSource.Factory getExistingPersonsPage(String employeeCode);

    /**
     * Gets a list of existing persons.
     *
     * @param employeeCode An employee code to filter by.
     * @return A list of persons.
     */
    List<Person> getExistingPersonsList(String employeeCode);

    /**
     * Gets all person IDs.
     *
     * @return A list of all person IDs.
     */
    List<Long> getAllPersonId();
    /**
     * Gets a list of unsynced persons.
     *
     * @return A list of unsynced persons.
     */
    List<Person> getUnSyncedPersonList();
    /**
     * Counts the number of unsynced persons.
     *
     * @return The number of unsynced persons.
     */
    long getUnSyncedPersonCount();

    /**
     * Retrieves active persons after a certain date.
     *
     * @param date The date to compare against.
     * @return A list of active person objects.
     */
    List<ActivePerson> getActivePersonsAfter(Date date);
    /**
     * Gets all persons.
     *
     * @return A list of all persons.
     */
    List<Person> getAll();

    /***********************************************************************************************
     *
     * Simple delete methods
     *
     ***********************************************************************************************/
    void deleteByEmployeeCode(String employeeCode);

    /**
     * Removes a person from the local database based on their system ID.
     */
    @Override
    void deleteBySystemId(String systemId);

}
