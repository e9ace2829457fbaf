package com.pelnenor.registrationutils.version4.network.util;

/**
 * The body style of a .NET service call: BARE sends and answers the value itself, WRAPPED puts
 * it inside an element named after the method.
 */
public enum XmlFormat {
    BARE, WRAPPED
}
