/*
 * Parses and verifies a signed license whose contents are Base64 text of name=value lines, and can
 * rewrite it with a newly activated license. The string constructor decodes the outer Base64 and
 * splits it into lines. It keeps every raw line in lines and decodes the known fields. All lines
 * except Signature, License and ComponentLicense lines go into a buffer that must verify against
 * the Signature line. getComponents filters components by product name, and updateLicense replaces
 * the License and ComponentLicense lines in lines and writes the whole list back as Base64.
 */
package com.pelnenor.licenseutils.bo;

import android.util.Base64;

import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.FileUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NCheckSerialFile {
	/**
	 * Decoded License= value; getLicense returns it only when no non-empty InternetLicense value
	 * was parsed.
	 */
	private String licenseTxt = null;
	private String serialNumberLicenseTxt = null;
	private String internetLicenseTxt = null;
	/**
	 * Stays 0 when the file has no UserLimit line.
	 */
	private int userLimit = 0;
	private String customer = null;
	/**
	 * Without an Expiry line this stays at the latest representable Date, so it compares later
	 * than any real date.
	 */
	private Date expiry = new Date(Long.MAX_VALUE);
	private String signature = null;
	/**
	 * Every decoded line in file order, including Signature and License lines; filled by the
	 * constructor and edited in place by updateLicense.
	 */
	private List<String> lines = null;
	private Map<String, String> additionalParams = new HashMap<>();
	private Map<String, String> additionalComponentsLicenses = new HashMap<>();
	private Map<String, String> additionalComponents = new HashMap<>();
	private final static String VALUE_SEPERATOR = ":";
	private final static String NAMEVALUE_SEPERATOR = "=";
	private final static String SIGNATURE = "Signature=";
	private final static String LICENSE = "License=";
	private final static String USERLIMIT = "UserLimit=";
	private final static String CUSTOMER = "Customer=";
	private final static String EXPIRY = "Expiry=";
	/**
	 * PRODUCT holds the same prefix as COMPONENT, and PRODUCTLICENSE the same as COMPONENTLICENSE;
	 * "ComponentLicense=" does not start with "Component=", so the two kinds stay distinct.
	 */
	private static final String COMPONENT = "Component=";
	private static final String PRODUCT = "Component=";
	private static final String COMPONENTLICENSE = "ComponentLicense=";
	private static final String PRODUCTLICENSE = "ComponentLicense=";
	private static final String SERIAL = "SerialLicense=";
	private static final String INTERNETLICENSE = "InternetLicense=";
	private final static String SEQUENCENUMBER = "SequenceNumber=";
	/**
	 * getComponents sorts component names by whether they contain one of these strings as a
	 * substring.
	 */
	public static String[] NCHECK_PRODUCTS = { "NCheckBioAttendanceClient", "NCheckBioAttendanceServer",
			"NCheckGuardClient", "NCheckVisitorManagementClient", "NCheckVisitorManagementServer" };

	/**
	 * Reads the whole file as one string and delegates to the string constructor.
	 */
	public NCheckSerialFile(Signature verifier, File file) throws Exception {
		this(verifier, FileUtils.getStringConetnt(file.getAbsolutePath()));
	}

	/**
	 * For serial licenses, returns the component licenses of the listed components;
	 * otherwise returns the components themselves.
	 * 
	 * @return Returns ComponentLicenses
	 */
	public Map<String, String> GetComponentLicenses() {
		boolean isSerialLicense = serialNumberLicenseTxt != null && !serialNumberLicenseTxt.isEmpty();
		Map<String, String> componentZero = new HashMap<>();
		for (Map.Entry<String, String> component : additionalComponents.entrySet()) {
			// For a serial license, only components that also have a ComponentLicense entry are
			// kept, with the license as value; components {A,B} and licenses {A,C} give {A:
			// license of A}.
			if (isSerialLicense) {
				for (Map.Entry<String, String> componentLicense : additionalComponentsLicenses.entrySet()) {
					if (component.getKey().equals(componentLicense.getKey())) {
						componentZero.put(componentLicense.getKey().toString(), componentLicense.getValue().toString());
					}
				}
			} else {
				componentZero.put(component.getKey().toString(), component.getValue().toString());
			}
		}
		return componentZero;
	}

	/**
	 * Dispatches on module: "NT" keeps components whose names contain no NCHECK_PRODUCTS entry,
	 * "NCHECK" keeps only those that do; a null module throws NullPointerException from the string
	 * switch.
	 */
	public Map<String, String> getComponents(String module) {
		Map<String, String> selectedComponents = new HashMap<>();
		switch (module) {
		case "NT":
			for (String tmp : additionalComponents.keySet()) {
				boolean nCheck = false;
				for (String product : NCHECK_PRODUCTS) {
					if (tmp.contains(product)) {
						nCheck = true;
						break;
					}
				}
				if (!nCheck) {
					selectedComponents.put(tmp, additionalComponents.get(tmp));
				}
			}
			break;
		case "NCHECK":
			for (String tmp : additionalComponents.keySet()) {
				boolean nCheck = false;
				for (String product : NCHECK_PRODUCTS) {
					if (tmp.contains(product)) {
						nCheck = true;
						break;
					}
				}
				if (nCheck) {
					selectedComponents.put(tmp, additionalComponents.get(tmp));
				}
			}
			break;
		default:
			// Any other module returns the internal map itself, so changes the caller makes to it
			// alter this object.
			selectedComponents = additionalComponents;
			break;
		}
		return selectedComponents;
	}

	public String getCustomer() {
		return customer;
	}

	public Date getExpiry() {
		return expiry;
	}

	public String getLicense() {
		if (this.internetLicenseTxt != null && this.internetLicenseTxt.length() > 0) {
			return this.internetLicenseTxt;
		}
		return this.licenseTxt;
	}

	public String getLicenseSerial() {
		return this.serialNumberLicenseTxt;
	}

	public Map<String, String> getParameters() {
		return additionalParams;
	}

	public int getUserLimit() {
		return userLimit;
	}

	/**
	 * Only valid for serial or internet licenses; it updates the line list in memory and
	 * overwrites filePath with the re-encoded whole.
	 */
	public void updateLicense(String filePath, String activatedLicense, Map<String, String> productLicenses) throws Exception {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePath));
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
			if ((serialNumberLicenseTxt != null && !serialNumberLicenseTxt.isEmpty())
					|| (internetLicenseTxt != null && !internetLicenseTxt.isEmpty())) {
				
				// Only the first License= line is removed; the new one is appended at the end of
				// lines.
				int licenseIndex = -1;
				
				for (int i = 0; i < lines.size(); i++) {
					if (lines.get(i).startsWith(LICENSE)) {
						licenseIndex = i;
						break;
					}
				}
				
				if (licenseIndex >= 0)
					lines.remove(licenseIndex);
				
				lines.add(LICENSE + Base64.encodeToString(activatedLicense.getBytes(), Base64.NO_WRAP));
				
				// Stepping i back after a removal keeps the shifted next line from being skipped
				// when two ComponentLicense lines are adjacent.
				for (int i = 0; i < lines.size(); i++) {
					if (lines.get(i).startsWith(COMPONENTLICENSE)) {
						lines.remove(i);
						i--;
					}
				}
								
				// Writes each product license as ComponentLicense=name:Base64(value), the same
				// form the constructor parses.
				for (Map.Entry<String, String> entry : productLicenses.entrySet()) {
					lines.add(COMPONENTLICENSE + entry.getKey().toString() + VALUE_SEPERATOR
							+ Base64.encodeToString(entry.getValue().toString().getBytes(), Base64.NO_WRAP));
				}
				
				// Lines are joined with CRLF and Base64-encoded as one unwrapped block, matching
				// what the constructor decodes. Signed lines keep their text and relative order,
				// and the only lines replaced are excluded from the signed buffer. So the kept
				// Signature line still verifies.
				StringBuilder builder = new StringBuilder();
				
				for (String line : lines) {
					builder.append(line).append("\r\n");
				}
				
				bufferedWriter.write(Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP));
				bufferedWriter.flush();
			} else {
				throw new Exception("Not a NCheck internet or serial license");
			}
		} catch (IOException e) {
			// Only the message is carried over; the original exception type and cause are dropped.
			throw new Exception(e.getMessage());
		}

	}

	public NCheckSerialFile(Signature verifier, String licenseContents) throws Exception {
		try {
			// Decodes the outer Base64 as UTF-8 and splits on LF or CRLF.
			String[] content = new String(Base64.decode(licenseContents, Base64.NO_WRAP), "UTF-8").split("\\r?\\n");

			// Collects the signed content, the bytes fed to verifier after parsing.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			BufferedWriter bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(byteArrayOutputStream, "UTF-8"));

			lines = new ArrayList<>();
			
			String[] entry;
			for (String line : content) {
				if (line.startsWith(SIGNATURE)) {
					// Kept as Base64 text and decoded only at verification.
					signature = line.substring(SIGNATURE.length());
				} else if (line.startsWith(LICENSE)) {
					licenseTxt = new String(Base64.decode(line.substring(LICENSE.length()), Base64.DEFAULT),
							StandardCharsets.UTF_8);
				} else if (line.startsWith(COMPONENTLICENSE)) {
					// Expects ComponentLicense=name:value; splitting with limit 3 and requiring
					// exactly two parts drops values with a second colon, so "A:B:C" is ignored.
					entry = line.split(NAMEVALUE_SEPERATOR, 2);
					if (entry.length == 2) {
						String[] prod = entry[1].split(VALUE_SEPERATOR, 3);
						if (prod.length == 2) {
							additionalComponentsLicenses.put(prod[0],
									new String(Base64.decode(prod[1], Base64.DEFAULT), StandardCharsets.UTF_8));
						}
					}
				} else {
					// Only lines other than signature and license lines are covered by the signature
					bufferedWriter.write(line);
					// Every signed line ends in CRLF here whatever its original ending was, so the
					// signature covers CRLF-normalised text.
					bufferedWriter.write("\r\n");
					bufferedWriter.flush();
					if (line.startsWith(SERIAL)) {
						serialNumberLicenseTxt = new String(
								Base64.decode(line.substring(SERIAL.length()), Base64.DEFAULT), StandardCharsets.UTF_8);
					} else if (line.startsWith(INTERNETLICENSE)) {
						internetLicenseTxt = new String(
								Base64.decode(line.substring(INTERNETLICENSE.length()), Base64.DEFAULT),
								StandardCharsets.UTF_8);
					} else if (line.startsWith(USERLIMIT)) {
						// A non-numeric value throws NumberFormatException, which ends up
						// rewrapped by the catch below.
						userLimit = Integer.parseInt(line.substring(USERLIMIT.length()));
					} else if (line.startsWith(CUSTOMER)) {
						customer = new String(Base64.decode(line.substring(CUSTOMER.length()), Base64.DEFAULT),
								StandardCharsets.UTF_8);
					} else if (line.startsWith(EXPIRY)) {
						expiry = DateUtil.getYMDFormat().parse(line.substring(EXPIRY.length()));
					} else if (line.startsWith(PRODUCT)) {
						entry = line.split(NAMEVALUE_SEPERATOR, 2);
						if (entry.length == 2) {
							String[] prod = entry[1].split(VALUE_SEPERATOR, 3);
							if (prod.length == 2) {
								additionalComponents.put(prod[0],
										new String(Base64.decode(prod[1], Base64.DEFAULT), StandardCharsets.UTF_8));
							}
						}
					} else if (!line.startsWith(SEQUENCENUMBER)) {
						// Any other line with '=' becomes a parameter whose value is
						// Base64-decoded; lines without '=' are skipped but still signed.
						entry = line.split(NAMEVALUE_SEPERATOR, 2);
						if (entry.length == 2) {
							additionalParams.put(entry[0],
									new String(Base64.decode(entry[1], Base64.DEFAULT), StandardCharsets.UTF_8));
						}
					}
				}
				// Keeps every line, signed or not, so updateLicense can write back the full set.
				lines.add(line);
			}

			// A missing Signature line fails with "Invalid signature"; a null verifier or a failed
			// verification fails with "Invalid license file". verifier must already be initialised
			// for verification.
			if (signature != null) {
				if (verifier != null) {
					verifier.update(byteArrayOutputStream.toByteArray());
					boolean valid = verifier.verify(Base64.decode(signature, Base64.DEFAULT));
					if (!valid) {
						throw new Exception("Invalid license file");
					}
				} else {
					throw new Exception("Invalid license file");
				}
			} else {
				throw new Exception("Invalid signature");
			}
			byteArrayOutputStream.close();
		} catch (Exception e) {
			// Every failure, including the ones thrown above, is rethrown as a plain Exception
			// carrying only the message, so callers can tell cases apart only by message text.
			throw new Exception(e.getMessage());
		}
	}
}
