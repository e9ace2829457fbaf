package com.pelnenor.biometriccaptureutils.common.util;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.commonutils.bo.SettingsKey;

/**
 * class that represents the setting/ property that is changed in a {@link NBiometricClient}.
 *
 * @see #equalsTo
 */
public class NBiometricSetting<E> {

    private String mProperty;
    private SettingsKey mSettingsKey;
    private Class<E> mSettingClass;

    /**
     * property names the client value to read, settingsKey the stored JSON entry, and settingClass
     * the type used for both.
     */
    public NBiometricSetting(String property, SettingsKey settingsKey, Class<E> settingClass) {
        this.mProperty = property;
        this.mSettingsKey = settingsKey;
        this.mSettingClass = settingClass;
    }

    /**
     * Function that compares the value of this setting to the value of the same property in the
     * {@link NBiometricClient} given.
     *
     * @param newValue value to compare with the client's property
     * @param biometricClient object that holds the biometric settings
     * @return true if the value of this current setting equals to the
     * value of the setting that will be fetched from the biometricClient passed as a parameter
     * otherwise returns false.
     */
    public boolean equalsTo(E newValue, NBiometricClient biometricClient) {
        // The client's value is the receiver, so a null newValue compares unequal instead of being
        // dereferenced.
        return biometricClient.getProperty(this.mProperty, mSettingClass).equals(newValue);
    }

    public String getProperty() {
        return mProperty;
    }

    public Class<E> getSettingClass() {
        return mSettingClass;
    }

    public SettingsKey getSettingsKey() {
        return mSettingsKey;
    }

    public void setProperty(String property) {
        this.mProperty = property;
    }

    /**
     * This also changes the type that BiometricCaptureUtil parses the stored JSON into.
     */
    public void setSettingClass(Class<E> settingClass) {
        this.mSettingClass = settingClass;
    }

    public void setSettingsKey(SettingsKey settingsKey) {
        this.mSettingsKey = settingsKey;
    }
}
