package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.Person;

/** The logged-in attendant as the web control panel reports it: the person and the role in use. */
public class OauthUserRoles {

    private Person person;
    private String currentRole;

    public Person getPerson() {
        return person;
    }

    public String getCurrentRole() {
        return currentRole;
    }
}
