/*
 * Loads a licence from a properties bundle and checks it by recomputing an HMAC-SHA1 over its
 * fields, then comparing the result with the stored key; the same class can also build licence
 * text together with its key. initialise reads the bundle into fields and collects enabled feature
 * numbers into the features map. It then builds throwaway Licence objects for each candidate host
 * id, and afterwards for a generic host, and the generateKey result of one of them must equal the
 * stored key. Expiry and, for type 3, the processor count are checked next. licenceValid becomes
 * true only when every step passes. For generation, a factory builds a licence, generateKey yields
 * its key, and writeLicence prints it in the property format the reader parses.
 */
package com.evvalio.ufs.licence;

import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyResourceBundle;

import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Level;

import java.util.Base64;

/*
 * Contains all the information relating to an Ebase Xi licence plus
 * methods on checking and generating licences.
 *
 */
final class Licence {

	/**
	 * Enabled feature numbers, stored with each Integer as both key and value, so adding a number
	 * twice keeps a single entry.
	 */
	private HashMap features;                            
	private boolean licenceValid = false;
	/**
	 * Set to 2 for missing, invalid or mismatched properties, 3 when expired and 4 when the MAC
	 * cannot be initialised.
	 */
	private int licenceInvalidReason;
	private boolean nodeLocked;
	private String licenceId;
	private String hostId;
	private String key;
	private String systemId;
	private char systemType;
	private int maxDesignerUsers;
	private int maxRuntimeUsers;
	private String fromDate;
	private String expiryDate;
	/**
	 * For a timed evaluation, a millisecond count held as text; getEffectiveExpiryDate parses it
	 * with Long.parseLong.
	 */
	private String firstUse;
	private char userPolicy;
	private char overdraftPolicy;
	private int licenceType;
	private String maintenanceExpiryDate;
	private int maxProcessors;
	private String externalLicenceType;
	private String productCode;
	private String productId;
	private boolean valid = false;
	private String licenceErrorMessage;
	private static final String PROPERTY_MISSING_MESSAGE = "ERROR - server licence is invalid - licence file does not contain the required parameter: ";
	private static final String PROPERTY_INVALID_MESSAGE = "ERROR - server licence is invalid - contains an invalid property: ";

/*
 * Constructor for the Licence object
 *
 */
public Licence(String fr) {
	// Only firstUse and an empty feature map are set here; the remaining fields are filled later
	// by initialise.
	features = new HashMap(30);
	firstUse = fr;
}

public Licence(String hostId, String licenceId, String sysId, char sysType, int maxDes, int maxRun, String fr, String ex, String maintEx, String extLicenceType, int maxProc, int licType) {
	// The first argument lands in the hostId field and the second in licenceId, because this call
	// passes them on to the next constructor in the same order.
	this(hostId, licenceId, sysId, sysType, maxDes, maxRun, fr, ex, maintEx, licType);
	externalLicenceType = extLicenceType;
	maxProcessors = maxProc;
}

public Licence(String hostId, String licenceId, String sysId, char sysType, int maxDes, int maxRun, String fr, String ex, String maintEx, int licType) {
	// The policies are fixed to 'S' and an empty feature map is created in the base constructor
	// this chains to.
	this(hostId, sysId, sysType, maxDes, maxRun, fr, ex, licType);
	this.licenceId = licenceId;
	maintenanceExpiryDate = maintEx;
}

public Licence(String hostId1, String sysId, char sysTyp, int maxDes, int maxRun, String fr, String ex, int licType) {
	hostId = hostId1;
	systemId = sysId;
	systemType = sysTyp;
	maxDesignerUsers = maxDes;
	maxRuntimeUsers = maxRun;
	fromDate = fr;
	expiryDate = ex;
	userPolicy = 'S';
	overdraftPolicy = 'S';
	features = new HashMap(30);
	this.licenceType = licType;
}

/*
 * Factory method for creating a licence
 *
 */
static Licence createLicence(String hostId, String licenceId, String sysId, char sysType, int maxDes, int maxRun, String fr, String expiry, String maintExp, String extLicenceType, int maxProc, int[] req, int licenceType) throws LicenceException {
	// The caller's licenceId goes into the new object's hostId field and the caller's hostId into
	// its licenceId field, so the second argument is the one that takes part in the key.
	Licence licence = new Licence(licenceId, hostId, sysId, sysType, maxDes, maxRun, fr, expiry, maintExp, extLicenceType, maxProc, licenceType);
	licence.addFeatures(req);
	return licence;
}


static Licence createLicenceType1(String hostId, String systemId, char systemType, int maxDes, int maxRun, String fromDate, String expiryDate, char userPolicy, char overdraftPolicy, int[] req) throws LicenceException {
	// Builds a type 1 licence; the userPolicy and overdraftPolicy arguments are not stored, so the
	// constructor's 'S' values stay in place.
	Licence licence = new Licence(hostId, systemId, systemType, maxDes, maxRun, fromDate, expiryDate, 1);
	licence.addFeatures(req);
	return licence;
}

static Licence createLicenceType2(String hostId, String licenceId, String systemId, char systemType, int maxDes, int maxRun, String fromDate, String expiryDate, String maintExp, int[] req) throws LicenceException {
	// As in createLicence, the licenceId argument becomes the host id that is hashed into the key.
	Licence licence = new Licence(licenceId, hostId, systemId, systemType, maxDes, maxRun, fromDate, expiryDate, maintExp, 2);
	licence.addFeatures(req);
	return licence;
}

/*
 * Initialise the licence.  Read the licence file and determine if the
 * licence is valid.
 *
 */
void initialise() {

	boolean debug = false;

	// Debug tracing is turned on only when the system property equals exactly "true".
	if (System.getProperty("licenceCheckDebug") != null && System.getProperty("licenceCheckDebug").equals("true")) {
		debug = true;
	}

	java.util.PropertyResourceBundle props = null;


	try {

		if (debug) {
			ELogger.log(NoLevel.NO_LEVEL, "Reading licence file", false);
		}
		props = openLicenceFile();
		if (debug) {
			ELogger.log(NoLevel.NO_LEVEL, "Licence file read successfully", false);
		}

		// The order of these steps matters: the validity check hashes the fields and features that
		// the two extraction steps fill in.
		extractRequiredPropertiesFromLicenceFile(props);

		extractFeaturesFromLicenceFile(props);

		checkAndSetLicenceValidity(debug);

	} catch (LicenceException le) {

		// The exception is not rethrown, so licenceValid stays false and isSystemDisabled reports
		// true.
		ELogger.log(Level.ERROR, "!!!!!!!!!!!!!!!!!!!!!!!!!! Licence Error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", false);
		ELogger.log(Level.ERROR, le.getMessage(), false);

		ELogger.log(Level.ERROR, le.getMessage(), false);
		ELogger.log(Level.ERROR, le.getMessage(), false);
		ELogger.log(Level.ERROR, le.getMessage(), false);
		ELogger.log(Level.ERROR, le.getMessage(), false);
		ELogger.log(Level.ERROR, "!!!!!!!!!!!!!!!!!!!!!!!!!! Licence Error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", false);

	}

}

/*
 * Extract the required properties from the licence file
 *
 */
private void extractRequiredPropertiesFromLicenceFile(java.util.PropertyResourceBundle props) throws LicenceException {

	String work;

	//
	// Get the key from the licence first
	//
	try {
		// The stored key is read first; a missing key makes checking impossible, so it fails at
		// once with reason 2.
		key = props.getString("key");
	} catch (java.util.MissingResourceException e) {
		licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "key";
		licenceInvalidReason = 2;
		throw new LicenceException(licenceErrorMessage);
	}


	//
	// Get the licence type
	//
	try {
		String typeString = props.getString("type");
		// A missing or non-numeric type falls back to 1; for example, type=abc gives licenceType
		// 1.
		licenceType = new Integer(typeString).intValue();
	} catch (java.util.MissingResourceException e) {
		// Default to a type 1 licence
		licenceType = 1;
	} catch (NumberFormatException e) {
		// Default to a type 1 licence
		licenceType = 1;
	}

	try {
		licenceId = props.getString("licenceId");
	} catch (java.util.MissingResourceException e) {
		// Only type 1 licences may omit licenceId; they get the placeholder "None" instead.
		if (licenceType != 1) {
			licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "licenceId";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}
		licenceId = "None";
	}

	try {
		// Upper-casing here means the hashed systemId is the upper-case form, whatever case the
		// file uses.
		systemId = props.getString("systemId").toUpperCase();
	} catch (java.util.MissingResourceException e) {
		licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "systemId";
		licenceInvalidReason = 2;
		throw new LicenceException(licenceErrorMessage);
	}

	try {
		// The text is matched without regard to case and mapped to a one-letter code; any other
		// value is rejected as invalid.
		work = props.getString("systemType").toUpperCase();
		if (work.equalsIgnoreCase("Development")) {
			systemType = 'D';
		} else if (work.equalsIgnoreCase("Test")) {
			systemType = 'T';
		} else if (work.equalsIgnoreCase("Production")) {
			systemType = 'P';
		} else if (work.equalsIgnoreCase("Development/Production")) {
			systemType = 'C';
		} else if (work.equalsIgnoreCase("Evaluation")) {
			systemType = 'E';
		} else if (work.equalsIgnoreCase("Timed Evaluation")) {
			systemType = 'V';
		} else {
			licenceErrorMessage = PROPERTY_INVALID_MESSAGE + "systemType";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
			}
		} catch (java.util.MissingResourceException e) {
			licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "systemType";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}


		// The policies are never read from the file, so every loaded licence uses 'S' for both.
		userPolicy = 'S';
		overdraftPolicy = 'S';


		try {
			work = props.getString("maxDesignerUsers");
			try {
				// A present but non-numeric value is reported as invalid, while an absent one is
				// reported as missing.
				maxDesignerUsers = new Integer(work).intValue();
			} catch (NumberFormatException nfe) {
				licenceErrorMessage = PROPERTY_INVALID_MESSAGE + "maxDesignerUsers";
				licenceInvalidReason = 2;
				throw new LicenceException(licenceErrorMessage);
			}
		} catch (java.util.MissingResourceException e) {
			licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "maxDesignerUsers";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}



		try {
			work = props.getString("maxRuntimeUsers");
			try {
				maxRuntimeUsers = new Integer(work).intValue();
			} catch (NumberFormatException nfe) {
				licenceErrorMessage = PROPERTY_INVALID_MESSAGE + "maxRuntimeUsers";
				licenceInvalidReason = 2;
				throw new LicenceException(licenceErrorMessage);
			}
		} catch (java.util.MissingResourceException e) {
			licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "maxRuntimeUsers";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}


		try {
			fromDate = props.getString("fromDate");
		} catch (java.util.MissingResourceException e) {
			licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "fromDate";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}


		try {
			expiryDate = props.getString("expiryDate");
		} catch (java.util.MissingResourceException e) {
			licenceErrorMessage = PROPERTY_MISSING_MESSAGE + "expiryDate";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}

		try{
			// The next three properties are optional; when absent, their fields keep whatever
			// value they already had.
			maintenanceExpiryDate = props.getString("maintenanceExpiryDate");
		} catch(java.util.MissingResourceException e){
			//Optional
		}
		
		try{
			externalLicenceType = props.getString("externalType");
		} catch(java.util.MissingResourceException e){
			//Optional
		}
		try{
			work = props.getString("maxProcessors");
			try {
				// maxProcessors is optional, but if it is present it must parse as an integer.
				maxProcessors = new Integer(work).intValue();
			} catch (NumberFormatException nfe) {
				licenceErrorMessage = PROPERTY_INVALID_MESSAGE + "maxProcessors";
				licenceInvalidReason = 2;
				throw new LicenceException(licenceErrorMessage);
			}
		} catch(java.util.MissingResourceException e){
			//Optional
		}
}

/*
 * Open the licence file
 *
 */
private PropertyResourceBundle openLicenceFile() throws LicenceException {

	try {

		// Looks the bundle up by base name through the standard ResourceBundle search; any
		// failure, including a lookup that does not yield a PropertyResourceBundle, becomes a
		// reason-2 error.
		PropertyResourceBundle licenceProps = (PropertyResourceBundle)PropertyResourceBundle.getBundle("ebaselicence");
		ELogger.log(Level.INFO, "Licence file found", false);
		return licenceProps;
	} catch (Exception e) {
		licenceErrorMessage = "ERROR - server licence file ebaselicence could either not be found or is an invalid format";
		licenceInvalidReason = 2;
		throw new LicenceException(licenceErrorMessage);
	}
}

boolean isSystemDisabled() {
	return !licenceValid;
}

/*
 * Check the host id against the licence, then check expiry and processor limits.
 *
 */
private void checkAndSetLicenceValidity(boolean debug) throws LicenceException {

	String checkKey = null;
	// Reset first so that any exception thrown below leaves the licence invalid.
	licenceValid = false;
	boolean hostIdFound = false;

	//
	// Get the features found in the licence and add to an int[]
	//
	int[] checkFeatures = new int[features.size()];
	Iterator iter = features.values().iterator();
	for (int i = 0; i < features.size(); i++) {
		Integer featureValue = (Integer)iter.next();
		checkFeatures[i] = featureValue.intValue();
	}

	// The HMAC secret is put together from single characters picked at fixed offsets of a
	// constant; the same secret is used for both the node-locked check and the any-host check.
	String keyString = "UGD758FVGKS85JF75JD8440KNXYQP06".substring(12, 13) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(18, 19) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(7, 8) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(23, 24) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(4, 5) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(0, 1) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(26, 27) +
		"UGD758FVGKS85JF75JD8440KNXYQP06".substring(20, 21);


	// Firstly check if the licence file has been locked to this node
	nodeLocked = true;
	if (debug) {
		ELogger.log(NoLevel.NO_LEVEL, "Getting candidate host ids", false);
	}
	boolean getHostIdCheckError = false;
	List possibleHostIds = null;
	try {
		HostId host = new HostId(debug);
		// If collecting host ids fails, the error is logged and the code falls through to the
		// any-host check rather than failing outright.
		possibleHostIds = host.getCandidateHostIds(false);
	} catch (HostIdException e) {
		ELogger.log(NoLevel.NO_LEVEL, "Error during host id licence check: " + e.getMessage(), false);
		getHostIdCheckError = true;
	}

	if (!getHostIdCheckError) {
		Iterator iter2 = possibleHostIds.iterator();
		while (iter2.hasNext()) {
			String hostId = (String)iter2.next();
			if (debug) {
				ELogger.log(NoLevel.NO_LEVEL, "Checking licence file against host id - " + hostId, false);
			}
			// The null first argument becomes the check licence's licenceId, and the candidate
			// becomes its hostId, so each candidate host id changes the hashed message.
			Licence checkLicence = createLicence(null, hostId, systemId, systemType, maxDesignerUsers, maxRuntimeUsers, fromDate, expiryDate, maintenanceExpiryDate, externalLicenceType, maxProcessors, checkFeatures, licenceType);
			// The product code and product id feed into the key, so setProductCode and
			// setProductId must be called before initialise for their values to match the licence.
			checkLicence.setProductCode(productCode);
			checkLicence.setProductId(productId);
			checkKey = checkLicence.generateKey("HMACSHA1", "HmacSHA1", keyString);
			// The first candidate whose recomputed key equals the stored key ends the search and
			// leaves nodeLocked true.
			if (checkKey.equals(key)) {
				if (debug) {
					ELogger.log(NoLevel.NO_LEVEL, "Licence check successful for host id " + hostId, false);
				}
				hostIdFound = true;
				break;
			} else {
				if (debug) {
					ELogger.log(NoLevel.NO_LEVEL, "Licence check failed for host id " + hostId, false);
				}
			}
		}
	}
	if (!hostIdFound || getHostIdCheckError) {
		if (debug) {
			ELogger.log(NoLevel.NO_LEVEL, "Licence check failed", false);
		}
		// Check to see if the licence was generated to run on any host
		if (debug) {
			ELogger.log(NoLevel.NO_LEVEL, "Now checking for non-specific host licence", false);
		}
		// Reaching this point means no host-specific key matched, so the licence is accepted only
		// if it was issued for the fixed any-host id.
		nodeLocked = false;
		String anyHostId = "ANYHOST";
		Licence checkLicence = createLicence(null, anyHostId, systemId, systemType, maxDesignerUsers, maxRuntimeUsers, fromDate, expiryDate, maintenanceExpiryDate, externalLicenceType, maxProcessors, checkFeatures, licenceType);
		checkLicence.setProductCode(productCode);
		checkLicence.setProductId(productId);
		checkKey = checkLicence.generateKey("HMACSHA1", "HmacSHA1", keyString);
		if (!checkKey.equals(key)) {
			if (debug) {
				ELogger.log(NoLevel.NO_LEVEL, "Non-specific host licence check failed", false);
			}
			licenceErrorMessage = "ERROR - server licence is invalid. Either system is running on an unauthorised host or the licence file has been tampered with.";
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		} else {
			if (debug) {
				ELogger.log(NoLevel.NO_LEVEL, "Non-specific host licence check successful", false);
			}
		}
	}

	//
	// Now check expiry date
	//
	if (debug) {
		ELogger.log(NoLevel.NO_LEVEL, "Checking licence expiry date", false);
	}
	// A negative count means the licence has expired; a count from 0 to 29 only logs a warning.
	long remaining = getLicenceDaysRemaining();
	if (remaining < 0) {
		licenceErrorMessage = "ERROR - server licence has expired";
		licenceInvalidReason = 3;
		throw new LicenceException(licenceErrorMessage);
		} else if (remaining < 30) {
			ELogger.log(NoLevel.NO_LEVEL, MessageFormat.format("The licence has {0} remaining days.", new Object[]{new Long(remaining)}), false);
		}

	//
	// Check number of processors
	//
	if (licenceType == 3 &&
		"S".equals(externalLicenceType)) {
		int runtimeProcessors = Runtime.getRuntime().availableProcessors();
		if (runtimeProcessors > maxProcessors) {
			licenceErrorMessage = "maximum number of processors exceeded" +
				": " + runtimeProcessors + " > " + maxProcessors;
			licenceInvalidReason = 2;
			throw new LicenceException(licenceErrorMessage);
		}
	}

	//
	// If we get here we are OK
	//
	licenceValid = true;
	ELogger.log(Level.INFO, "Licence is valid", false);
}

/*
 * Create the string of 'Y'/'N' flags representing the list of features
 *
 * Note: any feature which is not currently active (i.e. reserved)
 *       always gets an 'N' value.
 *
 */
private String createFeatureString() {

	StringBuffer buf = new StringBuffer();
	// Always produces 30 flags, one per feature number from 0 to 29; for example, features {0, 3},
	// both active, give "YNNY" followed by 26 'N's.
	for (int i = 0; i < 30; i++) {
		if (!isFeatureActive(i)) {
			buf.append('N');
		} else if (features.containsKey(new Integer(i))) {
			buf.append('Y');
		} else {
			buf.append('N');
		}
	}
	return buf.toString();
}

public static boolean isFeatureActive(int featureNumber) {
	// Indexes the descriptions array directly, so the feature number must be a valid index into
	// it.
	if (LicenceConstants.FEATURE_DESCRIPTIONS[featureNumber].equals("UFS_Reserved_Feature")) {
		return false;
	} else {
		return true;
	}
}
/*
 * Add the array of feature numbers of this Ebase Xi product
 *
 */
public void addFeatures(int[] requestFeatures) {
	for (int i = 0; i < requestFeatures.length; i++) {
		// Numbers outside 0 to 29 are stored, but they never appear in the feature string and so
		// never affect the key.
		features.put(new Integer(requestFeatures[i]), new Integer(requestFeatures[i]));
	}
}

/*
 * Extract the features from the licence file
 *
 */
private void extractFeaturesFromLicenceFile(java.util.PropertyResourceBundle props) throws LicenceException {

	// Only active features are read, and only the exact value "Yes" enables one; any other value,
	// or an absent entry, leaves the feature off.
	for (int i = 0; i < 30; i++) {
		if (isFeatureActive(i)) {
			try {
				String enabledString = props.getString(LicenceConstants.FEATURE_DESCRIPTIONS[i]);
				if (enabledString.equals("Yes")) {
					features.put(new Integer(i), new Integer(i));
				}
			} catch (java.util.MissingResourceException e) {
				// Just ignore this and move on to the next feature
			}
		}
	}
}

/*
 * Generate the key
 *
 */
String generateKey(String algorithm1, String algorithm2, String key) throws LicenceException {

	String digest = null;

	// first create the message to be hashed
	String featureString = createFeatureString();
	// String concatenation turns a null field into the text "null", so the message and key depend
	// on productCode, productId and the other fields being set the same way on both the generating
	// and checking sides; maxRuntimeUsers is hashed at both ends.
	String message = featureString + maxRuntimeUsers +
		systemType +
		hostId +
		expiryDate +
		productCode +
		systemId +
		maxDesignerUsers +
		fromDate +
		productId +
		maxRuntimeUsers;

	// add in additional fields here depending on the licence
	// type
	switch (licenceType) {
	// Type 2 adds the maintenance expiry date, and type 3 also adds the external type and
	// processor limit; any other type hashes only the common fields.
	case 2:
		message = message + maintenanceExpiryDate;
		break;
	case 3:
		message = message + maintenanceExpiryDate;
		message = message + externalLicenceType;
		message = message + maxProcessors;
		break;
	}

	// The secret and the message are turned into bytes with the platform default charset, and the
	// MAC bytes are Base64-encoded to match the key text stored in the file.
	SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm1);
	javax.crypto.Mac mac;
	try {
		mac = javax.crypto.Mac.getInstance(algorithm2);
		mac.init(secretKey);
	} catch (Exception e) {
		licenceInvalidReason = 4;
		throw new LicenceException(licenceErrorMessage);
	}
	mac.update(message.getBytes());
	digest = Base64.getEncoder().encodeToString(mac.doFinal());
	return digest;
}

