/*
 * Holds the fields read from an identity document as one serializable object made of six inner
 * data groups, each with plain getters and setters. toString on the outer object joins the six
 * groups' text in a fixed order. DG2 and DG7 keep a Bitmap in a transient field and add custom
 * writeObject/readObject hooks, which pass the image through ICAOUtils as PNG bytes after the
 * default fields; the read hook must consume values in the same order the write hook emits them.
 * The groups are non-static inner classes, so each holds a reference to its enclosing
 * ICAODocumentData, and serializing a group on its own also serializes that outer object.
 */
package com.zalrafen.icao;

import android.graphics.Bitmap;

import com.util.HexUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unused")
public class ICAODocumentData implements Serializable
{
    /**
     * The six groups are created eagerly, so a fresh instance never has a null group, but the
     * fields are public and can be reassigned; toString below calls each one directly and assumes
     * none is null.
     */
    public DG1 DG1 = new DG1();
    public DG2 DG2 = new DG2();
    public DG3 DG3 = new DG3();
    public DG7 DG7 = new DG7();
    public DG11 DG11 = new DG11();
    public DG12 DG12 = new DG12();

    @Override
    public String toString()
    {
        // Order is DG1, DG2, DG3, DG7, DG11, DG12. DG2, DG3 and DG7 contribute an empty string
        // when they hold no image or fingers, and no separator is added between groups, so DG11's
        // first line follows straight after whatever came before it.
        String dgBundle = this.DG1.toString();
        dgBundle += this.DG2.toString();
        dgBundle += this.DG3.toString();
        dgBundle += this.DG7.toString();
        dgBundle += this.DG11.toString();
        dgBundle += this.DG12.toString();

        return dgBundle;
    }


    /**
     * Every field starts as an empty string, so an unset field prints as "Label: " with nothing
     * after it; a setter given null stores it, and string concatenation then prints the text null.
     */
    public class DG1 implements Serializable
    {
        private String name = "";
        private String surname = "";
        private String middleName = "";
        private String dateOfBirth = "";
        private String documentNumber = "";
        private String dateOfExpiry = "";
        private String documentCode = "";
        private String primaryIdentifier = "";
        private String secondaryIdentifier = "";
        private String issuingState = "";
        private String nationality = "";
        private String gender = "";
        private String optionalDataOne = "";
        private String optionalDataTwo = "";


        public String getDateOfBirth()
        {
            return dateOfBirth;
        }

        public String getDateOfExpiry()
        {
            return dateOfExpiry;
        }

        public String getDocumentCode()
        {
            return documentCode;
        }

        public String getDocumentNumber()
        {
            return documentNumber;
        }

        public String getGender()
        {
            return gender;
        }

        public String getIssuingState()
        {
            return issuingState;
        }

        public String getMiddleName()
        {
            return middleName;
        }

        public String getName()
        {
            return name;
        }

        public String getNationality()
        {
            return nationality;
        }

        public String getOptionalDataOne()
        {
            return optionalDataOne;
        }

        public String getOptionalDataTwo()
        {
            return optionalDataTwo;
        }

        public String getPrimaryIdentifier()
        {
            return primaryIdentifier;
        }

        public String getSecondaryIdentifier()
        {
            return secondaryIdentifier;
        }

        public String getSurname()
        {
            return surname;
        }


        public void setDateOfBirth(String dob)
        {
            this.dateOfBirth = dob;
        }

        public void setDateOfExpiry(String doe)
        {
            this.dateOfExpiry = doe;
        }

        public void setDocumentCode(String docCode)
        {
            this.documentCode = docCode;
        }

        public void setDocumentNumber(String docNumber)
        {
            this.documentNumber = docNumber;
        }

        public void setGender(String gender)
        {
            this.gender = gender;
        }

        public void setIssuingState(String state)
        {
            this.issuingState = state;
        }

