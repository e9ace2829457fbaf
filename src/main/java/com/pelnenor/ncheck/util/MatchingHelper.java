/*
 * Static helpers that merge serialized biometric templates into one target NTemplate, one modality
 * per call. Each method wraps the byte array in a ByteBuffer and parses it into a template. It
 * then makes sure the target has a container for that modality, creating one even when the input
 * turns out to have no records. Only the first parsed record is appended to the target; any
 * further records in the input are ignored.
 */
package com.pelnenor.ncheck.util;

import com.pelnenor.biometrics.NERecord;
import com.pelnenor.biometrics.NETemplate;
import com.pelnenor.biometrics.NFTemplate;
import com.pelnenor.biometrics.NLTemplate;
import com.pelnenor.biometrics.NTemplate;

import java.nio.ByteBuffer;

public class MatchingHelper {
    /**
     * Private constructor: the class is only used through its static methods.
     */
    private MatchingHelper() {
    }

    public static void CopyFaceRecord(NTemplate template, byte[] faceTemplateData) {
        ByteBuffer buffer = ByteBuffer.wrap(faceTemplateData);

        if (template.getFaces() == null) {
            template.setFaces(new NLTemplate());
        }
        NTemplate faceTemplate = new NTemplate(buffer);
        NLTemplate nlTemplate = faceTemplate.getFaces();

        if (nlTemplate.getRecords().size() > 0) {
            template.getFaces().getRecords().add(nlTemplate.getRecords().get(0));
        }
    }

    public static void CopyFingerRecord(NTemplate template, byte[] fingerTemplateData) {
        ByteBuffer buffer = ByteBuffer.wrap(fingerTemplateData);

        if (template.getFingers() == null) {
            template.setFingers(new NFTemplate());
        }
        NTemplate fingerTemplate = new NTemplate(buffer);
        NFTemplate nfTemplate = fingerTemplate.getFingers();

        if (nfTemplate.getRecords().size() > 0) {
            template.getFingers().getRecords().add(nfTemplate.getRecords().get(0));
        }
    }

    public static void CopyIrisRecord(NTemplate template, byte[] irisTemplateData) {
        ByteBuffer buffer = ByteBuffer.wrap(irisTemplateData);

        if (template.getIrises() == null) {
            template.setIrises(new NETemplate());
        }
        // Iris data is parsed straight as an NETemplate, while face and finger data are parsed as
        // a full NTemplate and then unwrapped.
        NETemplate eTemplate = new NETemplate(buffer);

        if (eTemplate.getRecords().size() > 0) {
            NERecord rec = eTemplate.getRecords().get(0);
            template.getIrises().getRecords().add(rec);
        }
    }
}