/*
 * Write the licence to a file
 *
 */
void generateLicenceFile(String key, String directoryName, String fileName) throws LicenceException {

	String fullFileName = directoryName + File.separator + fileName;

	try {
		// Check to see if file exists
		PrintWriter writer;
		// Both branches open the file with truncation, so an existing licence file is overwritten.
		if (new File(fullFileName).isFile() == false) {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(fullFileName)));
		} else {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(fullFileName, false)));
		}
		writeLicence(key, writer);
		writer.close();
	} catch (IOException ioe) {
		throw new LicenceException("Unable to write to licence file " + fullFileName + " " + ioe.getMessage());
	}

}

String generateLicenceString(String key) throws LicenceException {
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	PrintWriter pw = new PrintWriter(os);
	writeLicence(key, pw);
	// The flush pushes the PrintWriter's buffered characters into the byte stream before toString
	// reads it with the default charset.
	pw.flush();
	String lic = os.toString();
	pw.close();
	try {
		os.close();
	} catch (IOException ioe) {
		throw new LicenceException("Unable to write to licence " + ioe.getMessage());
	}

	return lic;

}

private void writeLicence(String key, PrintWriter writer) {
	writer.println("####################################################################");
	writer.println("#    Ebase Xi licence – Amending or deleting this file will        #");
	writer.println("#                       render the Ebase Xi system unusable !      #");
	StringBuffer dateLine = new StringBuffer();
	dateLine.append("#    File generated ");
	String now = new java.util.Date().toString();
	dateLine.append(now);
	int j = 40 - dateLine.length();
	// Pads the date line to a fixed width based on the date text; for example, a 28-character date
	// gets 19 spaces before the closing '#'.
	for (int i = 47 - now.length(); i > 0; i--) {
		dateLine.append(" ");
	}
	dateLine.append("#");
	writer.println(dateLine);
	writer.println("####################################################################");
	writer.println("key=" + key);

	writer.println("type=" + licenceType);

	// A null licenceId is written as an empty value, which the reader gets back as an empty
	// string, not as a missing property.
	writer.println("licenceId=" + ((licenceId == null) ? "" : licenceId));

	writer.println("systemId=" + systemId);

	// A systemType outside the six known codes writes no systemType line, and the reader would
	// then reject the file.
	switch (systemType) {
	case 'D':
		writer.println("systemType=Development");
		break;
	case 'T':
		writer.println("systemType=Test");
		break;
	case 'P':
		writer.println("systemType=Production");
		break;
	case 'C':
		writer.println("systemType=Development/Production");
		break;
	case 'E':
		writer.println("systemType=Evaluation");
		break;
	case 'V':
		writer.println("systemType=Timed Evaluation");
		break;
	}

	writer.println("fromDate=" + fromDate);

	writer.println("expiryDate=" + expiryDate);

	writer.println("maxDesignerUsers=" + maxDesignerUsers);

	writer.println("maxRuntimeUsers=" + maxRuntimeUsers);

	// Writes the type-specific properties that generateKey hashes for that type, so that a file
	// read back recomputes the same key.
	switch (licenceType) {
	case 1:

		writer.println("userPolicy=Standard");

		writer.println("overdraftPolicy=Standard");
		break;
	case 2:

		writer.println("maintenanceExpiryDate=" + maintenanceExpiryDate);
		break;
	case 3:

		writer.println("maintenanceExpiryDate=" + maintenanceExpiryDate);

		writer.println("maxProcessors=" + maxProcessors);

		writer.println("externalType=" + externalLicenceType);
		break;
	}

	writer.println("# List of features follows");

	String featureString = createFeatureString();
	// Only active features get lines, written as Yes or No, which is the form
	// extractFeaturesFromLicenceFile reads back.
	for (int i = 0; i < featureString.length(); i++) {
		if (isFeatureActive(i)) {
			switch (featureString.charAt(i)) {
			case 'N':
				writer.println(LicenceConstants.FEATURE_DESCRIPTIONS[i] + "=" + "No");
				break;
			case 'Y':
				writer.println(LicenceConstants.FEATURE_DESCRIPTIONS[i] + "=" + "Yes");
				break;
			}
		}
	}
}

