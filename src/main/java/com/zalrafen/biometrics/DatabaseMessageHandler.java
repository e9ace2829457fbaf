package com.zalrafen.biometrics;

import android.os.Bundle;
import android.os.Message;

import com.zalrafen.database.BiometricDatabase;
import com.zalrafen.database.FaceRecord;
import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.ImageIndex;
import com.zalrafen.database.IrisRecord;
import com.zalrafen.database.MatchItem;
import com.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Databases messaging handling class. This communicates with the service in order to use the embedded
 * on-device database.
 * For all notes and tips on usage see {@link BiometricDatabase}.
 */
class DatabaseMessageHandler {

    private BiometricsManager biometricsManager;

    /**
     * Only one callback is kept per operation kind. A second request of the same kind replaces the
     * first callback, so all later replies of that kind go to the newer one.
     */
    private BiometricDatabase.OnEnrollCallback enrollCallback;
    private BiometricDatabase.OnReadCallback readCallback;
    private BiometricDatabase.OnVerifyCallback verifyCallback;
    private BiometricDatabase.OnMatchCallback matchCallback;
    private BiometricDatabase.OnDeleteCallback deleteCallback;

    /**
     * The last parsed reply. The notify methods read it, so they are only valid after
     * handleMessage2 has assigned it.
     */
    private MessageBlock messageBlock;

    /**
     * Collects records across the parts of a multi-message reply and is cleared when a first or
     * single part arrives.
     */
    private RecordStore recordStore = new RecordStore();


    /**
     * Constructor for the {@link DatabaseMessageHandler} class.
     *
     * @param biometricsManager BiometricsManager connection object used to reach the service.
     */
    DatabaseMessageHandler(BiometricsManager biometricsManager) {
        this.biometricsManager = biometricsManager;
    }

    /**
     * Method used to verify whether an operation code is a Biometric Database operation code.
     *
     * @param operationCode The operation code to be verified.
     * @return Whether or not an operation code is a Biometric Database operation code.
     */
    static boolean isOperationCode(int operationCode) {
        // 400 enroll, 402 read, 403 verify, 404 match, 405 delete. 401 passes this check, but
        // handleMessage2 has no callback for it.
        return operationCode >= 400 && operationCode <= 405;
    }

    /**
     * Method used to invoke the enroll callback.
     */
    private void notifyEnrollResult() {
        if (enrollCallback != null) {
            // Callbacks are never cleared. Every END or SINGLE reply with this code calls the same
            // callback again.
            enrollCallback.onEnroll(messageBlock.status, messageBlock.id);
        }
    }

    /**
     * Method used to invoke the match callback.
     */
    private void notifyMatchResult() {
        if (matchCallback != null) {
            matchCallback.onMatch(messageBlock.status, messageBlock.matchItems);
        }
    }

    /**
     * Method used to invoke the read callback.
     */
    private void notifyReadResult() {
        if (readCallback != null) {
            // These are copies of the store's arrays, so clearing the store for a later reply does
            // not empty what a callback keeps.
            readCallback.onRead(
                    messageBlock.status,
                    recordStore.fingerprints.clone(),
                    recordStore.face,
                    recordStore.irises.clone()
            );
        }
    }

    /**
     * Method used to invoke the verify callback.
     */
    private void notifyVerifyResult() {
        if (verifyCallback != null) {
            verifyCallback.onVerify(messageBlock.status, messageBlock.matchItem);
        }
    }

