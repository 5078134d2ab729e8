/*
 * Bundles a complainant's names, ID, phone, birth date, email, code and description, all set once
 * in the constructor.
 */
package com.mitevex.mdaemergency.models;

import java.util.Date;

public class FilingComplaint {
    String firstName;
    String lastName;
    String id;
    String phone;
    Date birthDate;
    String email;
    String conanCode;
    String description;

    /**
     * The fields are package-private and have no getters, so only code in the same package or
     * reflection can read them.
     */
    public FilingComplaint(String firstName, String lastName, String id, String phone, Date birthDate, String email, String conanCode, String description) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.id = id;
        this.phone = phone;
        this.birthDate = birthDate;
        this.email = email;
        this.conanCode = conanCode;
        this.description = description;
    }
}
