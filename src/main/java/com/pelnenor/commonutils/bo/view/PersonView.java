package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;

/**
 * A person as the server lists it, with the person's fields.
 */
public class PersonView extends Person {
}