    /**
     * Method used for processing a message from the service.
     *
     * @param message The message from the service.
     */
    void handleMessage2(Message message) {
        if (message == null) {
            return;
        }
        messageBlock = MessageBlock.parse2(message);

        if (null == messageBlock) {
            Logger.w("DatabaseManager", "handleMessage(): No MessageBlock parsed, exiting.");
            return;
        }

        // Runs for every reply code and every flag, before the END check. Enroll, verify, match
        // and delete replies therefore also reset and fill the store. Bundle.getInt gives 0 for
        // absent keys, so a reply without BIOMETRIC_TYPE or BIO_INDEX lands in fingerprint slot 0.
        updateRecords(messageBlock);

        /* If not END or SINGLE message, return. */
        if (!(2 == messageBlock.flag || 1 == messageBlock.flag)) {
            return;
        }

        Logger.d("DatabaseManager", "handleMessage(): Got END flag, will perform some operation.");

        // Flag 1 ends a multi-part reply and flag 2 is a lone reply. Only then does one callback
        // fire, chosen by the operation code.
        if (400 == messageBlock.messageWhat) {
            notifyEnrollResult();
        } else if (402 == messageBlock.messageWhat) {
            notifyReadResult();
        } else if (404 == messageBlock.messageWhat) {
            notifyMatchResult();
        } else if (403 == messageBlock.messageWhat) {
            notifyVerifyResult();
        } else if (405 == messageBlock.messageWhat) {
            notifyDeleteResult();
        }
    }

    /**
     * Method used to enroll fingerprint, face, and/or iris records into the database.
     *
     * @param id the identification to associate with the biometrics.
     * @param fingerprintRecords an array of fingerprints, which can be null. Each field in the array can be null.
     * @param faceRecord the face, which can be null.
     * @param irisRecords an array of irises, which can be null. Each field in the array can be null.
     * @param callback the callback called upon completion of the operation.
     */
    void enroll2(int id, FingerprintRecord[] fingerprintRecords, FaceRecord faceRecord,
                 IrisRecord[] irisRecords, final BiometricDatabase.OnEnrollCallback callback) {
        List<Bundle> bundles = new ArrayList<>(0);

        if (fingerprintRecords != null) {
            bundles.addAll(fingerprintBundles(id, fingerprintRecords));
        }

        if (faceRecord != null) {
            bundles.addAll(faceBundles(id, faceRecord));
        }

        if (irisRecords != null) {
            bundles.addAll(irisBundles(id, irisRecords));
        }

        // Empty when all three inputs are null, or when no record holds a non-empty image. In that
        // case ERR_NO_DATA is reported at once, nothing is sent, and the previous enrollCallback
        // stays in place.
        if (0 == bundles.size()) {
            Logger.d("DatabaseManager", "enroll(): No biometric data to enroll.");
            if (callback != null) {
                callback.onEnroll(BiometricDatabase.Status.ERR_NO_DATA, id);
            }
            return;
        }

        /* Keep reference of callback. */
        enrollCallback = callback;

        Logger.d("DatabaseManager", "enroll(): Invoking enroll operation to Service.");
        sendMessages(400, bundles);
    }

    /**
     * Method used to fetch all biometric records associated with a particular identification.
     *
     * @param id the identification to associate with the biometrics.
     * @param callback the callback returned upon completion of the operation.
     */
    void read2(int id, final BiometricDatabase.OnReadCallback callback) {
        // A negative id is refused without contacting the service. The placeholder arrays of 10
        // fingerprints and 2 irises match the RecordStore sizes, and the face is a new object
        // rather than null.
        if (id < 0) {
            if (callback != null) {
                callback.onRead(BiometricDatabase.Status.ERR_RECORD_NOT_FOUND, new FingerprintRecord[10], new FaceRecord(), new IrisRecord[2]);
            }
            return;
        }

        Logger.d("DatabaseManager", "read(): Invoking read operation to Service!");

        /* Keep reference of callback. */
        readCallback = callback;

        /* Create the message. */
        Message message = Message.obtain(null, 402, 0, 0);

        /* Create message's bundle. */
        Bundle msg = new Bundle();
        // A read is a single request, so it is flagged 2 (single).
        msg.putInt("FLAG", 2);
        msg.putInt("ID", id);
        message.setData(msg);

        biometricsManager.sendMessageToService(message);
    }

