/*
 * Holds the outcome of a license activation: a status, its readable text and an optional expiry,
 * kept both as text and as a Date and filled by one of two constructors.
 */
package com.quasavex;

import java.util.Date;

/**
 * Result of a license activation, handed to CDLicenseResultListener.onActivationResult.
 */
public class CDLicenseResult {

    public enum CDLicenseStatus {
        activated,
        expired,
        invalid,
        networkIssue
    }

    public CDLicenseStatus status;

    /**
     * Readable text of the status.
     */
    public String description;

    /**
     * Expiration date as text, or null when none is known.
     */
    public String expirationDateString;

    public Date expirationDate;

    /**
     * Short form for results that have no expiry; it leaves both expiration fields null.
     */
    public CDLicenseResult(CDLicenseStatus status, String description) {
        this(status, description, null, null);
    }

    public CDLicenseResult(CDLicenseStatus status, String description, String expirationDateString, Date expirationDate) {
        this.status = status;
        this.description = description;
        this.expirationDateString = expirationDateString;
        this.expirationDate = expirationDate;
    }
}
