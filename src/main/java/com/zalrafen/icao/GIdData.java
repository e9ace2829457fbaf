/*
 * Groups identity card data into eleven serializable sections, DG1 to DG11, each read or filled
 * through its own getters and setters. The sections are inner, not static, classes, so each is
 * tied to its GIdData instance and serializing a section also writes that enclosing object.
 * toString joins every section's text in order DG1 through DG11, each piece ending in a newline,
 * to give one readable dump of the card. DG2 is the only section with custom serialization, for
 * its face image.
 */
package com.zalrafen.icao;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class GIdData implements Serializable {
    /**
     * Every section is created eagerly, so none of these fields is null on a new object, though
     * being public they can be reassigned.
     */
    public DG1 DG1 = new DG1();
    public DG2 DG2 = new DG2();
    public DG3 DG3 = new DG3();
    public DG4 DG4 = new DG4();
    public DG5 DG5 = new DG5();
    public DG6 DG6 = new DG6();
    public DG7 DG7 = new DG7();
    public DG8 DG8 = new DG8();
    public DG9 DG9 = new DG9();
    public DG10 DG10 = new DG10();
    public DG11 DG11 = new DG11();

    @Override
    public String toString() {
        // Sections whose text is empty, such as DG2 without an image or DG10 with no fingers, add
        // nothing to the result.
        String str = DG1.toString() + DG2.toString();
        str += DG3.toString();
        str += DG4.toString();
        str += DG5.toString();
        str += DG6.toString();
        str += DG7.toString();
        str += DG8.toString();
        str += DG9.toString();
        str += DG10.toString();
        str += DG11.toString();
        return str;
    }

    public class DG11 implements Serializable {
        private String cardType = "";

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String toString() {
            return "Card Type: " + cardType + "\n";
        }
    }

    public class DG10 implements Serializable {
        /**
         * Fingers are kept in the order added with no duplicate check, and getFingers returns this
         * live list, so changes made through it affect this section.
         */
        private ArrayList<GhanaIdCardFpTemplateInfo> fingers = new ArrayList<GhanaIdCardFpTemplateInfo>();

        public void addFinger(GhanaIdCardFpTemplateInfo finger) {
            fingers.add(finger);
        }

        public ArrayList<GhanaIdCardFpTemplateInfo> getFingers() {
            return fingers;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();

            for (GhanaIdCardFpTemplateInfo ft : fingers) {
                // Prints one finger name per line, derived from each entry's position code, with
                // no label unlike the other sections.
                sb.append(ft.getPositionName() + "\n");
            }
            return sb.toString();
        }
    }

    public class DG9 implements Serializable {
        /**
         * Unlike most fields here this starts as null, so toString prints "Validity Date: null"
         * until a value is set.
         */
        private String validityDate;

        public String getValidityDate() {
            return validityDate;
        }

        public void setValidityDate(String validityDate) {
            this.validityDate = validityDate;
        }

        public String toString() {
            return "Validity Date: " + validityDate + "\n";
        }
    }

    public class DG8 implements Serializable {
        private String nextOfKin = "";

        public String getNextOfKin() {
            return nextOfKin;
        }

        public void setNextOfKin(String nextOfKin) {
            this.nextOfKin = nextOfKin;
        }

        public String toString() {
            return "Next of Kin: " + nextOfKin + "\n";
        }
    }

    public class DG7 implements Serializable {
        private String trackingNumber = "";

        public String getTrackingNumber() {
            return trackingNumber;
        }

        public void setTrackingNumber(String trackingNumber) {
            this.trackingNumber = trackingNumber;
        }

        public String toString() {
            return "Tracking Number: " + trackingNumber + "\n";
        }
    }

    public class DG6 implements Serializable {
        private String nin = "";

        public String getNin() {
            return nin;
        }

        public void setNin(String nin) {
            this.nin = nin;
        }

        public String toString() {
            return "NIN: " + nin + "\n";
        }
    }

    public class DG5 implements Serializable {
        /**
         * Starts as null, so toString prints "Date Of  Birth: null" until a value is set.
         */
        private String dateOfBirth;

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public String toString() {
            return "Date Of  Birth: " + dateOfBirth + "\n";
        }
    }

    public class DG4 implements Serializable {
        /**
         * All three location parts start empty, and each setter stores its value as given, null
         * included.
         */
        private String zipLocation = "";
        private String cityLocation = "";
        private String countryOfResidenceLocation = "";

        public String getCityLocation() {
            return cityLocation;
        }

        public String getCountryOfResidenceLocation() {
            return countryOfResidenceLocation;
        }

        public String getZipLocation() {
            return zipLocation;
        }

        public void setCityLocation(String cityLocation) {
            this.cityLocation = cityLocation;
        }

        public void setCountryOfResidenceLocation(String countryOfResidenceLocation) {
            this.countryOfResidenceLocation = countryOfResidenceLocation;
        }

        public void setZipLocation(String zipLocation) {
            this.zipLocation = zipLocation;
        }

        public String toString() {
            return "Zip: " + zipLocation + "\nCity: " + cityLocation + "\nCountry: "
                    + countryOfResidenceLocation + "\n";
        }
    }

    public class DG3 implements Serializable {
        private String streetAddress = "";
        private String streetNumber = "";
        private String description = "";

        public String getDescription() {
            return description;
        }

        public String getStreetAddress() {
            return streetAddress;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public void setDescription(String description) {
            // A null description is stored as an empty string, so toString never shows null for
            // it; the street setters keep null as given.
            this.description = description != null ? description : "";
        }

        public void setStreetAddress(String streetAddress) {
            this.streetAddress = streetAddress;
        }

        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }

        public String toString() {
            return "Street Address: " + streetAddress + "\nStreet number: " + streetNumber
                    + "\ndescription: " + description + "\n";
        }
    }

    public class DG2 implements Serializable {
        /**
         * Marked transient so default serialization skips it; writeObject and readObject below
         * carry it through ICAOUtils instead.
         */
        private transient Bitmap faceImage = null;

        public Bitmap getFaceImage() {
            return faceImage;
        }

        public void setFaceImage(Bitmap b) {
            this.faceImage = b;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            // Default fields come first and the image second; readObject reads them back in that
            // same order, so the two methods must change together.
            out.defaultWriteObject();
            ICAOUtils.writeBitmap(out, faceImage);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            faceImage = ICAOUtils.readBitmap(in);
        }

        public String toString() {
            // Returns an empty string when no image is set, otherwise the image's width and height
            // on two labelled lines.
            return faceImage != null ? String.format(Locale.ENGLISH,
                    "Face Image Width: %d\n" + "Face Image Height: %d\n", faceImage.getWidth(),
                    faceImage.getHeight()) : "";
        }
    }

    public class DG1 implements Serializable {
        /**
         * Name and gender fields start empty rather than null, so toString shows blank values
         * until they are set.
         */
        private String givenName = "";
        private String surName = "";
        private String middleName = "";
        private String gender = "";

        public String getGender() {
            return gender;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getSurName() {
            return surName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public void setSurName(String surName) {
            this.surName = surName;
        }

        public String toString() {
            // Prints given, middle and surname in that order, then gender, each on its own line.
            return "Given name: " + givenName + "\nMiddle name: " + middleName + "\nSurname: "
                    + surName + "\nGender: " + gender + "\n";
        }
    }

}
