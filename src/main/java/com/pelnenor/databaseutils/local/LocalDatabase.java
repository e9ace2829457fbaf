/*
 * Provides the app's Room database as one shared instance per database file, optionally encrypted
 * through SQLCipher, together with a biometric matching engine loaded from the stored
 * authentication data. getAppDatabase builds the database and runs prepareDB to seed default rows.
 * Its callback overload also loads every valid template into the engine page by page. All engine
 * methods read the shared engine field, so they depend on initializeMatchingClient having run on
 * this instance. Engine subjects are keyed by the string form of their authentication data id, and
 * identification results are mapped back through that id to a person. Settings helpers fall back
 * to each key's default, and the static upsert helpers combine DAO insert and update calls.
 */
package com.pelnenor.databaseutils.local;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import com.pelnenor.biometrics.NAlgorithmOptimization;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricTask;
import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.NIris;
import com.pelnenor.biometrics.NLRecord;
import com.pelnenor.biometrics.NMatchingResult;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.NTemplate;
import com.pelnenor.biometrics.NTemplateSize;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.BooleanTable;
import com.pelnenor.commonutils.bo.CloudDateTable;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.TaskUtil;
import com.pelnenor.commonutils.view.MatchingServiceResluts;
import com.pelnenor.databaseutils.R;
import com.pelnenor.databaseutils.local.dao.AuditlogDao;
import com.pelnenor.databaseutils.local.dao.AuthenticationdataDao;
import com.pelnenor.databaseutils.local.dao.BaseDao;
import com.pelnenor.databaseutils.local.dao.CommonDao;
import com.pelnenor.databaseutils.local.dao.DeviceUpdateDao;
import com.pelnenor.databaseutils.local.dao.EventIdDataDao;
import com.pelnenor.databaseutils.local.dao.EventlogDao;
import com.pelnenor.databaseutils.local.dao.ExternalExecutableDao;
import com.pelnenor.databaseutils.local.dao.LeaveAndMissionDao;
import com.pelnenor.databaseutils.local.dao.OfflineSettingsDao;
import com.pelnenor.databaseutils.local.dao.PassAssignmentDao;
import com.pelnenor.databaseutils.local.dao.PassDao;
import com.pelnenor.databaseutils.local.dao.PassIdDataDao;
import com.pelnenor.databaseutils.local.dao.PeripheralConfigurationDao;
import com.pelnenor.databaseutils.local.dao.PeripheralDao;
import com.pelnenor.databaseutils.local.dao.PersonDao;
import com.pelnenor.databaseutils.local.dao.PhysicalLocationDao;
import com.pelnenor.databaseutils.local.dao.RestrictedLocationDao;
import com.pelnenor.databaseutils.local.dao.RosterDao;
import com.pelnenor.databaseutils.local.dao.RosterItemDao;
import com.pelnenor.databaseutils.local.dao.RosterItemPersonGroupDao;
import com.pelnenor.databaseutils.local.dao.SettingsDao;
import com.pelnenor.databaseutils.local.dao.SyncDao;
import com.pelnenor.databaseutils.local.dao.TaskDao;
import com.pelnenor.databaseutils.local.dao.UnidentifiedEventlogDao;
import com.pelnenor.databaseutils.local.dao.UnidentifiedIdDataDao;
import com.pelnenor.databaseutils.local.dao.UserGroupDao;
import com.pelnenor.databaseutils.local.dao.UserGroupMembershipDao;
import com.pelnenor.databaseutils.local.migrations.Migration10_11;
import com.pelnenor.databaseutils.local.migrations.Migration11_12;
import com.pelnenor.databaseutils.local.migrations.Migration12_13;
import com.pelnenor.databaseutils.local.migrations.Migration13_14;
import com.pelnenor.databaseutils.local.migrations.Migration14_15;
import com.pelnenor.databaseutils.local.migrations.Migration15_16;
import com.pelnenor.databaseutils.local.migrations.Migration16_17;
import com.pelnenor.databaseutils.local.migrations.Migration17_18;
import com.pelnenor.databaseutils.local.migrations.Migration18_19;
import com.pelnenor.databaseutils.local.migrations.Migration19_20;
import com.pelnenor.databaseutils.local.migrations.Migration1_2;
import com.pelnenor.databaseutils.local.migrations.Migration20_21;
import com.pelnenor.databaseutils.local.migrations.Migration21_22;
import com.pelnenor.databaseutils.local.migrations.Migration22_23;
import com.pelnenor.databaseutils.local.migrations.Migration2_3;
import com.pelnenor.databaseutils.local.migrations.Migration3_4;
import com.pelnenor.databaseutils.local.migrations.Migration4_5;
import com.pelnenor.databaseutils.local.migrations.Migration5_6;
import com.pelnenor.databaseutils.local.migrations.Migration6_7;
import com.pelnenor.databaseutils.local.migrations.Migration7_8;
import com.pelnenor.databaseutils.local.migrations.Migration8_9;
import com.pelnenor.databaseutils.local.migrations.Migration9_10;
import com.pelnenor.databaseutils.local.util.DatabaseUtil;
import com.pelnenor.databaseutils.local.util.EnrollResult;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract so that Room can supply the DAO accessors declared below; instances are obtained only
 * through the static getAppDatabase builders.
 */
public abstract class LocalDatabase extends RoomDatabase {

    private static final String TAG = LocalDatabase.class.getSimpleName();
    /**
     * Shared instance returned to every caller. It is replaced when getAppDatabase is asked for a
     * different database file, and cleared by destroyInstance.
     */
    private static LocalDatabase INSTANCE;
    /**
     * File path INSTANCE was built for. getAppDatabase compares the requested path against it to
     * decide whether to rebuild.
     */
    private static String dbPath;
    /**
     * Percentage of the identification threshold by which the best person's score must exceed the
     * next distinct person's score; identifyPerson turns it into an absolute margin.
     */
    private static final int FIRST_SECOND_GAP_THRESHOLD_PERCENTAGE = 20;
    /**
     * Matching engine used by identify, enrollment, deletion, extraction and deDuplicate. Only
     * initializeMatchingClient assigns it.
     */
    private NBiometricClient engine;

    private final Object lock = new Object();

    /**
     * Closes the current database and clears the shared instance, so the next getAppDatabase call
     * builds a fresh one. When no instance exists, it only logs. dbPath is kept, but the null
     * instance alone forces the rebuild.
     */
    public static void destroyInstance() {
        LoggerUtil.log(TAG, "Closing the connection");
        if (INSTANCE != null) {
            INSTANCE.close();
        }
        INSTANCE = null;
        LoggerUtil.log(TAG, "Connections closed");
    }

