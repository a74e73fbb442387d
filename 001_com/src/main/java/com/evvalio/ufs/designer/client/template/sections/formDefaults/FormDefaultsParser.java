package com.evvalio.ufs.designer.client.template.sections.formDefaults;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.ControlSettings;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p/>
 * Parses the XML for the formDefaults element in a template, the values from which are used to
 * apply default styles to form elements. Generates a FormDefaults object containing the settings
 * in the template
 */
public class FormDefaultsParser extends DefaultHandler {

	/**
	 * Stays null unless a formDefaults element is met, in which case loadFormDefaults returns
	 * null.
	 */
	private FormDefaults formDefaults;

	/**
	 * Parse the formDefaults element
	 *
	 * @param contentsXML the xml for the formDefaults element
	 * @return a FormDefaults object with the values supplied in the formDefaults element
	 * @throws FormException if the xml is null or cannot be parsed
	 */
	public FormDefaults loadFormDefaults(String contentsXML) throws FormException {
		if (contentsXML == null) {
			throw new FormException("Form defaults has no content");
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Needed so localName is filled in, since startElement matches on localName rather than
		// qName.
		factory.setNamespaceAware(true);


		// Load
		StringReader reader = new StringReader(contentsXML);
		InputSource is = new InputSource(reader);
		try {
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(is, this);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new FormException(e);
		}

		return formDefaults;
	}

	/**
	 * If the document holds several formDefaults elements, the last one wins.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		boolean isFormDefaults = StringUtil.areStringsEqual(localName, FormDefaults.ELEMENT_NAME);
		if (isFormDefaults) {
			formDefaults = makeFormDefaults(attributes);
		}
	}

	/**
	 * Only attributes named after a property are read; all other attributes are ignored. An
	 * exception stops the loop, but the defaults are still returned with the properties parsed up
	 * to that point.
	 */
	private FormDefaults makeFormDefaults(Attributes attributes) {
		FormDefaults defaults = new FormDefaults();

		try {
			for (Enum property : defaults.getAllProperties()) {
				String value = attributes.getValue(property.name());
				if (value != null) {
					// Don't parse transient properties
					ControlSettings settings = FormDefaults.getControlSettings(property);
					// A property with no settings is treated as non-transient and is parsed.
					if (settings == null || !settings.isTransient()) {
						defaults.parseProperty(property, value);
					}
				}
			}
		}
		catch (Exception ex) {
			String errorMsg = ex.getMessage();
			reportError(errorMsg);
		}

		return defaults;
	}

	private void reportError(String error) {
		System.out.println("Layout parser error: " + error);
	}
}
