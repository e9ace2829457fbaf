/*
 * Declares the operations a biometric store offers: enroll, read, verify and delete a record by
 * integer id, and match probes against every stored record. Each operation returns void and
 * reports through a callback carrying a Status, plus the records or match items where relevant.
 * Single-record overloads sit beside array overloads for fingerprints and irises, with one face
 * record per call.
 */
package com.zalrafen.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface BiometricDatabase
{
    //region Enums
    enum Status
    {
        /**
         * Negative codes are the license error and UNKNOWN, 0 is SUCCESS, and positive codes are
         * errors, NO_MATCH or INACTIVE_API.
         */
        LICENSE_ERROR(-2), UNKNOWN(-1), SUCCESS(0), ERR_DB_READ_WRITE(1),
        ERR_BAD_FINGERPRINT_DATA(2), ERR_BAD_FACE_DATA(3), ERR_BAD_IRIS_DATA(4),
        ERR_RECORD_NOT_FOUND(5), ERR_RECORD_ALREADY_EXISTS(6), ERR_NO_DATA(7),
        NO_MATCH(8), INACTIVE_API(9);

        private int code;

        private Status(int code)
        {
            this.code = code;
        }

        public int getValue()
        {
            return this.code;
        }

        /**
         * Enum constants are built before static fields, so this map exists and values() is
         * complete when the static block fills it.
         */
        private static Map lookup = new HashMap<Integer, Status>();
        static
        {
            for (Status status : Status.values())
            {
                lookup.put(status.code, status);
            }
        }

        /**
         * Overloads the built-in valueOf(String); an unmapped code such as 42 gets null from the
         * map and becomes UNKNOWN, while 8 returns NO_MATCH.
         */
        public static Status valueOf(int code)
        {
            try
            {
                Status status = (Status)lookup.get(code);
                return status != null ? status : Status.UNKNOWN;
            }
            catch (Exception e)
            {
                return Status.UNKNOWN;
            }
        }
    }
    //endregion

    //region Callback Interfaces
    interface OnEnrollCallback
    {
        void onEnroll(BiometricDatabase.Status status, int guid);
    }

    interface OnReadCallback
    {
        /**
         * Delivers arrays for fingerprints and irises but a single face, matching the shape of the
         * array enroll overload.
         */
        void onRead(BiometricDatabase.Status status,
                FingerprintRecord[] fingerprints, FaceRecord face,
                IrisRecord[] irises);
    }

    interface OnDeleteCallback
    {
        void onDelete(BiometricDatabase.Status status);
    }

    interface OnMatchCallback
    {
        void onMatch(BiometricDatabase.Status status,
                     ArrayList<MatchItem> results);
    }

    interface OnVerifyCallback
    {
        void onVerify(BiometricDatabase.Status status, MatchItem result);
    }

    //endregion

    //region Public Methods
    void enroll(int guid, FingerprintRecord fingerprint, FaceRecord face, IrisRecord iris,
                OnEnrollCallback callback);

    void enroll(int guid, FingerprintRecord[] fingerprints, FaceRecord face,
                IrisRecord[] irises, OnEnrollCallback callback);

    void read(int guid, OnReadCallback callback);

    void verify(int guid, FingerprintRecord fingerprint, FaceRecord face, IrisRecord iris,
                OnVerifyCallback callback);

    void verify(int guid, FingerprintRecord[] fingerprints, FaceRecord face,
                IrisRecord[] irises, OnVerifyCallback callback);

    void delete(int guid, OnDeleteCallback callback);

    // Instead of selecting a record to match this is called so that it
    // will match the record against the entire DB
    void match(FingerprintRecord fingerprint, FaceRecord face, IrisRecord iris,
               OnMatchCallback callback);

    void match(FingerprintRecord[] fingerprints, FaceRecord face,
               IrisRecord[] irises, OnMatchCallback callback);
    //endregion
}
