/*
 * Exports a version-4 database into a zip of three CSV files: people, paired check-in/check-out
 * events and biometric records. The constructor opens the file once to read the VERSION setting.
 * If that check passed, ExtractV4Data rebuilds a Temp folder, opens the database read-only and
 * runs the three writers in order, each only when the previous one returned true. Each writer runs
 * one query, maps each row into a bean, turns the bean into a Jackson tree and copies the values
 * its header names into a CSV record. The zip is written only when all three writers succeed, and
 * the Temp folder is removed afterwards.
 */
package com.pelnenor.ncheck.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opencsv.ICSVWriter;
import com.opencsv.CSVWriter;
import com.pelnenor.biometrics.NTemplate;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.FileUtils;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.ZipUtil;
import com.pelnenor.ncheck.util.MatchingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The superclass gets dbPath as the database name and has empty onCreate and onUpgrade. The export
 * methods do not go through the helper: they open the file themselves with
 * SQLiteDatabase.openDatabase.
 */
public class V4DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Logcat tag
    private static final String LOG_TAG = V4DatabaseHandler.class.getSimpleName();

    /**
     * Password handed to ZipUtil when the archive is written.
     */
    public static final String ZIP_PASSWORD="ZIP_PASSWORD_PLACEHOLDER";
    /**
     * Computed once when the class loads. The archive lands beside the Temp folder that
     * ExtractV4Data creates.
     */
    public static final String ZIP_PATH= AppStorageUtil.getAppDir()+File.separator+"v4DB.zip";
    private String dbPath;
    private Context context;
    private SQLiteDatabase sqliteDatabase;
    /**
     * Result of isV4Db, fixed at construction. ExtractV4Data and isV4Database read it without
     * checking the file again.
     */
    private boolean isV4DB;


    /**
     * The file at dbPath is opened during construction, so a path that cannot be opened makes the
     * constructor throw rather than leaving isV4DB false.
     */
    public V4DatabaseHandler(String dbPath, Context context) {
        super(context, dbPath, null, DATABASE_VERSION);
        this.dbPath = dbPath;
        this.context = context;
        isV4DB = isV4Db();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes AuthenticationData.csv with one row per finger, face or iris record joined to its
     * user. Returns true only when the query returned at least one row and every row was built
     * without an exception. An empty result closes the cursor and returns false without creating
     * the file, which in ExtractV4Data means no zip is produced.
     */
    private boolean WriteAuthenticationDataSCV(File zipDir , SQLiteDatabase sqLiteDatabase){
        // Columns by index: 0 dataid, 1 modality, 2 rawdata (identificationvalue), 3 templatedata
        // (image), 4 personid, 5 firstname, 6 lastname, 7 employeecode. The loop reads them by
        // position, so reordering the select list breaks it. The employee code falls back to
        // loginname when stringfield1 is null or empty.
        String command = "SELECT a.identificationrecordid dataid, a.identificationtype modality, a.identificationvalue as rawdata, a.image as templatedata, " +
                " b.userid as personid, b.firstname, b.lastname, " +
                " CASE " +
                " WHEN b.stringfield1 IS NULL OR b.stringfield1 = '' THEN b.loginname ELSE b.stringfield1 END as employeecode " +
                " FROM identificationrecord a " +
                " INNER JOIN user b on a.userid = b.userid " +
                " WHERE a.identificationtype in ( 1, 2, 3 )";
        Cursor cursor = sqLiteDatabase.rawQuery(command, null);
        // The last header entry is filled straight from column 7. The first three are looked up by
        // name in the bean's JSON tree, so they must match AuthenticationData's property names or
        // the cell stays empty.
        String[] header = {"personId","modality","rawData","employeeCode"};
        if(cursor.moveToFirst()){
            try(PrintWriter writer = new PrintWriter(zipDir+File.separator+"AuthenticationData.csv");
            ) {
                ICSVWriter csvWriter = new CSVWriter(writer);
                csvWriter.writeNext(header);

                List<String[]> dataLines = new ArrayList<>();
                ObjectMapper objectMapper = new ObjectMapper();
                // Null bean properties are left out of the tree, so rootNode.get returns null for
                // them and the cell stays null. Setting a date format also makes Jackson write
                // dates as text in that pattern rather than as numbers.
                objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                do {
                    AuthenticationData authenticationData = new AuthenticationData();

                    // Modality arrives as text and is parsed, and the query limits it to 1, 2 or
                    // 3; e.g. 2 selects face and CopyFaceRecord, which fills the template from the
                    // column 2 blob. A value outside the switch would leave biometricType null and
                    // the template unfilled.
                    int val = Integer.parseInt(cursor.getString(1));
                    byte[] rawData = cursor.getBlob(2);
                    BiometricType biometricType = null;
                    NTemplate template = new NTemplate();

                    switch (val){
                        case 1 :
                            biometricType = BiometricType.finger;
                           MatchingHelper.CopyFingerRecord( template, rawData);
                            break;
                        case 2:
                            biometricType = BiometricType.face;
                            MatchingHelper.CopyFaceRecord(template, rawData);
                            break;
                        case 3:
                            biometricType = BiometricType.iris;
                            MatchingHelper.CopyIrisRecord(template, rawData);
                            break;

                    }
                    authenticationData.setModality(biometricType);
                    // rawData on the bean comes from column 3 (the image column), and templateData
                    // from the template built from column 2. Only rawData reaches the CSV, because
                    // templateData is not in the header.
                    authenticationData.setRawData(cursor.getBlob(3));
                    authenticationData.setTemplateData(template.save().toByteArray());
                    String[] record = new String[header.length];
                    JsonNode rootNode = objectMapper.valueToTree(authenticationData);
                    // Stops one short of the header length because the last cell, employeeCode, is
                    // set after the loop.
                    for(int i = 0;i<header.length-1;i++){
                        JsonNode val1 = rootNode.get(header[i]);
                        if(header[i].equals("rawData")){
                            // rawData is written as Base64 text instead of the tree's value.
                            // Base64.DEFAULT inserts line breaks into long output, so the field
                            // spans several lines inside its CSV quotes.
                            record[i] = Base64.encodeToString(authenticationData.getRawData(),Base64.DEFAULT);
                        }else {
                            if (val1 != null) {
                                record[i] = val1.asText();
                            }
                        }
                    }
                    record[record.length-1] = cursor.getString(7);

                    dataLines.add(record);
                }while (cursor.moveToNext());

                // Rows are collected in memory and written in one call, so an exception on any row
                // means no data row is written.
                csvWriter.writeAll(dataLines);

            } catch (FileNotFoundException e) {
                LoggerUtil.log(LOG_TAG, "WriteAuthenticationDataSCV Failed to write to file", e);
                e.printStackTrace();
                return false;
            } catch (Exception e){
                LoggerUtil.log(LOG_TAG, "WriteAuthenticationDataSCV error", e);
                e.printStackTrace();
                return false;
            } finally {
                // Closes the cursor on both the success and error paths; the lines after the if
                // close it when the result is empty.
                cursor.close();
            }

            return true;
        }
        cursor.close();
        return  false ;
    }
    /**
     * Writes EventLogData.csv with one row per check-in, meaning an eventlog row with eventid 1
     * and isdeleted 0 whose user has customerid 1. Each check-in is paired with the row its
     * nextindex points to as the check-out. The LEFT JOINs keep a check-in that has no task or no
     * check-out and leave those columns null. Returns false on an empty result or on an error in
     * any row.
     */
    private boolean WriterEventlogCSV(File zipDir , SQLiteDatabase sqLiteDatabase){
        // Columns by index: 0 checkinid, 1 checkoutid, 2 taskid, 3 taskname, 4 userid, 5
        // employee_code, 6 otEnabled, 7 checkintime, 8 to 11 check-in latitude, longitude, address
        // and description, 12 taskstart, 13 taskspanseconds, 14 worktimeseconds, 15 otsartseconds,
        // 16 otspanseconds, 17 checkouttime, 18 to 21 the same four check-out fields.
        // otspanseconds is otendseconds minus otsartseconds, e.g. 5400 minus 1800 gives 3600.
        String command = "SELECT BASE.*, " +
                " COUT.timestamp AS checkouttime, COUT.lat AS checkoutlatitude," +
                " COUT.lon AS checkoutlongitude, COUT.address AS checkoutaddress," +
                " COUT.description AS checkoutdescription FROM ( " +
                " SELECT BASE.*, " +
                " CIN.timestamp AS checkintime, " +
                " CIN.lat AS checkinlatitude, " +
                " CIN.lon AS checkinlongitude, " +
                " CIN.address AS checkinaddress, " +
                " CIN.description AS checkindescription, " +
                " CIN.taskstart, CIN.taskspanseconds, CIN.worktimeseconds, " +
                " CIN.otsartseconds, ( CIN.otendseconds - CIN.otsartseconds ) as otspanseconds " +
                " FROM ( " +
                " SELECT EVENT.eventlogid AS checkinid, COUT.eventlogid AS checkoutid, EVENT.taskid, taskname, EVENT.userid, employee_code, otEnabled " +
                " FROM ( " +
                " SELECT eventlogid, nextindex, userid, employee_code, T.taskid, T.description As taskname, T.enableot As otEnabled " +
                " FROM ( " +
                " SELECT CIN.eventlogid, CIN.nextindex, CIN.taskid, P.userid, " +
                " CASE " +
                " WHEN P.stringfield1 IS NULL OR P.stringfield1 = '' THEN P.loginname " +
                " ELSE P.stringfield1 END as employee_code " +
                " FROM eventlog CIN INNER JOIN user P ON CIN.userid = P.userid " +
                " WHERE CIN.eventid = 1 AND P.customerid = 1 And CIN.isdeleted = 0 ) AS EVENT " +
                " LEFT JOIN task AS T ON EVENT.taskid = T.taskid " +
                " ) AS EVENT LEFT JOIN eventlog COUT ON EVENT.nextindex = COUT.eventlogid " +
                " ) AS BASE LEFT JOIN eventlog CIN ON BASE.checkinid = CIN.eventlogid " +
                " ) AS BASE LEFT JOIN eventlog COUT ON BASE.checkoutid = COUT.eventlogid";

        Cursor cursor = sqLiteDatabase.rawQuery(command, null);
         // Each entry is looked up by name in the EventlogPairView tree, so a name that matches no
         // property leaves that column empty.
         String[] header = {"checkinLatitude","checkinLongitude","checkinAddress"
         ,"checkinDescription","checkoutLatitude","checkoutLongitude","checkoutAddress"
         ,"checkoutDescription","employeeCode","taskName","checkinTime","checkoutTime"
         ,"shiftStart","otStart","shiftSpanSeconds","otSpanSeconds","otEnabled"
         ,"limitOT","checkinTimezone","checkoutTimezone","workHours","maxOT"};

        if(cursor.moveToFirst()){
            try(PrintWriter writer = new PrintWriter(zipDir+File.separator+"EventLogData.csv");){

                ICSVWriter csvWriter = new CSVWriter(writer);
                csvWriter.writeNext(header);
                List<String[]> dataLines = new ArrayList<>();
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                // Every row needs a task start, the numeric OT and span fields and otEnabled; a
                // null in any of them throws, and the export returns false. A missing check-out
                // time stays null.
                do {
                    EventlogPairView eventlogPairView = new EventlogPairView();
                    eventlogPairView.setCheckinLatitude(cursor.getString(8));
                    eventlogPairView.setCheckinLongitude(cursor.getString(9));
                    eventlogPairView.setCheckinAddress(cursor.getString(10));
                    eventlogPairView.setCheckinDescription(cursor.getString(11));
                    eventlogPairView.setCheckoutLatitude(cursor.getString(18));
                    eventlogPairView.setCheckoutLongitude(cursor.getString(19));
                    eventlogPairView.setCheckoutAddress(cursor.getString(20));
                    eventlogPairView.setCheckoutDescription(cursor.getString(21));
                    eventlogPairView.setEmployeeCode(cursor.getString(5));
                    eventlogPairView.setTaskName(cursor.getString(3));
                    // Check-in, check-out and shift start are parsed from stored text with
                    // DateUtil's format. The mapper then writes them back out as yyyy-MM-dd
                    // HH:mm:ss.
                    eventlogPairView.setCheckinTime(DateUtil.getYMDHMSSFormat().parse(cursor.getString(7)));
                    eventlogPairView.setCheckoutTime(cursor.isNull(17) ? null : DateUtil.getYMDHMSSFormat().parse(cursor.getString(17)));
                    eventlogPairView.setShiftStart(DateUtil.getYMDHMSSFormat().parse(cursor.getString(12)));
                    // An OT start of 0 seconds means none and leaves the otStart cell empty. Any
                    // other value is turned into a date-time string by DateUtil and parsed back
                    // into a date.
                    if(Integer.parseInt(cursor.getString(15)) == 0){
                        eventlogPairView.setOtStart(null);
                    }else {
                        String time = DateUtil.getSecondstoDateTimeFormat(Integer.parseInt(cursor.getString(15)));
                        eventlogPairView.setOtStart(DateUtil.getYMDHMSSFormat().parse(time));
                    }
                    // Shift span comes from taskspanseconds, OT span from the computed
                    // otspanseconds and workHours from worktimeseconds, all parsed as longs.
                    eventlogPairView.setShiftSpanSeconds(Long.parseLong(cursor.getString(13)));
                    eventlogPairView.setOtSpanSeconds(Long.parseLong(cursor.getString(16)));
                    // Only the exact text "1" enables OT; "0" or "true" both give false.
                    eventlogPairView.setOtEnabled(cursor.getString(6).toLowerCase().equals("1")?true:false);
                    // limitOT, both timezones and maxOT get the same fixed values in every row
                    // instead of values from the database. Both timezones take the same
                    // DateUtil.getTimeZone() value.
                    eventlogPairView.setLimitOT(false);
                    eventlogPairView.setCheckinTimezone((long) DateUtil.getTimeZone());
                    eventlogPairView.setCheckoutTimezone((long) DateUtil.getTimeZone());
                    eventlogPairView.setWorkHours(Long.parseLong(cursor.getString(14)));
                    eventlogPairView.setMaxOT(-1L);
                    String[] record = new String[header.length];
                    JsonNode rootNode = objectMapper.valueToTree(eventlogPairView);
                    // Runs over the whole header, unlike the other two writers, because no cell
                    // here is filled separately.
                    for(int i = 0;i<header.length;i++){
                        JsonNode val = rootNode.get(header[i]);
                        if(val != null){
                            record[i] = val.asText();
                        }
                    }
                    dataLines.add(record);
                }while (cursor.moveToNext());

                csvWriter.writeAll(dataLines);
            } catch (FileNotFoundException e) {
                LoggerUtil.log(LOG_TAG, "WriterEventlogCSV Failed to write to file", e);
                e.printStackTrace();
                return false;
            }catch (Exception e){
                LoggerUtil.log(LOG_TAG, "WriterEventlogCSV error", e);
                e.printStackTrace();
                return false;
            } finally {
                cursor.close();
            }

            return true;
        }

        cursor.close();
        return false;
    }
    /**
     * Writes PersonData.csv with one row per user other than userid 1, in userid order. Only name,
     * email, created date, employee code and photo come from the query. Header columns with no
     * source stay empty unless Person supplies values. An empty result returns false.
     */
    private boolean WriterPersonCSV(File zipDir , SQLiteDatabase sqLiteDatabase){
        // Columns by index: 0 first_name, 1 last_name, 2 email, 3 created_at, 4 employeecode, 5
        // photo. In LIKE the underscore matches any single character, so a code with DELETED after
        // at least one other character is excluded; e.g. "7DELETED" and "7_DELETED" are both
        // dropped.
        String command = "SELECT firstname as first_name, lastname as last_name, email, CreatedDate as created_at, " +
                " CASE WHEN u.stringfield1 IS NULL OR u.stringfield1 = '' THEN u.loginname ELSE u.stringfield1 END as employeecode, photo " +
                " FROM user u WHERE u.userid != 1 AND employeecode NOT LIKE '%_DELETED%' order by u.userid";
        Cursor cursor = sqLiteDatabase.rawQuery(command, null);
        String[] header = {"firstName","lastName","employeeCode","email","primaryTelephone","address1","address2","city","country",
        "stateProvinceRegion","zipOrPostalCode","barCode","rfid","createdAt","thumbnail"};

        if(cursor.moveToFirst()){
            try(PrintWriter writer = new PrintWriter(zipDir+File.separator+"PersonData.csv");){

                ICSVWriter csvWriter = new CSVWriter(writer);
                csvWriter.writeNext(header);

                List<String[]> dataLines = new ArrayList<>();
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
                do {
                    Person person = new Person();
                    person.setEmployeeCode(cursor.getString(4));
                    person.setFirstName(cursor.getString(0));
                    person.setLastName(cursor.getString(1));
                    person.setEmail(cursor.getString(2));
                    person.setCreatedAt(DateUtil.getYMDHMSSFormat().parse(cursor.getString(3)));
                    person.setThumbnail(cursor.getBlob(5));
                    String[] record = new String[header.length];
                    JsonNode rootNode = objectMapper.valueToTree(person);
                    // Leaves out the last header entry, thumbnail, because index 14 is filled
                    // below with the photo blob as Base64 instead of the tree's text.
                    for(int i = 0;i<header.length-1;i++){
                        JsonNode val = rootNode.get(header[i]);
                        if(val != null){
                            record[i] = val.asText();
                        }
                    }
                    record[14] = Base64.encodeToString(person.getThumbnail(), Base64.DEFAULT);;

                    dataLines.add(record);
                }while (cursor.moveToNext());

                csvWriter.writeAll(dataLines);
            } catch (FileNotFoundException e) {
                LoggerUtil.log(LOG_TAG, "WriterPersonCSV Failed to write to file", e);
                e.printStackTrace();
                return false;
            } catch (Exception e){
                LoggerUtil.log(LOG_TAG, "WriterPersonCSV error", e);
                e.printStackTrace();
                return false;
            } finally {
                cursor.close();
            }

            return true;
        }

        cursor.close();
        return  false;
    }

    /**
     * Opens its own read-only connection and closes both the cursor and the connection before
     * returning the result.
     */
    private boolean isV4Db() {
        SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READONLY);
        // Needs a settings row with key VERSION. Values starting with "4" pass, e.g. "4.2", while
        // "10" does not. With no row, it returns false.
        Cursor t = checkDB.rawQuery("SELECT settingsValue FROM settings WHERE SettingsKey = 'VERSION'", null);
        boolean isV4 = false;
        if (t != null) {
            isV4 = t.moveToFirst() && t.getString(0).length() > 0 && t.getString(0).startsWith("4");
            t.close();
        }
        checkDB.close();
        return isV4;
    }

    public boolean ExtractV4Data(){
        boolean result = false;
        // When the database is not version 4, returns false without touching any file.
        if(isV4DB){
            File zipDir = new File(AppStorageUtil.getAppDir()+File.separator+"Temp");
            // Temp is deleted and recreated so CSV files left from an earlier run cannot end up in
            // this archive.
            FileUtils.deleteFileOrDirectory(zipDir);
            zipDir.mkdir();
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READONLY);
            // The writers run in a fixed order and the chain stops at the first false. For
            // example, a database with people but no check-ins skips the authentication export and
            // produces no zip.
            result = WriterPersonCSV(zipDir, sqLiteDatabase);
            if(result){
                result = WriterEventlogCSV(zipDir, sqLiteDatabase);
                if(result){
                    result = WriteAuthenticationDataSCV(zipDir, sqLiteDatabase);
                }
            }
            // The database is closed before zipping, whatever the writers returned.
            sqLiteDatabase.close();

            if(result){
                // Zips the whole Temp folder to ZIP_PATH using ZIP_PASSWORD.
                ZipUtil.zipFile(zipDir, ZIP_PASSWORD, ZIP_PATH);
                result = true;
            }
            // Runs whether or not the writers succeeded, so after a successful export only the zip
            // remains.
            FileUtils.deleteFileOrDirectory(zipDir);
        }
        return result;
    }

    public boolean isV4Database() {
        return isV4DB;
    }
}
