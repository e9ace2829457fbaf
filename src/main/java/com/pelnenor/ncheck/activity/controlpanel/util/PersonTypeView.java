/*
 * Three constants, ALL_USERS, PERSON and NONE, with no fields or methods.
 */
package com.pelnenor.ncheck.activity.controlpanel.util;

public enum PersonTypeView {
    ALL_USERS, PERSON, NONE
}
