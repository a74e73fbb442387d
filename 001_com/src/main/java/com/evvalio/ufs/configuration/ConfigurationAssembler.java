/*
 * Turns configuration XML text into a SystemConfig. assembleConfig parses the text, and each read
 * method takes one top-level section, builds config objects from its elements and stores them on
 * the shared SystemConfig. Control metadata is built last from the stored control and layout
 * configs. Every lookup goes through NSURI and getChildElement, which wants exactly one match.
 * Reading system fields also assigns public static fields on SystemVariableType, so each call
 * changes global state.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.controlMetadata.ControlMetadatas;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationAssembler {
	/**
	 * Namespace URI used for every element lookup, so unqualified or differently qualified
	 * elements are never found.
	 */
	private String NSURI = "http://www.evvalio.com/ebConfig";

	public ConfigurationAssembler() {
	}

	/**
	 * Only XMLException is turned into ConfigException. Runtime failures such as
	 * NumberFormatException from a bad number attribute, or NullPointerException from a missing
	 * section, reach the caller unwrapped.
	 */
	public SystemConfig assembleConfig(String xmlText) throws ConfigException {
		try {
			SystemConfig sysConfig = new SystemConfig();
			org.w3c.dom.Document dom = XMLUtil.readFromString(xmlText);
			readFieldInputTypeConfigs(dom, sysConfig);
			readFieldDisplayTypeConfigs(dom, sysConfig);
			readLayoutConfigs(dom, sysConfig);
            readControlConfigs(dom, sysConfig);
			readValidatorConfigs(dom, sysConfig);
			readResourceConfigs(dom, sysConfig);
			readAdapterCongfigs(dom, sysConfig);
			readSystemFieldConfigs(dom, sysConfig);
			//Build the metadata objects from the config.
			ControlMetadatas controlMetadatas = new ControlMetadatas();
			// Must come after readControlConfigs and readLayoutConfigs, because it reads their
			// results back from sysConfig.
			controlMetadatas.initializeMetadata(sysConfig.getControlConfig(), sysConfig.getLayoutConfigs());
			sysConfig.setControlMetadata(controlMetadatas);
			return sysConfig;
		} catch (XMLException e) {
			throw new ConfigException("Failed to parse system configuration xml", e);
		}
	}

	private void readFieldInputTypeConfigs(Document dom, SystemConfig sysConfig) throws XMLException {
		// getChildElement returns null unless the section appears exactly once, and the next line
		// then throws NullPointerException. The same holds for every section read below.
		Element inputTypes = getChildElement(dom.getDocumentElement(), "fieldInputTypes");
		NodeList nodes = inputTypes.getElementsByTagNameNS(NSURI, "fieldInputType");
		ArrayList<FieldInputType> allInputTypes = new ArrayList<FieldInputType>();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String id = node.getAttribute("id");
			String name = node.getAttribute("name");
			String cls = node.getAttribute("valueClass");
			// defaultDisplayLength is required: an absent attribute reads as an empty string, and
			// parseInt throws NumberFormatException on it.
			int length = Integer.parseInt(node.getAttribute("defaultDisplayLength"));
			// Checks for the attribute node rather than an empty value, so an absent invMsg
			// becomes null while a present but empty one throws NumberFormatException.
			Integer invMsg = (node.getAttributeNode("invMsg") == null ? null : new Integer(node.getAttribute("invMsg")));
			Integer invMsgJS = (node.getAttributeNode("invMsgJS") == null ? null : new Integer(node.getAttribute("invMsgJS")));
			allInputTypes.add(new FieldInputType(id, name, cls, length, invMsg, invMsgJS));
		}
		sysConfig.setFieldInputTypes(new FieldInputTypes(sysConfig, allInputTypes));
	}

	private void readFieldDisplayTypeConfigs(Document dom, SystemConfig sysConfig) throws XMLException {
		Element displayTypes = getChildElement(dom.getDocumentElement(), "fieldDisplayTypes");
		NodeList nodes = displayTypes.getElementsByTagNameNS(NSURI, "fieldDisplayType");
		ArrayList<FieldDisplayType> allDisplayTypes = new ArrayList<FieldDisplayType>();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String id = node.getAttribute("id");
			String name = node.getAttribute("name");
			// An absent repeats gives false. A present value is true only for "true" in any case,
			// for example "yes" gives false.
			boolean repeats = (node.getAttributeNode("repeats") == null ? false : parseBoolean(node.getAttribute("repeats")));
			allDisplayTypes.add(new FieldDisplayType(id, name, repeats));
		}
		sysConfig.setFieldDisplayTypes(new FieldDisplayTypes(sysConfig, allDisplayTypes));
	}

	private void readLayoutConfigs(Document dom, SystemConfig sysConfig) throws XMLException {
		Element layouts = getChildElement(dom.getDocumentElement(), "layouts");
		NodeList nodes = layouts.getElementsByTagNameNS(NSURI, "layout");
		LayoutConfigs allLayouts = new LayoutConfigs();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String id = node.getAttribute("id");
			String name = node.getAttribute("name");
			String layoutClass = node.getAttribute("layout");
			String layoutChildClass = node.getAttribute("layoutCell");
			String writerClass = node.getAttribute("writer");
			String designerClass = node.getAttribute("designer");
			String description = node.getAttribute("description");
            String icon = node.getAttribute("icon");

			String defaultsStr = node.getAttribute("supportsDefaults");
			// Unlike most flags, an absent or empty supportsDefaults means true.
			boolean supportsDefaults = (StringUtil.isStringNullOrEmpty(defaultsStr) ? true : parseBoolean(defaultsStr));

			// Defaults are collected from every default element below the layout node.
			HashMap<String, String> defaults = readLayoutDefaults(node);
			allLayouts.addLayoutConfig(new LayoutConfig(id, name, layoutClass, layoutChildClass, writerClass, designerClass, defaults, supportsDefaults, description, icon));
		}
		sysConfig.setLayoutConfigs(allLayouts);
	}

	private HashMap<String, String> readLayoutDefaults(Element layoutNode) {
		// getElementsByTagNameNS searches all descendants, not just direct children. A repeated
		// name keeps the value of the later element.
		NodeList nodes = layoutNode.getElementsByTagNameNS(NSURI, "default");
		HashMap<String, String> defaults = new HashMap<String, String>();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String name = node.getAttribute("name");
			String value = node.getAttribute("value");
			defaults.put(name, value);
		}
		return defaults;
	}

    private void readControlConfigs(Document dom, SystemConfig sysConfig) throws XMLException {
        Element controls = getChildElement(dom.getDocumentElement(), "controls");
        NodeList nodes = controls.getElementsByTagNameNS(NSURI, "control");
        ControlConfigs allControls = new ControlConfigs();
        for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
            Element node = (Element) nodes.item(rowNum);
            String id = node.getAttribute("id");
            String controlClass = node.getAttribute("control");
            String idPrefix = node.getAttribute("idPrefix");
            String designerClass = node.getAttribute("designer");
            String propertiesClass = node.getAttribute("properties");
            String runtimeClass = node.getAttribute("runtime");
            String description = node.getAttribute("description");
            String controlGroup = node.getAttribute("group");
            String icon = node.getAttribute("icon");
            String contains = node.getAttribute("contains");
            String containedBy = node.getAttribute("containedBy");
            // These flags default to true when absent or empty. A present value other than "true"
            // in any case turns them off.
            boolean available = getBooleanAttribute(node, "available", true);
            boolean deletable = getBooleanAttribute(node, "deletable", true);
            boolean copyable = getBooleanAttribute(node, "copyable", true);
            // The XML attribute is spelled draggable while the local variable is dragable.
            boolean dragable = getBooleanAttribute(node, "draggable", true);
            String helpDoc = node.getAttribute("helpDoc");
            String assistantHelpDoc = node.getAttribute("assistantHelpDoc");

            // The XML attribute supportsInLine feeds the value passed as supportsSameLine.
            boolean supportsSameLine = getBooleanAttribute(node, "supportsInLine", true);

            String propertySetStr = node.getAttribute("supportsPropertySet");
            boolean supportsPropertySet = (StringUtil.isStringNullOrEmpty(propertySetStr) ? true : parseBoolean(propertySetStr));


            boolean supportsMessages = getBooleanAttribute(node, "supportsMessages", true);
            boolean supportsDisplayOnly = getBooleanAttribute(node, "supportsDisplayOnly", true);
            boolean supportsFlowInlineBlock = getBooleanAttribute(node, "supportsFlowInlineBlock", true);

            // The constructor takes many same-typed Strings and booleans by position, so the
            // argument order must match its parameter order exactly.
            allControls.addControl(new ControlConfig(id, controlClass, designerClass, propertiesClass,
                    runtimeClass, idPrefix, description, controlGroup, icon, contains, containedBy, available,
                    deletable, copyable, dragable, helpDoc, assistantHelpDoc, supportsSameLine,
                    supportsPropertySet, supportsMessages, supportsDisplayOnly, supportsFlowInlineBlock));

        }
        sysConfig.setControlConfigs(allControls);
    }


	private void readValidatorConfigs(Document dom, SystemConfig sysConfig) throws XMLException {
		Element validators = getChildElement(dom.getDocumentElement(), "validators");
		NodeList nodes = validators.getElementsByTagNameNS(NSURI, "validator");
		ArrayList<ValidatorConfig> allValidators = new ArrayList<ValidatorConfig>();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			ValidatorConfig vt = readValidatorConfig(node);
			allValidators.add(vt);
		}
		sysConfig.setValidatorConfigs(new ValidatorConfigs(sysConfig, allValidators));
	}

	private ValidatorConfig readValidatorConfig(Element node) {
		String id = node.getAttribute("id");
		String name = node.getAttribute("name");
		// parseBoolean gives false for an absent required attribute, because it reads as an empty
		// string.
		boolean required = parseBoolean(node.getAttribute("required"));
		String propertyType = node.getAttribute("propertyType");
		String description = getChildElementValue(node, "description");
		// serverMethod is optional: without it the validator class is null and the error text id
		// is 0. With it, errorMessage must parse as an integer.
		Element el = getChildElement(node, "serverMethod");
		String validatorClass = (el == null ? null : el.getAttribute("methodName"));
		int errorTextItemId = (el == null ? 0 : Integer.parseInt(el.getAttribute("errorMessage")));
		// el is reused for the client method, and then for each fieldInputType below.
		el = getChildElement(node, "clientMethod");
		String jsFunction = (el == null ? null : el.getAttribute("methodName"));
		int jsErrorTextItemID = (el == null ? 0 : Integer.parseInt(el.getAttribute("errorMessage")));
		ValidatorConfig vc = new ValidatorConfig(id, name, description, required, propertyType, validatorClass, errorTextItemId, jsFunction, jsErrorTextItemID);
		NodeList list = node.getElementsByTagNameNS(NSURI, "fieldInputType");
		for (int i = 0; i < list.getLength(); i++) {
			el = (Element) list.item(i);
			String type = el.getAttribute("type");
			// Keeps absent and empty apart: an absent defaultValue passes null, an empty one
			// passes an empty string.
			String defaultValue = (el.getAttributeNode("defaultValue") == null ? null : el.getAttribute("defaultValue"));
			vc.addFieldInputType(type, defaultValue);
		}
		return vc;
	}

	private void readResourceConfigs(Document dom, SystemConfig sysConfig) throws XMLException {
		Element resources = getChildElement(dom.getDocumentElement(), "resources");
		NodeList nodes = resources.getElementsByTagNameNS(NSURI, "resource");
		HashMap<String, ResourceConfig> resourceConfigs = new HashMap<String, ResourceConfig>();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String id = node.getAttribute("typeID");
			// Child values come from the first child node. A missing element gives null, while an
			// element with no content throws NullPointerException in getChildElementValue.
			String name = getChildElementValue(node, "name");
			String pluralName = getChildElementValue(node, "pluralName");
            String icon = getChildElementValue(node, "icon");
			String runtimeClass = getChildElementValue(node, "runtimeClass");
			String importer = getChildElementValue(node, "importer");
			String guiClass = getChildElementValue(node, "guiClass");
			String newResourceGuiClass = getChildElementValue(node, "newResourceGuiClass");
            String primaryAdapters = getChildElementValue(node, "primaryAdapters");
            String helpDoc = getChildElementValue(node, "helpDoc");

            ResourceConfig rc = new ResourceConfig(sysConfig, id, name, pluralName, icon, runtimeClass, importer, guiClass, newResourceGuiClass, primaryAdapters, helpDoc);
			// Keyed by typeID, so a repeated typeID replaces the earlier resource.
			resourceConfigs.put(id, rc);
		}
        sysConfig.setResourceConfigs(resourceConfigs);
    }

	private void readAdapterCongfigs(Document dom, SystemConfig sysConfig) throws XMLException {
		Element adapters = getChildElement(dom.getDocumentElement(), "adapters");
		NodeList nodes = adapters.getElementsByTagNameNS(NSURI, "adapter");
		HashMap<String, AdapterConfig> adapterConfigs = new HashMap<String, AdapterConfig>();
		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String id = node.getAttribute("typeID");
			String name = getChildElementValue(node, "name");
			String adapterClass = getChildElementValue(node, "adapterClass");
			String guiClass = getChildElementValue(node, "guiClass");
			String resource = getChildElementValue(node, "resource");
			String description = getChildElementValue(node, "description");
			// Stays null rather than an empty array when the adapter lists no docName, and the
			// commands array below does the same.
			String[] docNames = null;
			NodeList list = node.getElementsByTagNameNS(NSURI, "docName");
			if (list.getLength() > 0) {
				docNames = new String[list.getLength()];
				for (int i = 0; i < docNames.length; i++) {
					// Takes the text of the first child of each docName, so an empty docName
					// element throws NullPointerException.
					docNames[i] = list.item(i).getFirstChild().getNodeValue();
				}
			}
			CommandConfig[] commands = null;
			list = node.getElementsByTagNameNS(NSURI, "command");
			if (list.getLength() > 0) {
				commands = new CommandConfig[list.getLength()];
				for (int i = 0; i < commands.length; i++) {
					Element el = (Element) list.item(i);
					String command = el.getFirstChild().getNodeValue();
					// fetch and update default to false when absent.
					boolean fetch = parseBoolean(el.getAttribute("fetch"));
					boolean update = parseBoolean(el.getAttribute("update"));
					commands[i] = new CommandConfig(command, fetch, update);
				}
			}
			AdapterConfig ac = new AdapterConfig(sysConfig, id, name, adapterClass, guiClass, resource, description, docNames, commands);
			// As with resources, a later adapter with the same typeID replaces the earlier one.
			adapterConfigs.put(id, ac);
		}
		sysConfig.setAdapterConfigs(adapterConfigs);
	}

	private void readSystemFieldConfigs(Document dom, SystemConfig sysConfig) {
		SystemFieldConfigs sysFieldConfigs = new SystemFieldConfigs();

		Element sysFields = getChildElement(dom.getDocumentElement(), "systemFields");
		NodeList nodes = sysFields.getElementsByTagNameNS(NSURI, "systemField");

		for (int rowNum = 0; rowNum < nodes.getLength(); rowNum++) {
			Element node = (Element) nodes.item(rowNum);
			String name = node.getAttribute("name");
			// An id that is absent or empty becomes -1, and a non-numeric one throws
			// NumberFormatException.
			int id = getIntegerAttribute(node, "id", -1);
			String type = node.getAttribute("type");
			// An empty or absent type falls back to CHAR.
			if (type.length() == 0) type = "CHAR";
			String cls = node.getAttribute("class");
			String configs = node.getAttribute("config");
			SystemFieldConfig s = new SystemFieldConfig(name, id, type, cls);
			if (configs.length() > 0) {
				// The config attribute is a comma-separated list, and each entry is added to the
				// field config in order. For example "a,b" adds a and then b.
				for (String c : StringArrayUtil.split(configs, ",")) {
					s.addConfig(c);
				}
			}
			sysFieldConfigs.addSystemFieldConfig(s);
			//Each system field must have a matching public static field on SystemVariableType
			try {
				// Needs a public field named exactly as the system field. It is set with a null
				// target, so it must be static and non-final. Any failure here stops assembly with
				// a RuntimeException that names the field but does not carry the cause.
				Field field = SystemVariableType.class.getField(name);
				field.set(null, new SystemVariableType(name, id));
			} catch (Exception e) {
				throw new RuntimeException(name + ".  All system fields must be also be defined in " + SystemVariableType.class.getName());
			}
		}
		sysConfig.setSystemFieldConfigs(sysFieldConfigs);
	}

	/**
	 * Matches descendants at any depth, so a name that also appears deeper in the tree counts
	 * toward the match total. Zero or several matches both give null.
	 */
	private Element getChildElement(Element node, String childName) {
		NodeList list = node.getElementsByTagNameNS(NSURI, childName);
		if (list.getLength() == 1) return (Element) list.item(0);
		return null;
	}

	/**
	 * Null only when the element itself is missing. A present element with no child node throws
	 * NullPointerException.
	 */
	private String getChildElementValue(Element node, String childName) {
		Element el = getChildElement(node, childName);
		return (el == null ? null : el.getFirstChild().getNodeValue());
	}

	/**
	 * Returns defaultValue for an absent or empty attribute, otherwise the value of parseBoolean.
	 */
	private static boolean getBooleanAttribute(Element node, String attributeName, boolean defaultValue) {
		String strValue = node.getAttribute(attributeName);
		if (StringUtil.isStringNullOrEmpty(strValue)) {
			return defaultValue;
		}
		return parseBoolean(strValue);
	}

	/**
	 * Same pattern for integers, and a non-numeric value throws NumberFormatException.
	 */
	private static int getIntegerAttribute(Element node, String attributeName, int defaultValue) {
		String strValue = node.getAttribute(attributeName);
		if (StringUtil.isStringNullOrEmpty(strValue)) {
			return defaultValue;
		}
		return Integer.parseInt(strValue);
	}

	/**
	 * Boolean.valueOf is true only for "true" ignoring case, so every other string gives false.
	 */
	private static boolean parseBoolean(String value) {
		return Boolean.valueOf(value);
	}
}
