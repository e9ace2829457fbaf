package com.pelnenor.registrationutils.version4.network.util.dotNetType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A string sent as a BARE .NET string: the converter writes its one element's text into a
 * string element of the .NET serialization namespace.
 */
@Root
public class DotNetStringTypeWrapper {

    @Element
    private String value;

    public DotNetStringTypeWrapper(String value) {
        this.value = value;
    }
}
