package com.pelnenor.registrationutils.version4.bo.internal;

import com.pelnenor.registrationutils.version4.network.util.dotNetType.ArrayObject;

import org.simpleframework.xml.Root;

/**
 * The parameters of a WRAPPED call, in order; the converter names the root after the method and
 * each child after its parameter.
 */
@Root
public class WrapObject extends ArrayObject {
}