    /**
     * Method used to verify enrolled and/or new fingerprint, face, and iris records against an
     * identification of enrolled data. This is a one-to-one match.
     *
     * @param id the identification to verify the biometrics against.
     * @param fingerprintRecords an array of fingerprints, which can be null. Each field in the array can be null.
     * @param faceRecord the face, which can be null.
     * @param irisRecords an array of irises, which can be null. Each field in the array can be null.
     * @param callback the callback given the MatchItem object that contains the match details.
     */
    void verify2(int id, FingerprintRecord[] fingerprintRecords, FaceRecord faceRecord,
                 IrisRecord[] irisRecords, final BiometricDatabase.OnVerifyCallback callback) {
        List<Bundle> bundles = new ArrayList<>(0);

        if (fingerprintRecords != null) {
            bundles.addAll(fingerprintBundles(id, fingerprintRecords));
        }

        if (faceRecord != null) {
            bundles.addAll(faceBundles(id, faceRecord));
        }

        if (irisRecords != null) {
            bundles.addAll(irisBundles(id, irisRecords));
        }

        // No data counts as NO_MATCH with an empty MatchItem, not as an error status.
        if (0 == bundles.size()) {
            Logger.d("DatabaseManager", "verify(): No biometric data to verify ID against.");
            if (callback != null) {
                callback.onVerify(BiometricDatabase.Status.NO_MATCH, new MatchItem());
            }
            return;
        }

        verifyCallback = callback;

        Logger.d("DatabaseManager", "verify(): Invoking verify operation to Service.");
        sendMessages(403, bundles);
    }

    /**
     * Method used to match fingerprint, face, and iris records against enrolled records. This is a
     * one-to-many match.
     *
     * @param fingerprintRecords an array of fingerprints, which can be null. Each field in the array can be null.
     * @param faceRecord the face, which can be null.
     * @param irisRecords an array of irises, which can be null. Each field in the array can be null.
     * @param callback the callback given the MatchItem objects that contain the match details.
     */
    void match2(FingerprintRecord[] fingerprintRecords, FaceRecord faceRecord,
                IrisRecord[] irisRecords, final BiometricDatabase.OnMatchCallback callback) {
        List<Bundle> bundles = new ArrayList<>(0);

        // One-to-many matching has no target id, so these overloads tag every bundle with -1.
        if (fingerprintRecords != null) {
            bundles.addAll(fingerprintBundles(fingerprintRecords));
        }

        if (faceRecord != null) {
            bundles.addAll(faceBundles(faceRecord));
        }

        if (irisRecords != null) {
            bundles.addAll(irisBundles(irisRecords));
        }

        if (0 == bundles.size()) {
            Logger.d("DatabaseManager", "match(): No biometric data to match against.");
            if (callback != null) {
                // Unlike verify, which passes an empty item, match passes a null list here.
                callback.onMatch(BiometricDatabase.Status.NO_MATCH, null);
            }
            return;
        }

        /* Keep reference of callback. */
        matchCallback = callback;

        Logger.d("DatabaseManager", "match(): Invoking match operation to Service.");
        sendMessages(404, bundles);
    }

    /**
     * Method used to delete all biometric records associated with a particular identification.
     *
     * @param id the identification to associate with the biometrics.
     * @param callback the callback returned upon completion of the operation.
     */
    void delete(int id, final BiometricDatabase.OnDeleteCallback callback) {
        // Same negative-id rule as read2.
        if (id < 0) {
            if (callback != null) {
                callback.onDelete(BiometricDatabase.Status.ERR_RECORD_NOT_FOUND);
            }
            return;
        }

        /* Keep reference of callback. */
        deleteCallback = callback;

        /* Create the message. */
        Message message = Message.obtain(null, 405, 0, 0);

        /* Create message's bundle. */
        Bundle msg = new Bundle();
        // Delete, like read, is sent as one message flagged 2.
        msg.putInt("FLAG", 2);
        msg.putInt("ID", id);
        message.setData(msg);

        biometricsManager.sendMessageToService(message);
    }

