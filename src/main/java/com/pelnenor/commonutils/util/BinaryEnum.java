package com.pelnenor.commonutils.util;

/** An enum constant with a position and a bit, so that a set of constants packs into one int. */
public interface BinaryEnum {

    int getBinary();

    int getIndex();
}
