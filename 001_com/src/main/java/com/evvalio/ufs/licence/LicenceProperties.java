/*
 * Holds the values of a licence as a Serializable value object: the constructor stores every
 * argument and the class offers only getters, with no parsing or checking. Dates stay as Strings
 * and the feature map is kept as given. LicenceManager.getLicenceProperties passes an instance
 * through from the Licence.
 */
package com.evvalio.ufs.licence;

import java.io.Serializable;
import java.util.HashMap;

public class LicenceProperties implements Serializable {
	private boolean nodeLocked;
	private String systemId;
	private String licenceId;
	private char systemType;
	private int maxDesignerUsers;
	private int maxRuntimeUsers;
	private int maxProcessors;
	/**
	 * Dates are stored as the Strings passed in; no format is enforced here.
	 */
	private String fromDate;
	private String expiryDate;
	private String maintenanceExpiryDate;
	private char userPolicy;
	private char overdraftPolicy;
	private HashMap features;
	private int licenceType;
	private String externalLicenceType;
	/**
	 * Argument order differs from field order: licenceId comes before systemId and maxProcessors
	 * is last, so the two adjacent String arguments can be swapped without a compile error.
	 */
	public LicenceProperties(
		boolean nodeLocked,
		String licenceId,
		String systemId,
		char systemType,
		int maxDesignerUsers,
		int maxRuntimeUsers,
		String fromDate,
		String expiryDate,
		String maintenanceExpiryDate,
		char userPolicy,
		char overdraftPolicy,
		HashMap features,
		int licenceType,
		String externalLicenceType,
		int maxProcessors) {

		this.nodeLocked = nodeLocked;
		this.licenceId = licenceId;
		this.systemId = systemId;
		this.systemType = systemType;
		this.maxDesignerUsers = maxDesignerUsers;
		this.maxRuntimeUsers = maxRuntimeUsers;
		this.fromDate = fromDate;
		this.expiryDate = expiryDate;
		this.maintenanceExpiryDate = maintenanceExpiryDate;
		this.userPolicy = userPolicy;
		this.overdraftPolicy = overdraftPolicy;
		this.features = features;
		this.licenceType = licenceType;
		this.externalLicenceType = externalLicenceType;
		this.maxProcessors = maxProcessors;
	}

	public String getExpiryDate() {
		return expiryDate;
	}
	public String getFromDate() {
		return fromDate;
	}

	public int getMaxDesignerUsers() {
		return maxDesignerUsers;
	}
	public int getMaxRuntimeUsers() {
		return maxRuntimeUsers;
	}

	public boolean isNodeLocked() {
		return nodeLocked;
	}
	public char getOverdraftPolicy() {
		return overdraftPolicy;
	}

	public String getSystemId() {
		return systemId;
	}

	public char getSystemType() {
		return systemType;
	}

	public char getUserPolicy() {
		return userPolicy;
	}

	/**
	 * Returns the same map the constructor received, so changes through either reference are
	 * visible in both.
	 */
	public HashMap getFeatures() {
		return features;
	}
	public int getLicenceType() {
		return licenceType;
	}
	
	public String getLicenceId() {
		return this.licenceId;
	}

	public String getMaintenanceExpiryDate() {
		return maintenanceExpiryDate;
	}
	
	public int getMaxProcessors() {
		return this.maxProcessors;
	}
	
	public String getExternalLicenceType() {
		return externalLicenceType;
	}
}
