/*
 * Checks and releases nine biometric and device license components through static calls on the
 * licensing library's NLicense class. The three native libraries are loaded once, when the class
 * is first initialised. isBiometricsActivated is true only when all nine components are activated,
 * and releaseBiometricComponents releases the same nine names.
 */
package com.nt.license;

import com.pelnenor.licensing.NLicense;

import java.io.IOException;

public abstract class LicManager
{
    /**
     * Runs once, before either method can execute. If a library cannot be found,
     * System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialise.
     */
    static
    { 	
        System.loadLibrary("NCore");
        System.loadLibrary("NLicensing");
        System.loadLibrary("LicManager");
    }

    public static boolean isBiometricsActivated()
    {
    	boolean isActivated = false;
		try
		{
			// The && chain stops at the first inactive component, and an IOException from any
			// check leaves the result false.
			if (NLicense.isComponentActivated("Biometrics.FaceExtraction") && 
				NLicense.isComponentActivated("Biometrics.FaceMatching")&&
				NLicense.isComponentActivated("Biometrics.FingerDetection")&&
				NLicense.isComponentActivated("Devices.FingerScanners")&&
				NLicense.isComponentActivated("Biometrics.FingerExtraction")&&
				NLicense.isComponentActivated("Biometrics.FingerMatching")&&
				NLicense.isComponentActivated("Devices.IrisScanners")&&
				NLicense.isComponentActivated("Biometrics.IrisExtraction")&&
				NLicense.isComponentActivated("Biometrics.IrisMatching"))
			{
				isActivated = true;
			}
		} catch (IOException ignored) {
		}
		return isActivated;
    }

    public static void releaseBiometricComponents()
    {
    	// Releases run in the listed order, and an IOException stops the remaining releases.
    	try {
    		NLicense.releaseComponents("Biometrics.FaceExtraction");
    		NLicense.releaseComponents("Biometrics.FaceMatching");
    		NLicense.releaseComponents("Biometrics.FingerDetection");
    		NLicense.releaseComponents("Devices.FingerScanners");
    		NLicense.releaseComponents("Biometrics.FingerExtraction");
    		NLicense.releaseComponents("Biometrics.FingerMatching");
    		NLicense.releaseComponents("Devices.IrisScanners");
    		NLicense.releaseComponents("Biometrics.IrisExtraction");
    		NLicense.releaseComponents("Biometrics.IrisMatching");

	    } catch (IOException e) {
		    e.printStackTrace();
	    }
    }
}
