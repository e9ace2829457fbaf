/*
 * Runs a face enroll-then-identify pass over image files on external storage when btn_identify is
 * pressed, and writes results to the log. Each click creates an ExecuteAsync whose doInBackground
 * builds and configures an NBiometricClient. It then enrolls every image under
 * Download/TestData/Enroll/<person>/Biometric Data, identifies each plain file in
 * Download/TestData/Identify against that same client, and disposes the client. The client lives
 * only inside one ExecuteAsync run, and txtLog only ever receives the start message.
 */
package com.pelnenor.ncheck.activity.test;

import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenor.biometrics.NBiometricAttributeId;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NMatchingResult;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.NTemplateSize;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.images.NImage;
import com.pelnenor.ncheck.R;

import java.io.File;
import java.io.IOException;

public class TestActivity extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = TestActivity.class.getSimpleName();

    private TextView txtLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Keeps the display from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((Button) findViewById(R.id.btn_identify)).setOnClickListener(view -> new ExecuteAsync().execute());

        txtLog = (TextView) findViewById(R.id.txt_log);
    }

    private class ExecuteAsync extends AsyncTaskExecutorService<Void, Void, Void> {

        /**
         * Created in doInBackground and disposed on every path that creates it; it stays null when
         * a data directory is missing.
         */
        private NBiometricClient engine;

        /**
         * Both paths are fixed when the task is constructed, and doInBackground does nothing
         * unless both exist.
         */
        private File enrollDirectory = new File(Environment.getExternalStorageDirectory() + "/Download/TestData/Enroll");
        private File identifyDirectory = new File(Environment.getExternalStorageDirectory() + "/Download/TestData/Identify");

        public ExecuteAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLog.setText("Starting to execute..");
        }

        @Override
        protected Void doInBackground(Void params) {
            // If either directory is missing, the task returns null without logging anything.
            if (enrollDirectory.exists() && identifyDirectory.exists()) {

                LoggerUtil.log(TAG, "Initializing biometric Engine...");
                engine = new NBiometricClient();
                try {
                    // Every option is set before initialize(): no device manager, no database
                    // connection, no remote connections, and fixed face template size, face
                    // quality threshold and matching threshold.
                    engine.setUseDeviceManager(false);
                    engine.setDatabaseConnection(null);
                    engine.getRemoteConnections().clear();
                    engine.setFacesTemplateSize(NTemplateSize.MEDIUM);
                    engine.setFacesQualityThreshold((byte) 0);
                    engine.setMatchingThreshold(20);
                    engine.initialize();

                } catch (Exception e) {
                    // Dispose and return, so enroll and identify never run on a client whose
                    // initialize failed.
                    LoggerUtil.log(TAG, "Failed initialization", e);
                    engine.dispose();
                    return null;
                }

                // The finally block disposes the client even when enroll or identify throws;
                // enroll runs first, on the same client that identify then uses.
                try {
                    engine.clear();
                    LoggerUtil.log(TAG, "Engine initialized.");

                    enroll();

                    identify();
                } finally {
                    engine.dispose();
                }
            }

            return null;
        }

        /**
         * Builds one single-face subject per image file and creates its template. Only when that
         * returns OK does it log the first record's quality, assign an id and enroll the subject;
         * any other status is logged and the file is skipped.
         */
        private void enroll() {
            LoggerUtil.log(TAG, "Enrolling...");
            File[] personDirectories = enrollDirectory.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (personDirectories == null) {
                LoggerUtil.log(TAG, "Cannot list " + enrollDirectory.getAbsolutePath());
                return;
            }
            for (File personDirectory : personDirectories) {
                // Example: person directory p01 gives Enroll/p01/Biometric Data; entries without
                // that subdirectory, including plain files in Enroll, fail the exists check and
                // are skipped.
                File biometricDirectory = new File(personDirectory.getAbsolutePath() + "" + File.separator + "Biometric Data");
                LoggerUtil.log(TAG, "Person " + personDirectory.getName());
                if (biometricDirectory.exists()) {
                    for (File personSampleFile : biometricDirectory.listFiles()) {
                        // The try covers a single file, so an exception on one image does not stop
                        // the remaining files or persons.
                        try {
                            NFace face = new NFace();
                            face.setImage(NImage.fromFile(personSampleFile.getAbsolutePath()));

                            NSubject subject = new NSubject();
                            subject.getFaces().add(face);

                            NBiometricStatus status = engine.createTemplate(subject);
                            if (status == NBiometricStatus.OK) {
                                // Index 0 is used because exactly one face was added to this
                                // subject.
                                short quality = subject.getTemplate().getFaces().getRecords().get(0).getQuality();
                                // Joins the directory and file names; for example, p01 and a.jpg
                                // give p01_a.jpg.
                                String subjectId = personDirectory.getName() + "_" + personSampleFile.getName();
                                LoggerUtil.log(TAG, "\t" + personSampleFile.getName() + "  Quality: " + quality);
                                subject.setId(subjectId);
                                status = engine.enroll(subject);
                                if (status != NBiometricStatus.OK) {
                                    LoggerUtil.log(TAG, "\tFailed to enroll: " + subject.getId() + "   " + status);
                                }
                            } else {
                                LoggerUtil.log(TAG, "\t" + personSampleFile.getName() + " : " + status);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Only plain files directly inside Identify are processed, and subdirectories are ignored.
         * After a successful template it logs quality and the FACE_MASK attribute, then identifies
         * the subject and logs every match.
         */
        private void identify() {
            LoggerUtil.log(TAG, "Identifying...");
            File[] identifySubjects = identifyDirectory.listFiles();
            if (identifySubjects == null) {
                LoggerUtil.log(TAG, "Cannot list " + identifyDirectory.getAbsolutePath());
                return;
            }
            for (File identifySubject : identifySubjects) {
                if (identifySubject.isFile()) {
                    try {
                        NFace face = new NFace();
                        face.setImage(NImage.fromFile(identifySubject.getAbsolutePath()));

                        NSubject subject = new NSubject();
                        subject.getFaces().add(face);

                        NBiometricStatus status = engine.createTemplate(subject);
                        if (status == NBiometricStatus.OK) {
                            short quality = subject.getTemplate().getFaces().getRecords().get(0).getQuality();
                            LoggerUtil.log(TAG, "\t" + identifySubject.getName() + "  Quality: " + quality);

                            // Reads the attribute from the first object of the single face and
                            // logs the value unchanged.
                            short faceMask = subject.getFaces().get(0).getObjects().get(0).getAttributeValue(NBiometricAttributeId.FACE_MASK);
                            LoggerUtil.log(TAG, "\t" + identifySubject.getName() + "  face mask confidence: " + faceMask);

                            status = engine.identify(subject);
                            if (status != NBiometricStatus.OK) {
                                LoggerUtil.log(TAG, "Failed to identify: " + subject.getId() + "   " + status);
                            } else {
                                // Each match is logged as id and score separated by a tab.
                                for (NMatchingResult result : subject.getMatchingResults()) {
                                    LoggerUtil.log(TAG, "\t\t" + result.getId() + "\t" + result.getScore());
                                }
                            }
                        } else {
                            // Template creation failed, so no quality, attribute or identification
                            // step runs for this file.
                            LoggerUtil.log(TAG, "Failed to extract: " + status);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void o) {
        }

    }
}