private String getHostId(boolean debug) throws HostIdException {
	HostId host = new HostId(debug);
	try {
		// Any Throwable, not only exceptions, is printed and rewrapped as a HostIdException
		// carrying the original message.
		String hostId = host.getHostId();
		return hostId;
	} catch (Throwable t) {
		t.printStackTrace();
		throw new HostIdException(t.getMessage());
	}

}

/*
 * Return the maximum number of designer users
 *
 */
int getMaxDesignerUsers() {
	return maxDesignerUsers;
}

/*
 * Return the overdraft policy
 *
 */
char getOverdraftPolicy() {
	return overdraftPolicy;
}

/*
 * Return the user policy
 *
 */
char getUserPolicy() {
	return userPolicy;
}

/*
 * Return the max runtime users
 *
 */
int getMaxRuntimeUsers() {
	return maxRuntimeUsers;
}

/*
 * Return the licence key
 *
 */
private String getKey() {
	return key;
}

/*
 * Return the error message
 *
 */
String getLicenceErrorMessage() {
	return licenceErrorMessage;
}

/*
 * Set the product code
 *
 */
void setProductCode(String string) {
	productCode = string;
}

/*
 * Set the product id
 *
 */
void setProductId(String string) {
	productId = string;
}

/*
 * Return the reason the licence was invalid
 *
 */
