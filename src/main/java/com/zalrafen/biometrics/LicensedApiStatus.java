/*
 * Records, for five areas (fingerprint, face, database, ICAO and iris), a provider value and a
 * license status value. All ten are set once by the constructor and only getters follow, so an
 * instance does not change after it is built.
 */
package com.zalrafen.biometrics;

import com.zalrafen.constants.ServiceConstants;

public class LicensedApiStatus {

    /**
     * Fields come in pairs of a Provider and a LicenseStatus, one pair per area, in the same order
     * the constructor takes them.
     */
    private ServiceConstants.Provider fingerprintAPIProvider;
    private ServiceConstants.LicenseStatus fingerprintAPIProviderLicenseStatus;
    private ServiceConstants.Provider faceAPIProviderType;
    private ServiceConstants.LicenseStatus faceAPIProviderLicenseStatus;
    private ServiceConstants.Provider databaseAPIProviderType;
    private ServiceConstants.LicenseStatus databaseAPIProviderLicenseStatus;
    private ServiceConstants.Provider icaoAPIProviderType;
    private ServiceConstants.LicenseStatus icaoAPIProviderLicenseStatus;
    private ServiceConstants.Provider irisAPIProviderType;
    private ServiceConstants.LicenseStatus irisAPIProviderLicenseStatus;

    /* Constructor */
    public LicensedApiStatus(ServiceConstants.Provider fingerprintAPIProvider,
                             ServiceConstants.LicenseStatus fingerprintAPIProviderLicenseStatus,
                             ServiceConstants.Provider faceAPIProviderType,
                             ServiceConstants.LicenseStatus faceAPIProviderLicenseStatus,
                             ServiceConstants.Provider databaseAPIProviderType,
                             ServiceConstants.LicenseStatus databaseAPIProviderLicenseStatus,
                             ServiceConstants.Provider icaoAPIProviderType,
                             ServiceConstants.LicenseStatus icaoAPIProviderLicenseStatus,
                             ServiceConstants.Provider irisAPIProviderType,
                             ServiceConstants.LicenseStatus irisAPIProviderLicenseStatus) {
        // Parameters alternate Provider and LicenseStatus in the order fingerprint, face,
        // database, ICAO, iris. The five Provider parameters share one type, as do the five
        // LicenseStatus ones, so passing two areas in swapped positions still compiles and stores
        // each under the other area. Nulls are accepted and come back unchanged from the getters.
        this.fingerprintAPIProvider = fingerprintAPIProvider;
        this.fingerprintAPIProviderLicenseStatus = fingerprintAPIProviderLicenseStatus;
        this.faceAPIProviderType = faceAPIProviderType;
        this.faceAPIProviderLicenseStatus = faceAPIProviderLicenseStatus;
        this.databaseAPIProviderType = databaseAPIProviderType;
        this.databaseAPIProviderLicenseStatus = databaseAPIProviderLicenseStatus;
        this.icaoAPIProviderType = icaoAPIProviderType;
        this.icaoAPIProviderLicenseStatus = icaoAPIProviderLicenseStatus;
        this.irisAPIProviderType = irisAPIProviderType;
        this.irisAPIProviderLicenseStatus = irisAPIProviderLicenseStatus;
    }

    /**
     * Getters return the stored values directly and are ordered alphabetically by area rather than
     * in constructor order.
     */
    public ServiceConstants.LicenseStatus getDatabaseAPIProviderLicenseStatus() {
        return databaseAPIProviderLicenseStatus;
    }

    public ServiceConstants.Provider getDatabaseAPIProviderType() {
        return databaseAPIProviderType;
    }

    public ServiceConstants.LicenseStatus getFaceAPIProviderLicenseStatus() {
        return faceAPIProviderLicenseStatus;
    }

    public ServiceConstants.Provider getFaceAPIProviderType() {
        return faceAPIProviderType;
    }

    public ServiceConstants.Provider getFingerprintAPIProvider() {
        return fingerprintAPIProvider;
    }

    public ServiceConstants.LicenseStatus getFingerprintAPIProviderLicenseStatus() {
        return fingerprintAPIProviderLicenseStatus;
    }

    public ServiceConstants.LicenseStatus getIcaoAPIProviderLicenseStatus() {
        return icaoAPIProviderLicenseStatus;
    }

    public ServiceConstants.Provider getIcaoAPIProviderType() {
        return icaoAPIProviderType;
    }

    public ServiceConstants.LicenseStatus getIrisAPIProviderLicenseStatus() {
        return irisAPIProviderLicenseStatus;
    }

    public ServiceConstants.Provider getIrisAPIProviderType() {
        return irisAPIProviderType;
    }

}