        public void setMiddleName(String name)
        {
            this.middleName = name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setNationality(String nationality)
        {
            this.nationality = nationality;
        }

        public void setOptionalDataOne(String dataOne)
        {
            this.optionalDataOne = dataOne;
        }

        public void setOptionalDataTwo(String dataTwo)
        {
            this.optionalDataTwo = dataTwo;
        }

        public void setPrimaryIdentifier(String id)
        {
            this.primaryIdentifier = id;
        }

        public void setSecondaryIdentifier(String id)
        {
            this.secondaryIdentifier = id;
        }

        public void setSurname(String name)
        {
            this.surname = name;
        }

        @Override
        public String toString()
        {
            // The leading newline separates this block from any text placed before it when groups
            // are joined.
            String dgString = "\nName : " + name + "\n"
                    + "Surname: " + surname + "\n"
                    + "Middle Name: " + middleName + "\n"
                    + "Document Number: " + documentNumber + "\n"
                    + "Date of Birth: " + dateOfBirth + "\n"
                    + "Date of Expiry: " + dateOfExpiry + "\n"
                    + "Document Code: " + documentCode + "\n"
                    + "Primary Identifier: " + primaryIdentifier + "\n"
                    + "Secondary Identifier: " + secondaryIdentifier + "\n"
                    + "Issuing State: " + issuingState + "\n"
                    + "Nationality: " + nationality + "\n"
                    + "Gender: " + gender + "\n"
                    + "Optional Data One: " + optionalDataOne + "\n"
                    + "Optional Data Two: " + optionalDataTwo + "\n";
            return dgString;
        }
    }

    /**
     * A Bitmap is not Serializable, so the face image is marked transient to keep default
     * serialization from trying to write it, and the hooks below carry it instead.
     */
    public class DG2 implements Serializable
    {
        private transient Bitmap faceImage = null;

        public Bitmap getFaceImage()
        {
            return faceImage;
        }

        public void setFaceImage(Bitmap image)
        {
            this.faceImage = image;
        }

        /**
         * defaultWriteObject must run first so the stream holds the default fields before the
         * image object; readObject relies on exactly this order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.defaultWriteObject();
            // A null image is written as a null object, which readBitmap turns back into null.
            ICAOUtils.writeBitmap(out, faceImage);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            // If the stored bytes cannot be decoded, BitmapFactory.decodeByteArray returns null,
            // so the image comes back as null rather than raising an error.
            faceImage = ICAOUtils.readBitmap(in);
        }

        @Override
        public String toString()
        {
            String dgString = "";
            // With no image the group contributes nothing. For a 480 by 640 image the text is
            // "FaceRecord Image Width: 480" and "FaceRecord Image Height: 640" on two lines;
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            if (faceImage != null)
                dgString += String.format(Locale.ENGLISH,
                    "FaceRecord Image Width: %d\nFaceRecord Image Height: %d\n",
                    faceImage.getWidth(), faceImage.getHeight());
            return dgString;
        }
    }

    public class DG3 implements Serializable
    {
        /**
         * The list is serialized by default serialization, so every element added must itself be
         * serializable or writing the document fails.
         */
        private ArrayList<FingerInfo> fingers = new ArrayList<>();

        public void addFinger(FingerInfo finger)
        {
            // Adds without checking for null or duplicates; the same finger added twice appears
            // twice in the text.
            fingers.add(finger);
        }

        public ArrayList<FingerInfo> getFingers()
        {
            // Returns the live list, so changes made through it show up in toString and in
            // serialized output.
            return fingers;
        }

        @Override
        public String toString()
        {
            StringBuilder dgString = new StringBuilder();

            // Each finger's own text is appended as is; no separator or label is added between
            // fingers here.
            for (FingerInfo finger : fingers)
                dgString.append(finger.toString());

            return dgString.toString();
        }
    }

    public class DG7 implements Serializable
    {
        /**
         * Transient for the same reason as the face image in DG2; writeObject and readObject below
         * carry the signature as PNG bytes.
         */
        private transient Bitmap signature = null;

        public Bitmap getSignature()
        {
            return signature;
        }

        public void setSignature(Bitmap signature)
        {
            this.signature = signature;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            // Default fields go first, then the image object, matching the read order in
            // readObject.
            out.defaultWriteObject();
            ICAOUtils.writeBitmap(out, signature);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            // Gets null back when null was written or the bytes cannot be decoded.
            signature = ICAOUtils.readBitmap(in);
        }