int getLicenceInvalidReason() {
	return licenceInvalidReason;
}

long getLicenceDaysRemaining() {
	try {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
		// Days are counted from the current time to midnight at the start of the effective expiry
		// date, rounded, plus 1; for example, at noon on the expiry date the difference of -0.5
		// days rounds to 0, giving 1, so the licence is not yet expired; a parse error gives 0.
		return 1 + Math.round((format.parse(getEffectiveExpiryDate()).getTime() - (new java.util.Date()).getTime()) / 86400000d);
	} catch (java.text.ParseException e) {
		return 0;
	}
}

/*
 * Return the effective expiry date - for a timed evaluation this is the
 * earlier of the expiry date and 45 days after first use.
 * 
 */

String getEffectiveExpiryDate() {
	java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
	long exp = 0;
	try {
		long exD = format.parse(expiryDate).getTime();
		if (systemType == 'V') {
			// 3888000000 ms is 45 days, so a timed evaluation ends at the earlier of first use
			// plus 45 days and the expiry date.
			exp = Math.min(Long.parseLong(firstUse) + 3888000000L, exD);
		} else {
			exp = exD;
		}
	} catch (Exception e) {
		// Do nothing
	}
	// If parsing fails, exp stays 0 and the epoch date, formatted in the default time zone, is
	// returned.
	return format.format(new Date(exp));
}
/*
 * Return the system type
 *
 */
