package com.pelnenor.registrationutils.util;

/**
 * The step the device registration screen is at.
 */
public enum RegistrationViewEnum {
}