        @Override
        public String toString()
        {
            String dgString = "";
            // With no signature the group contributes nothing to the document text.
            if (signature != null)
                dgString += String.format(Locale.ENGLISH,
                    "Signature Image Width: %d\nSignature Image Height: %d\n",
                    this.signature.getWidth(), this.signature.getHeight());
            return dgString;
        }
    }

    public class DG11 implements Serializable
    {
        private String nameOfHolder = "";
        /**
         * List fields start as empty lists, so they print as "[]" until set.
         */
        private ArrayList<String> otherNames = new ArrayList<>();
        private String personalNumber = "";
        private String fullDateOfBirth = "";
        private ArrayList<String> placeOfBirth = new ArrayList<>();
        private ArrayList<String> permanentAddress = new ArrayList<>();
        private String phoneNumber = "";
        private String profession = "";
        private String title = "";
        private String personalSummary = "";
        /**
         * Defaults to an empty array rather than null, so toString passes HexUtils a non-null
         * value unless a setter stores null.
         */
        private byte[] proofOfCitizenship = new byte[0];
        private ArrayList<String> otherValidTDNumbers = new ArrayList<>();
        private String custodyInformation = "";


        public String getCustodyInformation()
        {
            return custodyInformation;
        }

        public String getFullDateOfBirth()
        {
            return fullDateOfBirth;
        }

        public String getNameOfHolder()
        {
            return nameOfHolder;
        }

        public ArrayList<String> getOtherNames()
        {
            return otherNames;
        }

        public ArrayList<String> getOtherValidTDNumbers()
        {
            return otherValidTDNumbers;
        }

        public ArrayList<String> getPermanentAddress()
        {
            return permanentAddress;
        }

        public String getPersonalNumber()
        {
            return personalNumber;
        }

        public String getPersonalSummary()
        {
            return personalSummary;
        }

        public String getPhoneNumber()
        {
            return phoneNumber;
        }

        public ArrayList<String> getPlaceOfBirth()
        {
            return placeOfBirth;
        }

        public String getProfession()
        {
            return profession;
        }

        public byte[] getProofOfCitizenship()
        {
            return proofOfCitizenship;
        }

        public String getTitle()
        {
            return title;
        }

        public void setCustodyInformation(String info)
        {
            this.custodyInformation = info;
        }

        public void setFullDateOfBirth(String date)
        {
            this.fullDateOfBirth = date;
        }

        public void setNameOfHolder(String name)
        {
            this.nameOfHolder = name;
        }

        /**
         * The list setters keep the caller's list itself, not a copy, so later changes the caller
         * makes to it are visible here.
         */
        public void setOtherNames(ArrayList<String> names)
        {
            this.otherNames = names;
        }

        public void setOtherValidTDNumbers(ArrayList<String> numbers)
        {
            this.otherValidTDNumbers = numbers;
        }

        public void setPermanentAddress(ArrayList<String> address)
        {
            this.permanentAddress = address;
        }

        public void setPersonalNumber(String number)
        {
            this.personalNumber = number;
        }

        public void setPersonalSummary(String summary)
        {
            this.personalSummary = summary;
        }

        public void setPhoneNumber(String number)
        {
            this.phoneNumber = number;
        }

        public void setPlaceOfBirth(ArrayList<String> place)
        {
            this.placeOfBirth = place;
        }

        public void setProofOfCitizenship(byte[] proofOfCitizenship)
        {
            this.proofOfCitizenship = proofOfCitizenship;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        /**
         * The only setter for profession; it is spelled settProfession, so callers must use that
         * name.
         */
        public void settProfession(String profession)
        {
            this.profession = profession;
        }

        @Override
        public String toString()
        {
            // Lists print through ArrayList.toString, so otherNames holding "A" and "B" gives
            // "Other Names: [A, B]"; the byte field is printed through HexUtils.toString. Unlike
            // DG1, this text has no leading newline.
            String dgString = "Name Of Holder: " + nameOfHolder + "\n"
                    + "Other Names: " + otherNames + "\n"
                    + "Personal Number: " + personalNumber + "\n"
                    + "Full Date of Birth: " + fullDateOfBirth + "\n"
                    + "Place of Birth: " + placeOfBirth + "\n"
                    + "Permanent Address: " + permanentAddress + "\n"
                    + "Phone Number: " + phoneNumber + "\n"
                    + "Profession: " + profession + "\n"
                    + "Title: " + title + "\n"
                    + "Personal Summary: " + personalSummary + "\n"
                    + "Proof of Citizenship: " + HexUtils.toString(proofOfCitizenship) + "\n"
                    + "Other valid TD numbers: " + otherValidTDNumbers + "\n"
                    + "Custody Information: " + custodyInformation + "\n";
            return dgString;
        }
    }