char getSystemType() {
	return systemType;
}

/*
 * Indicate whether a particular Ebase product has a feature
 * licensed
 *
 */
boolean isProductFeatureLicensed(int featureId) {
	if (features.containsKey(new Integer(featureId))) {
		return true;
	} else {
		return false;
	}
}

/*
 * Return the features held by this licence
 *
 */
HashMap getFeatures() {
	// Returns the live map, so changes made by the caller alter this licence's features.
	return features;
}

/*
 * Return the license properties
 *
 */
LicenceProperties getLicenceProperties() {
	// Reports the effective expiry date, which differs from the stored one for timed evaluations.
	return new LicenceProperties(nodeLocked, licenceId, systemId, systemType, maxDesignerUsers, maxRuntimeUsers, fromDate, getEffectiveExpiryDate(), maintenanceExpiryDate, userPolicy, overdraftPolicy,
			features, licenceType, externalLicenceType, maxProcessors);
}

public String getLicenceId() {
	return licenceId;
}

public String getFromDate() {
	return fromDate;
}

boolean supportsMaintenanceAndUpgrades() {

	// Type 1 licences always support upgrades
	if (licenceType == 1) {
		return true;
	}

	// Can get upgrades if it includes support for them as a licence feature
	// and if maintenance has not expired
	if (!isProductFeatureLicensed(7)) {
		return false;
	}

	if (maintenanceExpiryDate != null && maintenanceExpiryDate.length() == 8) {
		Calendar now = Calendar.getInstance();
		// Non-digit characters make Integer.valueOf throw NumberFormatException, which this method
		// does not catch.
		int yyyy = Integer.valueOf(maintenanceExpiryDate.substring(0, 4)).intValue();
		// Calendar months are zero-based, hence the minus 1.
		int mm = Integer.valueOf(maintenanceExpiryDate.substring(4, 6)).intValue() - 1;
		int dd = Integer.valueOf(maintenanceExpiryDate.substring(6, 8)).intValue();
		Calendar maintenanceDate = Calendar.getInstance();
		// set keeps the current time of day, and the added second makes the date after now for the
		// whole of the maintenance expiry day, so it returns true that day and false from the
		// next.
		maintenanceDate.set(yyyy, mm, dd);
		maintenanceDate.add(Calendar.SECOND, 1);
		if (maintenanceDate.after(now)) {
			return true;
		} else {
			return false;
		}
	} else {
		return false;
	}
}
}
