/*
 * Holds the settings of one adapter as read from configuration and builds the adapter and its
 * editor panel by reflection from the stored class names. The fields are set once in the
 * constructor and the getters return them as stored, arrays included. Equality and hashing look at
 * id only.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.bindings.Adapter;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;

import javax.swing.JPanel;

public class AdapterConfig {
	private String id;
	private String name;
	private String adapterClass;
	private String guiClass;
	private String resource;
	private String description;
	private String[] docNames;
	private CommandConfig[] commands;
	/**
	 * The SystemConfig the assembler is filling when it creates this object, so it may not yet
	 * hold every section.
	 */
	private SystemConfig sysConfig;

	public AdapterConfig(
			SystemConfig sysConfig,
			String id,
			String name,
			String adapterClass,
			String guiClass,
			String resource,
			String description,
			String[] docNames,
			CommandConfig[] commands) {
		this.sysConfig = sysConfig;
		this.id = id;
		this.name = name;
		this.adapterClass = adapterClass;
		this.guiClass = guiClass;
		this.resource = resource;
		this.description = description;
		this.docNames = docNames;
		this.commands = commands;
	}

    public SystemConfig getSysConfig() {
        return sysConfig;
    }

    public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAdapterClass() {
		return adapterClass;
	}

	public String getGuiClass() {
		return guiClass;
	}

	public String getResource() {
		return resource;
	}

	public String getDescription() {
		return description;
	}

	public String[] getDocNames() {
		return docNames;
	}

	public CommandConfig[] getCommands() {
		return commands;
	}

	public String toString() {
		return name;
	}

	/**
	 * Only id is compared, so two configs with the same id but different names or classes are
	 * equal, and two configs with null ids are equal too. The exact class must match, which keeps
	 * subclasses unequal.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != getClass()) return false;

		AdapterConfig adapterConfig = (AdapterConfig) o;

		if (id != null ? !id.equals(adapterConfig.id) : adapterConfig.id != null) return false;

		return true;
	}

	/**
	 * Matches equals by hashing id alone, with 0 for a null id.
	 */
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	/**
	 * The class named by guiClass is instantiated, and the result is cast to
	 * AdapterPanelInterface. A class that does not implement it fails with ClassCastException at
	 * that cast at the latest.
	 */
	public AdapterPanelInterface makeAdapterPanel() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return (AdapterPanelInterface) ReflectionUtil.instantiateConstructorAndCheckCast(
			getGuiClass(),
			new Class[] {JPanel.class, AdapterPanelInterface.class});
	}

	/**
	 * Same reflective path as makeAdapterPanel, driven by adapterClass and cast to Adapter.
	 */
	public Adapter makeAdapter() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return (Adapter) ReflectionUtil.instantiateConstructorAndCheckCast(
			getAdapterClass(),
			new Class[] {Adapter.class});
	}


}