    /**
     * Method used to invoke the delete callback.
     */
    private void notifyDeleteResult() {
        if (deleteCallback != null) {
            deleteCallback.onDelete(messageBlock.status);
        }
    }

    /**
     * Method used to send messages to the service, one per bundle, flagged as
     * single (2), first (0), last (1) or middle (3).
     *
     * @param messageWhat the action code.
     * @param bundles bundles.
     */
    private void sendMessages(int messageWhat, List<Bundle> bundles) {
        // One Message is reused, and each send replaces its data bundle. FLAG is written into the
        // caller's bundles, so they are changed too. With 3 bundles the flags are 0, 3, 1. With 1
        // bundle the flag is 2.
        Message message = Message.obtain(null, messageWhat, 0, 0);

        int count = bundles.size();

        for (int i = 0; i < count; i++) {
            Bundle data = bundles.get(i);
            if (1 == count) {
                data.putInt("FLAG", 2);
            } else if (0 == i) {
                data.putInt("FLAG", 0);
            } else if (i == count - 1) {
                data.putInt("FLAG", 1);
            } else {
                data.putInt("FLAG", 3);
            }
            message.setData(data);
            biometricsManager.sendMessageToService(message);
            try {
                // A 20 ms pause between parts blocks the caller, for example at least 100 ms for 5
                // bundles. On interrupt the trace is printed, the interrupt status stays cleared,
                // and sending goes on.
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Method used to retrieve a list of data bundles from a collection of fingerprints.
     *
     * @param records the collection.
     * @return a list of data bundles.
     */
    private List<Bundle> fingerprintBundles(FingerprintRecord[] records) {
        return fingerprintBundles(-1, records);
    }

    /**
     * Method used to retrieve a list of data bundles from a face.
     *
     * @param record the face.
     * @return a list of data bundles.
     */
    private List<Bundle> faceBundles(FaceRecord record) {
        return faceBundles(-1, record);
    }

    /**
     * Method used to retrieve a list of data bundles from a collection of irises.
     *
     * @param records the collection.
     * @return a list of data bundles.
     */
    private List<Bundle> irisBundles(IrisRecord[] records) {
        return irisBundles(-1, records);
    }

    /**
     * Method used to retrieve a list of data bundles from a collection of fingerprints.
     *
     * @param id the identification to associate with the fingerprints.
     * @param records the collection.
     * @return a list of data bundles.
     */
    private List<Bundle> fingerprintBundles(int id, FingerprintRecord[] records) {
        // Null records and empty images are skipped, giving one bundle per non-empty image. The
        // same record template goes into each of that record's bundles.
        if (0 == records.length) {
            return new ArrayList<>(0);
        }

        ArrayList<Bundle> bundles = new ArrayList<>();

        for (FingerprintRecord record : records) {
            if (record != null) {
                for (int imageIndex = ImageIndex.ONE.getValue(); imageIndex < ImageIndex.TOTAL.getValue(); imageIndex++) {
                    byte[] image = record.getImage(ImageIndex.valueOf(imageIndex));
                    if (0 == image.length) {
                        continue;
                    }
                    Bundle data = new Bundle();
                    data.putInt("ID", id);
                    /* Biometric type 0: fingerprint. */
                    data.putInt("BIOMETRIC_TYPE", 0);
                    data.putInt("BIO_INDEX", record.getPosition().getValue());
                    data.putInt("IMAGE_INDEX", imageIndex);
                    data.putByteArray("IMAGE_DATA", image);
                    data.putByteArray("TEMPLATE_DATA", record.getTemplate());
                    data.putInt("DPI", record.getImageDPI(ImageIndex.valueOf(imageIndex)));
                    bundles.add(data);
                }
            }
        }

        return bundles;
    }

    /**
     * Method used to retrieve a list of data bundles from a face.
     *
     * @param id the identification to associate with the face.
     * @param record the face.
     * @return a list of data bundles.
     */
    private List<Bundle> faceBundles(int id, FaceRecord record) {
        // Face bundles carry no BIO_INDEX or DPI.
        ArrayList<Bundle> bundles = new ArrayList<>();

        for (int imageIndex = ImageIndex.ONE.getValue(); imageIndex < ImageIndex.TOTAL.getValue(); imageIndex++) {
            byte[] image = record.getImage(ImageIndex.valueOf(imageIndex));
            if (0 == image.length) {
                continue;
            }
            Bundle data = new Bundle();
            data.putInt("ID", id);
            /* Biometric type 1: face. */
            data.putInt("BIOMETRIC_TYPE", 1);
            data.putInt("IMAGE_INDEX", imageIndex);
            data.putByteArray("IMAGE_DATA", image);
            data.putByteArray("TEMPLATE_DATA", record.getTemplate());
            bundles.add(data);
        }

        return bundles;
    }

    /**
     * Method used to retrieve a list of data bundles from a collection of irises.
     *
     * @param id the identification to associate with the irises.
     * @param records the collection.
     * @return a list of data bundles.
     */
    private List<Bundle> irisBundles(int id, IrisRecord[] records) {
        // Iris bundles carry no template and no DPI.
        if (0 == records.length) {
            return new ArrayList<>(0);
        }

        ArrayList<Bundle> bundles = new ArrayList<>();

        for (IrisRecord record : records) {
            if (record != null) {
                for (int imageIndex = ImageIndex.ONE.getValue(); imageIndex < ImageIndex.TOTAL.getValue(); imageIndex++) {
                    byte[] image = record.getImage(ImageIndex.valueOf(imageIndex));
                    if (0 == image.length) {
                        continue;
                    }
                    Bundle data = new Bundle();
                    data.putInt("ID", id);
                    /* Biometric type 2: iris. */
                    data.putInt("BIOMETRIC_TYPE", 2);
                    data.putInt("BIO_INDEX", record.getPosition().getValue());
                    data.putInt("IMAGE_INDEX", imageIndex);
                    data.putByteArray("IMAGE_DATA", image);
                    bundles.add(data);
                }
            }
        }

        return bundles;
    }

    /**
     * Method used to update the stored records with the data received from the service.
     *
     * @param messageBlock the message block containing the record data.
     */
    private void updateRecords(MessageBlock messageBlock) {

        // Flags 0 (first) and 2 (single) start a fresh reply, so records from earlier replies are
        // dropped. Flags 3 and 1 add to what is already stored.
        if (0 == messageBlock.flag || 2 == messageBlock.flag) {
            recordStore.clear();
        }

        if (0 == messageBlock.biometricType) {
            // bioIndex must be 0..9 here and 0..1 for irises. Any other value throws
            // ArrayIndexOutOfBoundsException.
            if (recordStore.fingerprints[messageBlock.bioIndex] == null) {
                recordStore.fingerprints[messageBlock.bioIndex] =
                        new FingerprintRecord(
                                FingerprintRecord.Position.valueOf(messageBlock.bioIndex));
            }
            // For example, id 7 and bioIndex 3 give "7-FP3". The face gets "7-FA0" and iris 1 gets
            // "7-IR1".
            recordStore.fingerprints[messageBlock.bioIndex]
                    .setGUID(messageBlock.id + "-FP" + messageBlock.bioIndex);
            recordStore.fingerprints[messageBlock.bioIndex]
                    .setImage(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.image);
            recordStore.fingerprints[messageBlock.bioIndex]
                    .setTemplate(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.template);
            recordStore.fingerprints[messageBlock.bioIndex]
                    .setDPI(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.dpi);
        } else if (1 == messageBlock.biometricType) {
            if (recordStore.face == null) {
                recordStore.face = new FaceRecord();
            }
            recordStore.face.setGUID(messageBlock.id + "-FA0");
            recordStore.face.setImage(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.image);
            recordStore.face
                    .setTemplate(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.template);
        } else if (2 == messageBlock.biometricType) {
            if (recordStore.irises[messageBlock.bioIndex] == null) {
                recordStore.irises[messageBlock.bioIndex] =
                        new IrisRecord(IrisRecord.Position.valueOf(messageBlock.bioIndex));
            }
            recordStore.irises[messageBlock.bioIndex]
                    .setGUID(messageBlock.id + "-IR" + messageBlock.bioIndex);
            recordStore.irises[messageBlock.bioIndex]
                    .setImage(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.image);
            recordStore.irises[messageBlock.bioIndex]
                    .setTemplate(ImageIndex.valueOf(messageBlock.imageIndex), messageBlock.template);
        }
    }

    /**
     * Record store class. This holds the current fetched records to be given when the read result is
     * invoked.
     */
    private class RecordStore {
        /**
         * The sizes 10 and 2 must agree with clear() and with read2's placeholder arrays.
         */
        public FingerprintRecord[] fingerprints = new FingerprintRecord[10];
        public FaceRecord face;
        public IrisRecord[] irises;

        /* Constructor. */
        public RecordStore() {
            int index;
            for (index = 0; index < 10; index++) {
                fingerprints[index] = null;
            }
            face = null;
            irises = new IrisRecord[2];
            for (index = 0; index < 2; index++) {
                irises[index] = null;
            }
        }

        /**
         * Method used to clear all the records in the stored arrays.
         */
        public void clear() {
            // Entries are nulled in place, so the array objects keep their identity across
            // replies.
            int index;
            for (index = 0; index < 10; index++) {
                fingerprints[index] = null;
            }
            face = null;
            for (index = 0; index < 2; index++) {
                irises[index] = null;
            }
        }

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();

            for (FingerprintRecord fingerprint : fingerprints) {
                if (null != fingerprint) {
                    builder.append(fingerprint.toString());
                }
            }
            if (null != face) {
                builder.append(face.toString());
            }
            if (null != irises[0]) {
                builder.append(irises[0].toString());
            }
            if (null != irises[1]) {
                builder.append(irises[1].toString());
            }
            return builder.toString();
        }
    }

    /**
     * Message block class. This contains all the message data received from the service.
     */
    private static class MessageBlock {

        int messageWhat;
        int flag;
        BiometricDatabase.Status status;
        int id;
        int biometricType;
        int bioIndex;
        int imageIndex;
        public byte[] image;
        public byte[] template;
        int dpi;
        /**
         * Defaults that remain for replies other than 403 and 404.
         */
        MatchItem matchItem = new MatchItem();
        ArrayList<MatchItem> matchItems = new ArrayList<>(0);

        /**
         * Missing int keys read as 0, and missing byte arrays as null. STATUS is always converted,
         * even when absent.
         */
        static MessageBlock parse2(Message message) {
            if (null == message) {
                Logger.d("DatabaseManager.MessageBlock", "parse(): NULL Message");
                return null;
            }

            Bundle data = message.getData();

            if (null == data) {
                Logger.d("DatabaseManager.MessageBlock", "parse(): NULL Message.Bundle");
                return null;
            }

            MessageBlock block = new MessageBlock();
            block.messageWhat = message.what;
            block.flag = data.getInt("FLAG");
            block.status = BiometricDatabase.Status.valueOf(data.getInt("STATUS"));
            block.id = data.getInt("ID");
            block.biometricType = data.getInt("BIOMETRIC_TYPE");
            block.bioIndex = data.getInt("BIO_INDEX");
            block.imageIndex = data.getInt("IMAGE_INDEX");
            block.image = data.getByteArray("IMAGE_DATA");
            block.template = data.getByteArray("TEMPLATE_DATA");
            block.dpi = data.getInt("DPI");

            // MATCH_SCORE is parsed only for verify (403) and match (404).
            if (403 == block.messageWhat) {
                block.matchItem = MatchItem.parse(data.getString("MATCH_SCORE"));
                return block;
            } else if (404 == block.messageWhat) {
                block.matchItems = MatchItem.parseArray(data.getString("MATCH_SCORE"));
            }

            return block;
        }
    }
}