    /**
     * Returns the shared instance for the file named by the connection's database id. It builds a
     * new one when none exists or when that id maps to another file. When this overload builds, it
     * does not set up the matching engine, so engine-based methods on the result need
     * initializeMatchingClient first.
     */
    public static LocalDatabase getAppDatabase(Context context, final ConnectionParameters connectionParameters,
                                               final boolean doVacuum) {
        LoggerUtil.log(TAG, "Initializing database");
        // The file name is the database id plus .db inside the app's database directory; for
        // example, id 7 gives the directory path, the separator, then 7.db.
        String tempDbPath = AppStorageUtil.getDatabaseDirPath() + AppStorageUtil.FILE_SEPARATOR + connectionParameters.getDbID() + ".db";
        // A matching path returns the cached instance untouched, so a later call's doVacuum flag
        // and callbacks have no effect until the instance is rebuilt for another file or after
        // destroyInstance.
        if (INSTANCE == null || !tempDbPath.equals(dbPath)) {
            dbPath = tempDbPath;
            // The migration list covers each step from schema version 1 to 23, so Room can upgrade
            // an older file step by step. A new schema version needs its step appended here and in
            // the other overload, which keeps the same list.
            var builder = Room.databaseBuilder(context.getApplicationContext(),
                            LocalDatabase.class, dbPath)
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            super.onCreate(db);
                            LoggerUtil.log(TAG, "On create completed");
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                            super.onOpen(db);
                            // Compaction runs on every open of this instance when requested. Any
                            // failure, including running out of memory, is logged and shown as an
                            // error toast instead of aborting the open.
                            if (doVacuum) {
                                try {
                                    // The baseline is the size stored the last time the growth
                                    // rule below fired; it is read before the VACUUM so the
                                    // comparison uses the size before this run.
                                    float lastDBSize = AppSettings.getDbSizeAfterCompact(context);
                                    float currentDBSize = DatabaseUtil.getDBSize();
                                    LoggerUtil.log(TAG, "DB size before VACUUM :" + currentDBSize);
                                    LoggerUtil.log(TAG, "DB size after last VACUUM :" + lastDBSize);
                                    // The VACUUM statement is issued as a query whose cursor is
                                    // closed when the block ends.
                                    try (Cursor cursor = db.query("VACUUM")) {
                                    float dbSizeAfter = DatabaseUtil.getDBSize();

                                    // The stored baseline is refreshed only when the pre-run size
                                    // exceeds it by more than 500. For example, baseline 1000 and
                                    // current 1600 stores a freshly read size, while current 1400
                                    // leaves the baseline unchanged.
                                    if (currentDBSize > lastDBSize + 500.0F) {
                                        LoggerUtil.log(TAG, "DB size exceed the size limit. Save DB size before vacuum.");
                                        AppSettings.setDbSizeAfterCompact(context, DatabaseUtil.getDBSize());
                                    }
                                    LoggerUtil.log(TAG, "VACUUM completed successfully. Current db size:" + dbSizeAfter);
                                    cursor.moveToFirst();
                                    }
                                } catch (OutOfMemoryError out) {
                                    LoggerUtil.log(TAG, "Out of memory on VACUUM: ", out);
                                    // The toast needs an Activity, so this path casts the context
                                    // given to getAppDatabase to one.
                                    EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                            R.string.failed_to_compact_db_out_of_memory, (Activity) context);
                                } catch (java.lang.Exception ex) {
                                    LoggerUtil.log(TAG, "Exception on VACUUM: ", ex);
                                    EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                            R.string.failed_to_compact_db, (Activity) context);
                                }
                            }
                        }
                    }).addMigrations(new Migration1_2(), new Migration2_3(), new Migration3_4(), new Migration4_5(),
                            new Migration5_6(), new Migration6_7(), new Migration7_8(),
                            new Migration8_9(), new Migration9_10(), new Migration10_11(),
                            new Migration11_12(), new Migration12_13(), new Migration13_14(), new Migration14_15(),
                            new Migration15_16(), new Migration16_17(), new Migration17_18(), new Migration18_19(),
                            new Migration19_20(), new Migration20_21(), new Migration21_22(), new Migration22_23())
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            super.onCreate(db);
                        }
                    });

            // With encryption on, SQLCipher's support factory opens the file using the bytes of
            // the connection key; otherwise Room's default open helper is used.
            if (connectionParameters.isEncrypted()) {
                builder.openHelperFactory(new SupportFactory(SQLiteDatabase.getBytes(connectionParameters.getKey().toCharArray())));
            }
            INSTANCE = builder.build();
            // Seeds default rows straight after building. The remote flag makes prepareDB skip the
            // device-only defaults and fill only the cloud date table.
            INSTANCE.prepareDB(connectionParameters.isRemote());
        }
        return INSTANCE;
    }

    /**
     * Same caching rule and migration list as the vacuum overload, but with no compaction. After
     * building, it loads every valid template into the matching engine and reports progress
     * through the callbacks.
     */
    public static LocalDatabase getAppDatabase(Context context, final ConnectionParameters connectionParameters,
                                               DataServiceCallBacks dataServiceCallbacks) {
        LoggerUtil.log(TAG, "Initializing database");
        String tempDbPath = AppStorageUtil.getDatabaseDirPath() + AppStorageUtil.FILE_SEPARATOR + connectionParameters.getDbID() + ".db";
        if (INSTANCE == null || !tempDbPath.equals(dbPath)) {
            dbPath = tempDbPath;
            var builder = Room.databaseBuilder(context.getApplicationContext(),
                            LocalDatabase.class, dbPath)
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            super.onCreate(db);
                            LoggerUtil.log(TAG, "On create completed");
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                            super.onOpen(db);
                            LoggerUtil.log(TAG, "On open completed");
                        }
                    }).addMigrations(new Migration1_2(), new Migration2_3(), new Migration3_4(), new Migration4_5(),
                            new Migration5_6(), new Migration6_7(), new Migration7_8(),
                            new Migration8_9(), new Migration9_10(), new Migration10_11(),
                            new Migration11_12(), new Migration12_13(), new Migration13_14(), new Migration14_15(),
                            new Migration15_16(), new Migration16_17(), new Migration17_18(), new Migration18_19(),
                            new Migration19_20(), new Migration20_21(), new Migration21_22(), new Migration22_23());

            if (connectionParameters.isEncrypted()) {
                builder.openHelperFactory(new SupportFactory(SQLiteDatabase.getBytes(connectionParameters.getKey().toCharArray())));
            }
            INSTANCE = builder.build();
            INSTANCE.prepareDB(connectionParameters.isRemote());
            // The engine is loaded only when a new instance is built; a cached instance keeps
            // whatever engine it already has.
            INSTANCE.initializeMatchingClient(dataServiceCallbacks);
        }
        return INSTANCE;
    }

    /**
     * Returns the current shared instance without building one: null before any getAppDatabase
     * call and after destroyInstance.
     */
    public static LocalDatabase getLocalDatabaseInstance() {
        return INSTANCE;
    }

    /**
     * Inserts the entity, or updates it if the insert was ignored.
     *
     * @return If the entity is updated, return null, else return the id of the inserted entity.
     */
    public static <T> Long upsert(BaseDao<T> dao, T value) {
        // With ignore-on-conflict, a Room insert yields -1 when a conflicting row already exists.
        // That value switches to an update of the same entity, which is why the update path
        // returns null rather than an id.
        Long insertId = dao.insertOrIgnore(value);
        if (insertId == -1) {
            dao.update(value);
        } else {
            return insertId;
        }
        return null;
    }

    /**
     * Inserts or updates an entity by its system id.
     * If an entity with the same system id exists, its primary key is copied
     * to the given entity and the entity is updated, else the entity is inserted.
     *
     * @return the primary key of the updated entity, or the result of the insert.
     */
    public static <T extends SyncEntity> Long upsertBySystemID(SyncDao<T> dao, T value) {
        // Matches on the system id rather than the primary key, so an entity arriving with no
        // local key or another key lands on the local row that shares its system id.
        T existing = dao.findBySystemId(value.getSystemId());
        if (existing != null) {
            // Copying the local key makes the update target the existing row.
            value.setPrimaryKey(existing.getPrimaryKey());
            dao.update(value);
            return value.getPrimaryKey();
        }
        // Clearing the key means the insert does not reuse any key the caller's object carried,
        // even when that key came from elsewhere.
        value.setPrimaryKey(null);
        return dao.insert(value);
    }

    /**
     * Room supplies the implementations of this and the following DAO accessors, each bound to
     * this database instance.
     */
    public abstract AuditlogDao auditlogDao();

    public abstract PassDao passDao();

    public abstract PassAssignmentDao passAssignmentDao();

    public abstract PeripheralDao peripheralDao();

    public abstract PassIdDataDao passIdDataDao();

    public abstract PersonDao personDao();

    public abstract SettingsDao settingsDao();

    public abstract LeaveAndMissionDao leaveAndMissionDao();

    public abstract UnidentifiedIdDataDao unidentifiedIdDataDao();

    public abstract UnidentifiedEventlogDao unidentifiedEventlogDao();

    public abstract ExternalExecutableDao externalExecutableDao();

    public abstract PeripheralConfigurationDao peripheralConfigurationDao();

    public abstract OfflineSettingsDao offlineSettingsDao();

    public abstract TaskDao taskDao();

    public abstract EventlogDao eventlogDao();

    public abstract PhysicalLocationDao physicalLocationDao();

    public abstract UserGroupDao userGroupDao();

    public abstract UserGroupMembershipDao userGroupMembershipDao();

    public abstract RestrictedLocationDao restrictedLocationDao();

    public abstract RosterItemDao rosterItemDao();

    public abstract RosterDao rosterDao();

    public abstract RosterItemPersonGroupDao rosterItemPersonGroupDao();

    public abstract AuthenticationdataDao authenticationdataDao();

    public abstract EventIdDataDao eventIdDataDao();

    public abstract CommonDao commonDao();

    public abstract DeviceUpdateDao deviceUpdateDao();

    /**
     * Exposes the log tag to other classes in this package.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Builds an engine subject from a stored template or, failing that, from an encoded image of
     * the given modality; returns null when both inputs are null.
     */
    private NSubject getSubject(byte[] templateData, byte[] imageData, BiometricType type) {
        NSubject subject = null;
        try {
            // A stored template takes precedence. The image is decoded only when no template is
            // given, so a row holding both is matched by its template.
            if (templateData == null) {
                if (imageData == null) {
                    return null;
                }
                subject = new NSubject();
                NImage image = NImage.fromMemory(new NBuffer(imageData));
                if (type == BiometricType.face) {
                    NFace face = new NFace();
                    face.setImage(image);
                    subject.getFaces().add(face);
                } else if (type == BiometricType.finger) {
                    // Finger images reporting under 250 on either axis get 500 on that axis; for
                    // example, 96 by 300 becomes 500 by 300. The two values are then treated as
                    // separate resolutions rather than an aspect ratio.
                    if (image.getHorzResolution() < 250.0F) {
                        image.setHorzResolution(500.0F);
                    }
                    if (image.getVertResolution() < 250.0F) {
                        image.setVertResolution(500.0F);
                    }
                    image.setResolutionIsAspectRatio(false);
                    NFinger finger = new NFinger();
                    finger.setImage(image);
                    subject.getFingers().add(finger);
                } else if (type == BiometricType.iris) {
                    NIris iris = new NIris();
                    iris.setImage(image);
                    subject.getIrises().add(iris);
                }
            } else {
                subject = new NSubject();
                NBuffer buffer = new NBuffer(templateData);
                subject.setTemplate(new NTemplate(buffer));
            }
        } catch (java.lang.Exception ex) {
            LoggerUtil.log(TAG, "Failed to create Template", ex);
        }
        return subject;
    }

    /**
     * Turns engine matches into one identified person, a duplicate warning or no match. Results
     * are mapped to people through their authentication data ids, and only the first two distinct
     * persons above the threshold are considered.
     */
    private MatchingServiceResluts identifyPerson(int threshold, List<NMatchingResult> results) {
        // Integer arithmetic: threshold 48 gives 48 * 20 / 100 = 9, so the first person must beat
        // the second by at least 9 points.
        int aboveThresholdMargin = (threshold * FIRST_SECOND_GAP_THRESHOLD_PERCENTAGE) / 100;
        MatchingServiceResluts matchingResult = new MatchingServiceResluts();
        AbstractMap.SimpleEntry<Person, Integer> firstFoundPersonRecord = null;
        AbstractMap.SimpleEntry<Person, Integer> secondFoundPersonRecord = null;

        // Results are taken in the order the engine returned them; this method does not sort them.
        for (NMatchingResult result : results) {
            // Each result id is the authentication data id set at enrollment, so it must parse as
            // a long. Results whose data or person no longer exist are skipped.
            Person foundPerson = getPersonFromAuthId(Long.parseLong(result.getId()));
            if (foundPerson == null) {
                LoggerUtil.log(TAG, "No Persons associated with the auth data id!");
                continue;
            }
            // The comparison is strict: a score equal to the threshold counts as not matching.
            if (result.getScore() > threshold) {
                LoggerUtil.log(TAG, "Person: " + foundPerson.getEmployeeCode() + "  Score: " + result.getScore());
                // Further hits for the person already recorded first are ignored, so only a
                // different person can fill the second slot.
                if (firstFoundPersonRecord == null) {
                    firstFoundPersonRecord = new AbstractMap.SimpleEntry<>(foundPerson, result.getScore());
                } else if (!foundPerson.equals(firstFoundPersonRecord.getKey())) {
                    // The final check is done after the loop. Only the top two persons are needed.
                    secondFoundPersonRecord = new AbstractMap.SimpleEntry<>(foundPerson, result.getScore());
                    break;
                }
            } else {
                LoggerUtil.log(TAG, "Person " + foundPerson.getEmployeeCode() + " not matching. Score: " + result.getScore());
            }
        }

        // Example with threshold 48 and margin 9: first 70 and second 63 differ by 7, giving
        // DUPLICATE_FOUND with both person ids. First 70 and second 58 differ by 12, so the first
        // person is returned as OK.
        if (firstFoundPersonRecord != null) {
            if (secondFoundPersonRecord != null &&
                    (firstFoundPersonRecord.getValue()) - (secondFoundPersonRecord.getValue()) < aboveThresholdMargin) {
                matchingResult.setAuthenticationError(AuthenticationError.DUPLICATE_FOUND);
                Set<Long> closeMatches = new HashSet<>();
                closeMatches.add(firstFoundPersonRecord.getKey().getPersonId());
                closeMatches.add(secondFoundPersonRecord.getKey().getPersonId());
                matchingResult.setCloseMatches(closeMatches);
                LoggerUtil.log(TAG, "First and Second person has close score!" +
                        firstFoundPersonRecord.getValue() + " " + secondFoundPersonRecord.getValue());
            } else {
                matchingResult.setAuthenticationError(AuthenticationError.OK);
                matchingResult.setPersonId(firstFoundPersonRecord.getKey().getPersonId());
                if (secondFoundPersonRecord != null) {
                    LoggerUtil.log(TAG, "Second person not identified or has enough score difference" +
                            firstFoundPersonRecord.getValue() + " " + secondFoundPersonRecord.getValue());
                } else {
                    LoggerUtil.log(TAG, "Person matched with score: " + firstFoundPersonRecord.getValue());
                }
            }
        } else {
            // No Match found above the threshold
            matchingResult.setAuthenticationError(AuthenticationError.NO_MATCHING);
            LoggerUtil.log(TAG, "No person identified above threshold");
        }
        return matchingResult;
    }

    /**
     * Ensures default rows exist after the database opens. Each check looks for an existing row
     * first, so running it on every open adds no duplicates.
     */
    private void prepareDB(boolean syncServer) {
        if (!syncServer) {
            //Default peripheral configuration
            PeripheralConfiguration peripheralConfiguration = peripheralConfigurationDao().findDefaultConfiguration();
            if (peripheralConfiguration == null) {
                peripheralConfiguration = new PeripheralConfiguration();
                peripheralConfiguration.setDescription("Default configuration for peripherals");
                peripheralConfiguration.setDefaultConfig(true);
                peripheralConfiguration.setEvents(PeripheralConfiguration.Events.ANY);
                peripheralConfiguration.setAllowedEvents(3);
                peripheralConfiguration.setAuthenticationMode(PeripheralConfiguration.AuthenticationMode.IDENTIFICATION);
                peripheralConfiguration.setCreatedAt(new Date());
                peripheralConfiguration.setModifiedAt(new Date());

                // The generated id links the default external executable to this configuration.
                Long peripheralConfigurationId = peripheralConfigurationDao().insert(peripheralConfiguration);

                ExternalExecutable externalExecutable = new ExternalExecutable();
                externalExecutable.setName("Default external executable");
                externalExecutable.setPath("");
                externalExecutable.setTriggerOnEvents(0);
                externalExecutable.setPeripheralConfigurationId(peripheralConfigurationId);
                externalExecutable.setCreatedAt(new Date());
                externalExecutable.setModifiedAt(new Date());

                externalExecutableDao().insert(externalExecutable);
            }

            // Both a true row and a false row are ensured, each inserted only when missing.
            BooleanTable booleanTable = commonDao().findByValue(true);
            if (booleanTable == null) {
                booleanTable = new BooleanTable();
                booleanTable.setValue(true);
                eventlogDao().insertBooleanValue(booleanTable);
            }

            booleanTable = commonDao().findByValue(false);
            if (booleanTable == null) {
                booleanTable = new BooleanTable();
                booleanTable.setValue(false);
                eventlogDao().insertBooleanValue(booleanTable);
            }
        }

        // Cloud dates are filled once, only when the table has no last date. This part runs for
        // remote and device databases alike.
        Date lastCloudDate = commonDao().findLastDate();
        if (lastCloudDate == null) {
            // The calendar starts at today's month and day in the year set here, and one day is
            // added before each row. The first stored date is therefore the following day, with
            // 10000 consecutive days after it, about 27 years, each normalised by
            // DateUtil.getZeroDay.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2018);
            List<CloudDateTable> cloudDateTableList = new ArrayList<>();
            for (int i = 0; i < 10000; i++) {
                calendar.add(Calendar.DATE, 1);
                CloudDateTable cloudDateTable = new CloudDateTable();
                cloudDateTable.setCloudDate(DateUtil.getZeroDay(calendar.getTime()));
                cloudDateTableList.add(cloudDateTable);
            }
            eventlogDao().insertCloudDates(cloudDateTableList);
        }
    }

    /**
     * Checks the face data of every person for potential duplicates and saves the result in a CSV file (PersonData.csv)
     */
    public void deDuplicate() {
        // Writes one CSV row per face sample of every person. Each row gives the best and worst
        // score against the person's other samples, and the best score against anyone else, as
        // found by the matching engine.
        String[] headerLine = {"Employee Code", "First name", "Last name", "AuthenticationData", "Self Max Score",
                "Self Min Score", "Different Emp", "Different Firstname", "Different Lastname", "Different Score", "Different AuthId"};
        List<String[]> csvLines = new ArrayList<>();

        // Output goes to PersonData.csv in the app directory, replacing any earlier file. When the
        // file cannot be opened, the stack trace is printed and nothing is written.
        try (PrintWriter writer = new PrintWriter(AppStorageUtil.getAppDir() + File.separator + "PersonData.csv")) {
            com.opencsv.ICSVWriter csvWriter = new com.opencsv.CSVWriter(writer);
            csvWriter.writeNext(headerLine);
            List<Person> allPerson = personDao().getAll();
            for (Person person : allPerson) {
                LoggerUtil.log(TAG, "Checking Person: " + person.getFirstName() + "\t" + person.getLastName() + "\t" + person.getEmployeeCode());
                List<AuthenticationData> authenticationDataList = authenticationdataDao().getList(person.getPersonId());
                for (AuthenticationData authenticationData : authenticationDataList) {
                    // Only face samples are checked; samples of other modalities produce no row.
                    if (authenticationData.getModality() != BiometricType.face) {
                        continue;
                    }

                    // These initial values stay in the row when no comparison updates them: 0 for
                    // the maximum, 1000 for the minimum, -1 for ids, and empty different-person
                    // name columns.
                    long maxSamePersonScore = 0;
                    long minSamePersonScore = 1000;
                    Person maxDiffPersonRecord = null;
                    long maxDiffPersonScore = 0;
                    long maxDiffPersonDataId = -1;
                    long maxSamePersonDataId = -1;
                    long minSamePersonDataId = -1;
                    byte[] imageData = authenticationdataDao().getRawData(authenticationData.getDataId());
                    NSubject subject = getSubject(authenticationData.getTemplateData(), imageData, authenticationData.getModality());
                    // Needs the engine loaded by initializeMatchingClient. A sample's own data id
                    // is excluded from the same-person scores below, so a sample held by the
                    // engine does not count as matching itself.
                    NBiometricStatus status = engine.identify(subject);
                    if (status != NBiometricStatus.OK) {
                        LoggerUtil.log(TAG, "\tNo Match\t" + status);
                    } else {
                        NSubject.MatchingResultCollection results = subject.getMatchingResults();
                        List<NMatchingResult> resultList = new ArrayList<>(results);
                        // sorting list in descending order by Score
                        Collections.sort(resultList, (s, d) -> d.getScore() - s.getScore());
                        for (NMatchingResult result : resultList) {
                            Long dataId = Long.parseLong(result.getId());
                            AuthenticationData dbAuthenticationData = authenticationdataDao().findById(dataId);
                            if (dbAuthenticationData != null) {
                                Person dbPerson = personDao().findExistingPersonById(dbAuthenticationData.getPersonId());
                                if (dbPerson == null) {
                                    continue;
                                }
                                // Results from the same person update both the best and the worst
                                // score against the person's other samples. Results from anyone
                                // else only raise the highest different-person score, its data id
                                // and that person.
                                if (dbPerson.equals(person)) {
                                    if (!dbAuthenticationData.getDataId().equals(authenticationData.getDataId()) && result.getScore() > maxSamePersonScore) {
                                        maxSamePersonScore = result.getScore();
                                        maxSamePersonDataId = dbAuthenticationData.getDataId();
                                    }
                                    if (!dbAuthenticationData.getDataId().equals(authenticationData.getDataId()) && result.getScore() < minSamePersonScore) {
                                        minSamePersonScore = result.getScore();
                                        minSamePersonDataId = dbAuthenticationData.getDataId();
                                    }
                                } else if (result.getScore() > maxDiffPersonScore) {
                                    maxDiffPersonScore = result.getScore();
                                    maxDiffPersonDataId = dbAuthenticationData.getDataId();
                                    maxDiffPersonRecord = dbPerson;
                                }
                            }
                        }
                        LoggerUtil.log(TAG, "\tAuthentication data:\t" + authenticationData.getDataId() +
                                "\tSame Person:\t" + maxSamePersonScore + "\t" + maxSamePersonDataId +
                                "\tDifferent Person:\t" + ((maxDiffPersonRecord != null) ? maxDiffPersonRecord.getEmployeeCode() + "\t" +
                                maxDiffPersonScore + "\t" + maxDiffPersonDataId : ""));
                    }
                    // A row is added for every face sample, including those whose identification
                    // failed; such rows carry the initial values.
                    String[] newLine = new String[]{
                            person.getEmployeeCode(), person.getFirstName(), person.getLastName(), String.valueOf(authenticationData.getDataId()),
                            String.valueOf(maxSamePersonScore), String.valueOf(minSamePersonScore),
                            maxDiffPersonRecord != null ? maxDiffPersonRecord.getEmployeeCode() : "", maxDiffPersonRecord != null ? maxDiffPersonRecord.getFirstName() : "",
                            maxDiffPersonRecord != null ? maxDiffPersonRecord.getLastName() : "", String.valueOf(maxDiffPersonScore), String.valueOf(maxDiffPersonDataId)
                    };
                    csvLines.add(newLine);
                }
            }
            // Rows are held in memory and written together only after every person has been
            // checked.
            csvWriter.writeAll(csvLines);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    //region MatchingServer
    private Person getPersonFromAuthId(long authId) {
        AuthenticationData authenticationData = authenticationdataDao().findById(authId);
        if (authenticationData != null) {
            return personDao().findExistingPersonById(authenticationData.getPersonId());
        }
        return null;
    }

    /**
     * Creates and configures a fresh engine, clears it, then enrolls every valid authentication
     * data row in batches of 1000. When a callback is given, it reports progress as a percentage
     * after each page.
     */
    public void initializeMatchingClient(DataServiceCallBacks dataServiceCallbacks) {
        LoggerUtil.log(TAG, "Initializing matching engine");
        int currentPage = 0;
        try {
            // The engine runs on its own, with no device manager, no database connection and no
            // remote connections. Faces use medium-size templates, and the face detection model
            // comes from a local device setting, defaulting to EMBEDDED_SPEED.
            engine = new NBiometricClient();
            engine.setUseDeviceManager(false);
            engine.setDatabaseConnection(null);
            engine.getRemoteConnections().clear();
            engine.setFacesTemplateSize(NTemplateSize.MEDIUM);
            engine.setProperty("Faces.DetectionModelVersion",
                    NAlgorithmOptimization.valueOf(
                            DeviceSettings.getLocalDeviceSetting("Faces.DetectionModelVersion",
                                    NAlgorithmOptimization.EMBEDDED_SPEED.toString())));
            engine.initialize();
        } catch (java.lang.Exception ex) {
            LoggerUtil.log(TAG, "Failed initialization", ex);
        }
        // Clearing removes any subjects the engine already holds, so the load below starts from an
        // empty engine.
        engine.clear();

        LoggerUtil.log(TAG, "Enroll templates to the engine");
        long startTime = System.currentTimeMillis();
        Long dataCount = authenticationdataDao().getValidCount();
        long endTime = System.currentTimeMillis();
        LoggerUtil.log(TAG, "Count Query time: " + (endTime - startTime) + " ms");
        // The loop below runs pages + 1 times so the remainder page is included. For 2500 rows,
        // pages is 2 and offsets 0, 1000 and 2000 are read. For exactly 2000 rows, the third read
        // is empty and only logs.
        int pages = dataCount.intValue() / 1000;
        if (dataCount > 0) {
            do {
                try {
                    List<AuthenticationData> listOfAuthenticationData = authenticationdataDao().
                            getValidData(currentPage * 1000, 1000);
                    if (listOfAuthenticationData != null && listOfAuthenticationData.size() > 0) {
                        LoggerUtil.log(TAG, "Number of templates: " + listOfAuthenticationData.size());
                        // Each page is enrolled as one batch task. Subjects are keyed by their
                        // data id so later identify, delete and enroll calls can address them.
                        try (NBiometricTask task = engine.createTask(EnumSet.of(NBiometricOperation.ENROLL), null)) {
                            for (AuthenticationData authenticationData : listOfAuthenticationData) {
                                byte[] imageData = authenticationdataDao().getRawData(authenticationData.getDataId());
                                try (NSubject subject = getSubject(authenticationData.getTemplateData(), imageData, authenticationData.getModality())) {
                                    // A row whose subject cannot be built is logged and left out
                                    // of the batch.
                                    if (subject != null) {
                                        subject.setId(String.valueOf(authenticationData.getDataId()));
                                        task.getSubjects().add(subject);
                                    } else {
                                        LoggerUtil.log(TAG, "Failed to enroll authentication data: " + authenticationData.getDataId());
                                    }
                                }
                            }
                            engine.performTask(task);
                            // A failed batch is only logged, and loading continues with the next
                            // page.
                            if (task.getStatus() != NBiometricStatus.OK) {
                                LoggerUtil.log(TAG, "Failed to initialize authentication data,  Page:  " + currentPage);
                            }
                        }
                    } else {
                        LoggerUtil.log(TAG, "No templates available!");
                    }
                    // Progress is currentPage / pages as a percentage. With pages 2, it reports 0,
                    // 50 and 100. With fewer than 1000 rows, pages is 0 and no progress is
                    // reported, which also avoids dividing by zero.
                    if (dataServiceCallbacks != null && pages != 0) {
                        dataServiceCallbacks.initialization((int) (((float) currentPage / pages) * 100));
                    }
                } catch (java.lang.Exception ex) {
                    LoggerUtil.log(TAG, "Exception on enrolling template", ex);
                }
            } while (++currentPage <= pages);
        }
        long endTime2 = System.currentTimeMillis();
        LoggerUtil.log(TAG, "Matching server ready. Initialization time: " + (endTime2 - startTime) + " ms");
    }

    /**
     * Adds one authentication sample to the engine after three steps: a duplicate check against
     * other people, template extraction for image-only data, and, for faces, a quality check. The
     * result carries an error code and a string resource with optional format arguments.
     */
    public EnrollResult enrollTemplateToEngine(AuthenticationData authenticationData, int threshold) {
        try {
            NSubject subject = getSubject(authenticationData.getTemplateData(), authenticationData.getRawData(), authenticationData.getModality());
            if (subject == null) {
                return new EnrollResult(AuthenticationError.ENROLLMENT_ERROR, new Pair<>(R.string.failed_to_create_subject, null));
            }
            /* Duplicate check */
            subject.setId(String.valueOf(authenticationData.getDataId()));
            // Checks the new sample against everything already in the engine before adding it. A
            // non-OK identify status, such as no match at all, skips the duplicate loop.
            NBiometricStatus status = engine.identify(subject);
            if (status == NBiometricStatus.OK) {
                NSubject.MatchingResultCollection results = subject.getMatchingResults();
                List<NMatchingResult> resultList = new ArrayList<>(results);
                // sorting list in descending order by Score
                Collections.sort(resultList, (s, d) -> d.getScore() - s.getScore());
                for (NMatchingResult result : resultList) {
                    LoggerUtil.log(TAG, result.getId() + " : " + result.getScore());
                    Long dataId = Long.parseLong(result.getId());
                    AuthenticationData dbAuthenticationData = authenticationdataDao().findById(dataId);
                    if (dbAuthenticationData != null) {
                        // Matches with the same person are allowed, so one person can hold several
                        // samples. With threshold 48, a score of 60 against another person is a
                        // duplicate, while the same score against this person is not.
                        if (result.getScore() > threshold && !(dbAuthenticationData.getPersonId().equals(authenticationData.getPersonId()))) {
                            LoggerUtil.log(TAG, "Duplicate Person ID: " + dbAuthenticationData.getPersonId() +
                                    "  Score: " + result.getScore() + "  Threshold:  " + threshold);
                            Person person = personDao().findExistingPersonById(dbAuthenticationData.getPersonId());
                            return new EnrollResult(AuthenticationError.DUPLICATE_FOUND,
                                    new Pair<>(R.string.duplciate_biometric, new String[]{person.getEmployeeCode()}));
                        }
                    }
                }
            }

            // Only image-based data needs extraction here. A failed extraction is only logged at
            // this point.
            if (authenticationData.getTemplateData() == null) {
                status = engine.createTemplate(subject);
                if (status != NBiometricStatus.OK) {
                    LoggerUtil.log(TAG, "Failed to extract " + status);
                }
            }

            // Quality thresholds come from per-modality settings parsed as a byte. A non-numeric
            // stored value, or one outside -128 to 127, throws and ends in the generic enrollment
            // failure returned by the catch block.
            int qualityThreshold = 0;
            if (authenticationData.getModality() == BiometricType.face) {
                qualityThreshold = Byte.parseByte(getSettings(SettingsKey.ENROLLMENT_FACE_QUALITY));
            } else if (authenticationData.getModality() == BiometricType.finger) {
                qualityThreshold = Byte.parseByte(getSettings(SettingsKey.ENROLLMENT_FINGER_QUALITY));
            } else if (authenticationData.getModality() == BiometricType.iris) {
                qualityThreshold = Byte.parseByte(getSettings(SettingsKey.ENROLLMENT_IRIS_QUALITY));
            }

            // Only faces are checked for quality, and only the first face record is examined. For
            // example, quality 40 against threshold 50 is rejected, with 40 passed as the message
            // argument.
            if (authenticationData.getModality() == BiometricType.face) {
                NTemplate template;
                template = subject.getTemplate();
                if (template.getFaces() == null || template.getFaces().getRecords() == null) {
                    LoggerUtil.log(TAG, "No face!");
                    return new EnrollResult(AuthenticationError.EXTRACTION_ERROR, new Pair<>(R.string.no_face_found, null));
                }
                NLRecord finalRecord = template.getFaces().getRecords().get(0);
                if (finalRecord == null) {
                    LoggerUtil.log(TAG, "No face record!");
                    return new EnrollResult(AuthenticationError.EXTRACTION_ERROR, new Pair<>(R.string.no_face_record, null));
                }
                if (finalRecord.getQuality() < qualityThreshold) {
                    LoggerUtil.log(TAG, "Not Enough Quality: " + finalRecord.getQuality() + "  Threshold: " + qualityThreshold);
                    return new EnrollResult(AuthenticationError.EXTRACTION_ERROR,
                            new Pair<>(R.string.no_enough_quality, new String[]{String.valueOf(finalRecord.getQuality())}));
                }
                LoggerUtil.log(TAG, "Face Quality: " + finalRecord.getQuality());
            }

            // The subject keeps its id, the data id, so later identification results and deletes
            // point back to this row.
            status = engine.enroll(subject);
            if (status != NBiometricStatus.OK) {
                return new EnrollResult(AuthenticationError.ENROLLMENT_ERROR, new Pair<>(R.string.failed_to_enroll_to_engine, null));
            }
        } catch (java.lang.Exception ex) {
            LoggerUtil.log(TAG, "Failed to enroll", ex);
            return new EnrollResult(AuthenticationError.EXTRACTION_ERROR, new Pair<>(R.string.failed_to_enroll_biometric, null));
        }
        return new EnrollResult(AuthenticationError.OK, null);
    }

    /**
     * Removes the subject keyed by the data id. An id the engine does not hold counts as success,
     * so deleting twice, or deleting data that was never enrolled, returns OK.
     */
    public AuthenticationError deleteTemplateFromEngine(AuthenticationData authenticationData) {
        LoggerUtil.log(TAG, "Deleting template: " + authenticationData.getDataId());
        NBiometricStatus status = engine.delete(String.valueOf(authenticationData.getDataId()));
        if (status != NBiometricStatus.OK && status != NBiometricStatus.ID_NOT_FOUND) {
            LoggerUtil.log(TAG, "Deleting failed: " + status);
            return AuthenticationError.DELETE_ERROR;
        }
        return AuthenticationError.OK;
    }

    /**
     * Enrolls each item directly into the engine, reading its raw image from the database by data
     * id rather than from the passed object. Any item that fails is logged and skipped, and the
     * rest continue.
     */
    public void enrollWithoutDuplicateCheck(List<AuthenticationData> listOfAuthenticationData) {
        for (AuthenticationData authenticationData : listOfAuthenticationData) {
            try {
                byte[] imageData = authenticationdataDao().getRawData(authenticationData.getDataId());
                NSubject subject = getSubject(authenticationData.getTemplateData(), imageData, authenticationData.getModality());
                if (subject != null) {
                    subject.setId(String.valueOf(authenticationData.getDataId()));
                    NBiometricStatus status = engine.enroll(subject);
                    if (status == NBiometricStatus.OK) {
                        LoggerUtil.log(TAG, "Enrolled to Matching server");
                    } else {
                        LoggerUtil.log(TAG, "Failed to enroll: " + authenticationData.getDataId() + status);
                    }
                } else {
                    LoggerUtil.log(TAG, "Empty subject: Failed to enroll authentication data: " + authenticationData.getDataId());
                }
            } catch (java.lang.Exception ex) {
                LoggerUtil.log(TAG, "Failed to enroll: ", ex);
            }
        }
    }

    /**
     * Returns one entry per settings key, in enum order. Keys never stored get a new, unsaved
     * object holding the key's default value; no timestamps are set on those objects here.
     */
    public List<DeviceSetting> getAllSettingsBO() {
        List<DeviceSetting> deviceSettingList = new ArrayList<>();
        for (SettingsKey settingsKey : SettingsKey.values()) {
            DeviceSetting deviceSetting = settingsDao().findByKey(settingsKey);
            if (deviceSetting == null) {
                deviceSetting = new DeviceSetting();
                deviceSetting.setSettingKey(settingsKey);
                deviceSetting.setSettingValue(settingsKey.getDefaultValue());
            }
            deviceSettingList.add(deviceSetting);
        }
        return deviceSettingList;
    }

    /**
     * Builds an unsaved task named default entirely from the current settings, with each missing
     * setting falling back to its key's default.
     */
    public Task getDefaultTask() {
        // Numeric settings go through Long.valueOf, so a non-numeric value throws
        // NumberFormatException to the caller. Boolean settings use Boolean.valueOf, where
        // anything other than true, in any letter case, reads as false.
        long startTimeSeconds = Long.valueOf(getSettings(SettingsKey.SHIFT_START_TIME));
        long endTimeSeconds = Long.valueOf(getSettings(SettingsKey.SHIFT_END_TIME));

        boolean restrictCheckIn = Boolean.valueOf(getSettings(SettingsKey.RESTRICT_CHECKIN));
        long checkInStart = Long.valueOf(getSettings(SettingsKey.CHECKIN_START));
        long checkInEnd = Long.valueOf(getSettings(SettingsKey.CHECKIN_END));

        boolean restrictCheckOut = Boolean.valueOf(getSettings(SettingsKey.RESTRICT_CHECKOUT));
        long checkOutStart = Long.valueOf(getSettings(SettingsKey.CHECKOUT_START));
        long checkOutEnd = Long.valueOf(getSettings(SettingsKey.CHECKOUT_END));

        long workHours = Long.valueOf(getSettings(SettingsKey.SHIFT_WORK_HOURS));
        // The break-time setting string is turned into time periods by TaskUtil.getBreakTime.
        List<Task.TimePeriod> breaks = TaskUtil.getBreakTime(String.valueOf(getSettings(SettingsKey.BREAK_TIME)));

        boolean restrictOT = Boolean.valueOf(getSettings(SettingsKey.RESTRICT_OT));
        long OTStart = Long.valueOf(getSettings(SettingsKey.OT_START));
        long OTEnd = Long.valueOf(getSettings(SettingsKey.OT_END));

        boolean limitOT = Boolean.valueOf(getSettings(SettingsKey.LIMIT_OT));
        long maxOT = Long.valueOf(getSettings(SettingsKey.MAX_OT));
        Task task = new Task();
        task.setName("default");
        task.setDescription("default task");
        task.setStartTimeSeconds(startTimeSeconds);
        task.setEndTimeSeconds(endTimeSeconds);

        task.setRestrictCheckin(restrictCheckIn);
        task.setCheckinStart(checkInStart);
        task.setCheckinEnd(checkInEnd);

        task.setRestrictCheckout(restrictCheckOut);
        task.setCheckoutStart(checkOutStart);
        task.setCheckoutEnd(checkOutEnd);

        task.setWorkHours(workHours);
        task.setBreakTimeList(breaks);

        task.setRestrictOT(restrictOT);
        task.setOtStart(OTStart);
        task.setOtEnd(OTEnd);

        task.setLimitOT(limitOT);
        task.setMaxOT(maxOT);

        return task;
    }

    /**
     * Builds a subject from the image alone and returns the engine's serialized template bytes.
     * Any failure, including an image that yields no subject, returns null.
     */
    public byte[] extractTemplate(byte[] imageData, BiometricType type) {
        try {
            NSubject subject = getSubject(null, imageData, type);
            if (subject != null) {
                NBiometricStatus status = engine.createTemplate(subject);
                if (status == NBiometricStatus.OK) {
                    return subject.getTemplate().save().toByteArray();
                } else {
                    LoggerUtil.log(TAG, "Failed to extract: " + status);
                }
            }
        } catch (java.lang.Exception ex) {
            LoggerUtil.log(TAG, "Failed to extract template from image", ex);
        }
        return null;
    }

    /**
     * Identifies a probe against the engine. A missing subject gives EXTRACTION_ERROR and
     * MATCH_NOT_FOUND gives NO_MATCHING. Any other non-OK status, and any exception, gives
     * IDENTIFICATION_ERROR. An OK status passes the matches to identifyPerson, which applies the
     * threshold and close-match rules.
     */
    public MatchingServiceResluts identify(byte[] templateData, byte[] imageData,
                                           BiometricType type, int threshold) {
        LoggerUtil.log(TAG, "Identifying user..");
        LoggerUtil.log(TAG, "Threshold: " + threshold);
        MatchingServiceResluts matchingServiceResluts = new MatchingServiceResluts();
        NSubject subject = getSubject(templateData, imageData, type);
        if (subject != null) {
            // The subject is closed on every exit from this block, once matching has finished.
            try (subject) {
                NBiometricStatus status = engine.identify(subject);
                if (status == NBiometricStatus.OK) {
                    matchingServiceResluts = identifyPerson(threshold, subject.getMatchingResults());
                } else {
                    LoggerUtil.log(TAG, "Identification failed: " + status);
                    if (status == NBiometricStatus.MATCH_NOT_FOUND) {
                        LoggerUtil.log(TAG, "Matcher status:" + status);
                        matchingServiceResluts.setAuthenticationError(AuthenticationError.NO_MATCHING);
                        return matchingServiceResluts;
                    }
                    matchingServiceResluts.setAuthenticationError(AuthenticationError.IDENTIFICATION_ERROR);
                    return matchingServiceResluts;
                }
            } catch (java.lang.Exception ex) {
                LoggerUtil.log(TAG, "Exception on matching", ex);
                matchingServiceResluts.setAuthenticationError(AuthenticationError.IDENTIFICATION_ERROR);
                return matchingServiceResluts;
            }
        } else {
            matchingServiceResluts.setAuthenticationError(AuthenticationError.EXTRACTION_ERROR);
            return matchingServiceResluts;
        }
        return matchingServiceResluts;
    }

    /**
     * Bulk form that reports no ids. Values are handled one at a time in iteration order: each is
     * inserted, or updated when its insert is ignored.
     */
    public static <T> void upsert(BaseDao<T> dao, Collection<T> values) {
        for (T value : values) {
            if (dao.insertOrIgnore(value) == -1) {
                dao.update(value);
            }
        }
    }

    /**
     * A key with no stored row yields its default value, and nothing is written to the database.
     */
    public String getSettings(SettingsKey key) {
        DeviceSetting deviceSetting = settingsDao().findByKey(key);
        if (deviceSetting == null) {
            return key.getDefaultValue();
        }
        return deviceSetting.getSettingValue();
    }

    /**
     * A first write inserts the value with both timestamps; a later write changes only the value
     * and the modified time.
     */
    public void updateSettings(SettingsKey key, String value) {
        DeviceSetting deviceSetting = settingsDao().findByKey(key);
        if (deviceSetting == null) {
            deviceSetting = new DeviceSetting();
            deviceSetting.setSettingKey(key);
            deviceSetting.setSettingValue(value);
            deviceSetting.setCreatedAt(new Date());
            deviceSetting.setModifiedAt(new Date());
            settingsDao().insert(deviceSetting);
        } else {
            deviceSetting.setSettingValue(value);
            deviceSetting.setModifiedAt(new Date());
            settingsDao().update(deviceSetting);
        }
    }

    /**
     * Collects every key through getSettings, so keys without a stored row appear with their
     * defaults.
     */
    public Map<SettingsKey, String> getAllSettings() {
        Map<SettingsKey, String> result = new HashMap<>();
        for (SettingsKey settingsKey : SettingsKey.values()) {
            result.put(settingsKey, getSettings(settingsKey));
        }
        return result;
    }

    /**
     * A stored value takes precedence; otherwise the key's default is returned without being
     * written.
     */
    public String getOfflineSettings(OfflineSettings.OfflineSettingKey key) {
        OfflineSettings offlineSettings = offlineSettingsDao().getByKey(key);
        if (offlineSettings != null) {
            return offlineSettings.getSettingsValue();
        }
        return key.getDefaultValue();
    }

    /**
     * Same insert-or-update pattern as updateSettings, except that offline settings get no
     * timestamps here.
     */
    public void updateOfflineSettings(OfflineSettings.OfflineSettingKey key, String value) {
        OfflineSettings offlineSettings = offlineSettingsDao().getByKey(key);
        if (offlineSettings == null) {
            offlineSettings = new OfflineSettings();
            offlineSettings.setSettingKey(key);
            offlineSettings.setSettingsValue(value);
            offlineSettingsDao().insert(offlineSettings);
        } else {
            offlineSettings.setSettingsValue(value);
            offlineSettingsDao().update(offlineSettings);
        }
    }
    //endregion MatchingServer
}
