/*
 * A synced person record whose identity is personId alone. equals and hashCode compare only that
 * id, and getPrimaryKey and setPrimaryKey read and write the same field, so the key seen through
 * SyncEntity and personId never differ. PersonType gives each kind both an index and a distinct
 * bit, so kinds can be combined into a mask.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryEnum;

/**
 * A person known to the device, employee or visitor, with the contact fields that the CSV
 * import and export read by name. Two persons are equal when they have the same personId.
 */
public class Person extends SyncEntity {

	private String address1;

	private String address2;

	private String barCode;

	private boolean blocked;

	private String cardNumber;

	private String city;

	private String country;

	private boolean deleted;

	private String email;

	private String employeeCode;

	private String firstName;

	private String lastName;

	private String password;

	/**
	 * Doubles as the primary key. Changing it on a person already held in a hash set or map
	 * changes its hash and strands that entry.
	 */
	private Long personId;

	private String primaryTelephone;

	private String rfid;

	private String stateProvinceRegion;

	/**
	 * Raw image bytes. The getter and setter pass the same array reference, so changing the array
	 * changes this person.
	 */
	private byte[] thumbnail;

	/**
	 * Boxed, so null is possible besides true and false.
	 */
	private Boolean usePassword;

	private String zipOrPostalCode;

	public enum PersonType implements BinaryEnum {
		/**
		 * index is the position (0, 1) and binary is 1 shifted left by that index (1, 2). A set of
		 * both types is therefore the mask 1 | 2 = 3.
		 */
		EMPLOYEE(0, 1 << 0), VISITOR(1, 1 << 1);
		private final int index;
		private final int binary;

		private PersonType(final int index, final int binary) {
			this.index = index;
			this.binary = binary;
		}

		@Override
		public int getBinary() {
			return binary;
		}

		@Override
		public int getIndex() {
			return index;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Person)) {
			return false;
		}
		// A person with a null personId equals only itself, so two unsaved persons are never
		// equal. Otherwise the ids are compared with Long.equals, e.g. two persons with id 5 are
		// equal. Because instanceof is used, a subclass instance with the same id also matches.
		return personId != null && personId.equals(((Person) o).personId);
	}

	@Override
	public int hashCode() {
		// Keeps the equals contract: equal ids give equal hashes, and every person with a null id
		// hashes to 0.
		return personId != null ? personId.hashCode() : 0;
	}

	@Override
	public Long getPrimaryKey() {
		// Same field as getPersonId, so the two always agree.
		return personId;
	}

	@Override
	public void setPrimaryKey(Long primaryKey) {
		personId = primaryKey;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getBarCode() {
		return barCode;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public String getEmail() {
		return email;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPassword() {
		return password;
	}

	public Long getPersonId() {
		return personId;
	}

	public String getPrimaryTelephone() {
		return primaryTelephone;
	}

	public String getRfid() {
		return rfid;
	}

	public String getStateProvinceRegion() {
		return stateProvinceRegion;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public Boolean getUsePassword() {
		return usePassword;
	}

	public String getZipOrPostalCode() {
		return zipOrPostalCode;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setPrimaryTelephone(String primaryTelephone) {
		this.primaryTelephone = primaryTelephone;
	}

	public void setRfid(String rfid) {
		this.rfid = rfid;
	}

	public void setStateProvinceRegion(String stateProvinceRegion) {
		this.stateProvinceRegion = stateProvinceRegion;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUsePassword(Boolean usePassword) {
		this.usePassword = usePassword;
	}

	public void setZipOrPostalCode(String zipOrPostalCode) {
		this.zipOrPostalCode = zipOrPostalCode;
	}
}
