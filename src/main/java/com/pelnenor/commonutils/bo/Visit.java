/*
 * Records a visit by a Person for a Customer, with an id, a visit code, and start and end dates
 * written and read through the custom date serializer and deserializer. Unlike the group and event
 * classes, it does not extend BaseTimestampEntity. It has no equals or hashCode override, so two
 * Visit objects are equal only when they are the same instance.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class Visit {

    private Customer customer;
    private Long id;
    private String visitCode;
    /**
     * visitEnd may be null or earlier than visitStart, because the setters accept either.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date visitEnd;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date visitStart;
    private Person visitor;

    public Customer getCustomer() {
        return customer;
    }

    public Long getId() {
        return id;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public Date getVisitEnd() {
        return visitEnd;
    }

    public Date getVisitStart() {
        return visitStart;
    }

    public Person getVisitor() {
        return visitor;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public void setVisitEnd(Date visitEnd) {
        this.visitEnd = visitEnd;
    }

    public void setVisitStart(Date visitStart) {
        this.visitStart = visitStart;
    }

    public void setVisitor(Person visitor) {
        this.visitor = visitor;
    }
}
