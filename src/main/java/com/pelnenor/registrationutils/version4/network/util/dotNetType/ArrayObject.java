package com.pelnenor.registrationutils.version4.network.util.dotNetType;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The parameters of a call, in order, each written as one child element; the converter renames
 * the root to the method and the children to the parameter names.
 */
@Root
public class ArrayObject {

    @ElementList(inline = true)
    private List<Object> list;

    public void setList(List<Object> list) {
        this.list = list;
    }
}