    public class DG12 implements Serializable
    {
        private String issuingAuthority = "";
        private String dateOfIssue = "";
        private ArrayList<String> nameOfOtherPersons = new ArrayList<>();
        private String endorsementObservations = "";
        private String taxOrExitRequirements = "";
        /**
         * Front and rear images are kept as raw byte arrays rather than Bitmaps, so default
         * serialization writes them directly and this group needs no custom hooks.
         */
        private byte[] imageOfFront = new byte[0];
        private byte[] imageOfRear = new byte[0];
        private String dateTimeOfPersonalization = "";
        private String personalizationSystemSerialNumber = "";


        public String getDateOfIssue()
        {
            return dateOfIssue;
        }

        public String getDateTimeOfPersonalization()
        {
            return dateTimeOfPersonalization;
        }

        public String getEndorsementObservations()
        {
            return endorsementObservations;
        }

        public byte[] getImageOfFront()
        {
            return imageOfFront;
        }

        public byte[] getImageOfRear()
        {
            return imageOfRear;
        }

        public String getIssuingAuthority()
        {
            return issuingAuthority;
        }

        public ArrayList<String> getNameOfOtherPersons()
        {
            return nameOfOtherPersons;
        }

        public String getPersonalizationSystemSerialNumber()
        {
            return personalizationSystemSerialNumber;
        }

        public String getTaxOrExitRequirements()
        {
            return taxOrExitRequirements;
        }

        public void setDateOfIssue(String dateOfIssue)
        {
            this.dateOfIssue = dateOfIssue;
        }

        public void setDateTimeOfPersonalization(String dateTimeOfPersonalization)
        {
            this.dateTimeOfPersonalization = dateTimeOfPersonalization;
        }

        public void setEndorsementObservations(String endorsementObservations)
        {
            this.endorsementObservations = endorsementObservations;
        }

        public void setImageOfFront(byte[] imageOfFront)
        {
            this.imageOfFront = imageOfFront;
        }

        public void setImageOfRear(byte[] imageOfRear)
        {
            this.imageOfRear = imageOfRear;
        }

        public void setIssuingAuthority(String issuingAuthority)
        {
            this.issuingAuthority = issuingAuthority;
        }

        /**
         * Stores the caller's list without copying, as the DG11 list setters do.
         */
        public void setNameOfOtherPersons(ArrayList<String> nameOfOtherPersons)
        {
            this.nameOfOtherPersons = nameOfOtherPersons;
        }

        public void setPersonalizationSystemSerialNumber(String personalizationSystemSerialNumber)
        {
            this.personalizationSystemSerialNumber = personalizationSystemSerialNumber;
        }

        public void setTaxOrExitRequirements(String taxOrExitRequirements)
        {
            this.taxOrExitRequirements = taxOrExitRequirements;
        }

        @Override
        public String toString()
        {
            // Both image arrays are printed in full through HexUtils.toString, so the length of
            // this text grows with the size of the images.
            String dgString = "Issuing Authority: " + issuingAuthority + "\n"
                     + "Date of Issue: " + dateOfIssue+ "\n"
                     + "Name of Other Persons: " + nameOfOtherPersons+ "\n"
                     + "Endorsement & Observations: " + endorsementObservations+ "\n"
                     + "Tax or Exit Requirements: " + taxOrExitRequirements+ "\n"
                     + "Image of Front: " + HexUtils.toString(imageOfFront) + "\n"
                     + "Image of Rear: " + HexUtils.toString(imageOfRear)+ "\n"
                     + "Date & Time of Personalization: "+ dateTimeOfPersonalization + "\n"
                     + "Personalization System Serial Number: " + personalizationSystemSerialNumber + "\n";
            return dgString;
        }
    }
}
