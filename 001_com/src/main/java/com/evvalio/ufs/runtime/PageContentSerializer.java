/*
 * Serializes a control tree into an XML DOM document, either returning it or streaming it to a
 * PrintWriter. Each control becomes one element named by its configured id, with child controls
 * nested beneath it when requested. For every control a default source character is chosen by
 * majority vote over its property source types. Persisted values, old enum-style properties and
 * introspected properties are then written as attributes, skipping any formatted value equal to
 * that default. The fields configs, ownerDocument and elementStack are reset or replaced by each
 * call, so they only describe the most recent serialization.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.Stack;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.controlMetadata.ControlMetadata;
import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor2;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Used to Serialize the contents of a page (Control) into a XML Document.
 *
 */
public class PageContentSerializer
{
	/**
	 * Refreshed from SystemConfigInstance at the start of every document build and used to map
	 * control classes to element names.
	 */
	private SystemConfig		configs;
	/**
	 * Factory for every element created during one build; replaced on each call to the
	 * document-building serializeControl.
	 */
	private Document			ownerDocument;
	/**
	 * Tracks the current parent element while nested properties are visited; cleared and reseeded
	 * for every control.
	 */
	private Stack<Element>		elementStack	= new Stack<Element>();

	// log4j
	private static final Logger	log				= Logger.getLogger(PageContentSerializer.class);

	/**
	 * Delegates with writeAllProperties set to true, so old-style properties are written whether
	 * or not they are marked defaultable.
	 */
	public void serializeControl(PrintWriter writer, Control rootComponent, boolean writeChildren)
	{
	   this.serializeControl(writer, rootComponent, writeChildren, true);
	}

	public void serializeControl(PrintWriter writer, Control rootComponent, boolean writeChildren, boolean writeAllProperties)
	{
		// A null document means the root was null or building failed and was already logged, so
		// nothing reaches the writer.
		Document document = serializeControl(rootComponent, writeChildren, writeAllProperties);
		try
		{
			if (document != null)
			{
				XMLUtil.write(document, writer, true);
			}
		}
		catch (XMLException e)
		{
			// Streaming failures are logged and swallowed; the caller gets no signal that the
			// writer received partial or no output.
			reportError("Error streaming document", e);
		}
	}

	/**
	 * Returns null when rootComponent is null or an XMLException occurs while creating the empty
	 * document.
	 */
	public Document serializeControl(Control rootComponent, boolean writeChildren, boolean writeAllProperties)
	{
		// Configuration is fetched per call so writeControl sees the current control config
		// mapping.
		configs = SystemConfigInstance.getInstance();
		try
		{
			if (rootComponent != null)
			{
				// The new document must be in the field before writeControl runs, because every
				// createElement call goes through ownerDocument.
				ownerDocument = XMLUtil.emptyDocument(false);

				writeControl(ownerDocument, rootComponent, writeChildren, writeAllProperties);

				return ownerDocument;
			}
		}
		catch (XMLException e)
		{
			reportError("Error creating document", e);
		}
		return null;
	}

	/**
	 * Write an XML element for the control and, optionally, its children.
	 */
	private void writeControl(Node parentNode, Control control, boolean writeChildren, boolean writeAllProperties)
	{
		// The control's class selects its ControlConfig, whose id becomes the tag name, so two
		// control classes sharing an id produce identical tags.
		ControlConfig controlConfig = configs.getControlConfig().getConfig(control.getClass());
		String id = controlConfig.getId();

		// create the element for this component
		Element element = ownerDocument.createElement(id);
		// Appended before any content is written, so nested controls hang under an element already
		// in the tree.
		parentNode.appendChild(element);

		// work out the most common value
		String defaultXMLValue = discoverMostCommonValue(control, true, writeAllProperties);
		// L is treated as implied, so only T or C produce a default attribute.
		if (!defaultXMLValue.equals("L"))
		{
			// add the default value
			element.setAttribute("default", defaultXMLValue);
		}

		// Written in this order because setAttribute replaces an existing attribute of the same
		// name, so a later writer wins on a name clash.
		writeControlValues(element, control);
		writeOldControlProperties(element, control, writeAllProperties, defaultXMLValue);
		writeControlProperties(control, element, defaultXMLValue);
		// Originals become a child element placed before any child control elements.
		writeComponentOriginals(control, element);

		if (writeChildren)
		{
			Iterator<Control> children = control.getChildControls();
			while (children.hasNext())
			{
				// Recursion always passes true because this branch only runs when writeChildren is
				// true.
				writeControl(element, children.next(), true, writeAllProperties);
			}
		}
	}

	/**
	 * Writes each persisted property read by reflection, prefixing its string form with L so it
	 * reads as a local value.
	 */
	private void writeControlValues(Element element, Control control)
	{
		ControlMetadata metadata = control.getControlMetadata();

		for (String propertyName : metadata.getPersistedProperties())
		{
			try
			{
				// A getter that throws is logged and skipped, so one bad property does not stop
				// the others.
				Object value = ReflectionUtil.invokeGetPropertyMethod(control, propertyName);
				if (value != null)
				{
					// Null values are omitted entirely; for example a value of 5 is written as the
					// attribute value L5.
					element.setAttribute(propertyName, "L" + value.toString());
				}
			}
			catch (Exception e)
			{
				reportError("Failed to write " + propertyName, e);
			}
		}
	}

	/**
	 * Writes old enum-style properties whose formatted value is non-null and passes the same
	 * filter used when counting defaults.
	 */
	@SuppressWarnings("deprecation")
	private void writeOldControlProperties(Element element, Control control, boolean writeAllProperties, String defaultXMLValue)
	{
		// serialise OLD STYLE properties (enum properties)
		Collection<Enum> allProperties = control.getAllProperties();
		Iterator<Enum> iterator = allProperties.iterator();
		ControlSettings settings;
		String value;
		while (iterator.hasNext())
		{
			Enum property = iterator.next();
			// Values equal to the element's default character are left out since the default
			// attribute already implies them.
			value = control.getPropertyFormat(property);
			if (value != null)
			{
				settings = control.getControlSettings(property);
				// Transient properties are never written; otherwise a property needs
				// writeAllProperties, or settings that mark it defaultable.
				if ((settings == null || !settings.isTransient()) && (writeAllProperties || (settings != null && settings.isDefaultable())))
				{
					// only write non-null values
					if (!value.equals(defaultXMLValue))
					{
						// default values need not be written
						element.setAttribute(property.name(), value);
					}
				}
			}
		}
	}

	/**
	 * Work out the most common setting in use ...
	 * 
	 * @param control
	 * @return the character of the default
	 */
	private String discoverMostCommonValue(Control control, boolean doOldStuff, final boolean writeAllProperties)
	{
		// Index 0 counts L, 1 counts T and 2 counts C, filled by appendSourceTypeCount.
		final int counts[] =
		{ 0, 0, 0 };

		// Old-style properties are counted only when requested; component originals skip them.
		if (doOldStuff)
		{
			// count the property source types to obtain a clue as to
			// what the default should be for this control
			Collection<Enum> allProperties = control.getAllProperties();
			Iterator<Enum> iterator = allProperties.iterator();
			ControlSettings settings;
			AttributeValue value;
			char sourceType;
			while (iterator.hasNext())
			{
				Enum property = iterator.next();
				value = control.getPropertyAsAttributeValue(property);
				if (value != null)
				{
					// Non-null local values are written explicitly anyway, so only local values
					// that are null count toward L.
					if (value.isLocalValue() && value.getValue() != null)
					{
						continue;
					}
					settings = control.getControlSettings(property);
					// Mirrors the write filter in writeOldControlProperties so only properties
					// that could be written influence the default.
					if ((settings != null && settings.isTransient()) || (!writeAllProperties && (settings == null || !settings.isDefaultable())))
					{
						continue;
					}
					sourceType = value.getSourceType();

					appendSourceTypeCount(sourceType, counts);
				}
			}
		}
		// Introspected values are always counted, regardless of writeAllProperties.
		Introspection.visit(control, new EBValueVisitor()
		{
			public boolean visit(EBValue value)
			{
				if (EBValueUtil.isLocalValue(value) && !EBValueUtil.isNullLocalValue(value))
				{
					// non-null local values are ignored when deciding a default
					return true; // visit all
				}
				char sourceType = value.getSourceType();

				appendSourceTypeCount(sourceType, counts);
				return true; // visit all
			}
		});
		// now we work out which one has the most
		if (counts[0] > counts[1] && counts[0] > counts[2])
		{
			// 0 means Local
			return "L";
		}
		// A strict majority is required; ties and an all-zero count fall through to C, so counts
		// of 2, 2 and 1 give C.
		if (counts[1] > counts[0] && counts[1] > counts[2])
		{
			// 1 means Transient
			return "T";
		}
		// otherwise default to Config
		return "C";
	}

	/**
	 * Source types other than L, T or C are ignored and change no count.
	 */
	private static void appendSourceTypeCount(char sourceType, final int counts[])
	{
		switch (sourceType)
		{
			case 'L': // Local
				counts[0]++;
				break;
			case 'T': // Transient
				counts[1]++;
				break;
			case 'C': // Config
				counts[2]++;
				break;
			default:
				break;
		}
	}

	/**
	 * Walks the introspected property tree, writing value properties onto whichever element tops
	 * the stack.
	 */
	private void writeControlProperties(Control control, Element element, final String defaultXMLValue)
	{
		// Reseeding the stack makes the control's own element the outermost parent for this walk.
		elementStack.clear();
		elementStack.push(element);

		Introspection.visit2(control, new EBValueVisitor2()
		{
			@Override
			public void startVisitNested(NestedPropertyMetadata meta, Control control)
			{
				// The nested element is created but not yet attached; attaching waits until its
				// content is known.
				String elementName = meta.getPropertyName();
				Element child = ownerDocument.createElement(elementName);

				// add the new entry to the stack
				elementStack.push(child);
			}

			@Override
			public void endVisitNested(NestedPropertyMetadata meta, Control control)
			{
				// finished with this entry ...
				Element child = elementStack.pop();
				// Nested groups that end up with no attributes or children are dropped, so empty
				// groups leave no trace in the XML.
				if (child.hasAttributes() || child.hasChildNodes())
				{
					// add only if it had content
					elementStack.peek().appendChild(child);
				}
			}

			@Override
			public void visit(ValuePropertyMetadata meta, Control control)
			{
				// The stack top is the innermost open nested element, or the control element
				// itself at top level.
				EBValue value = control.getEBValue(meta.getPropertyIndex());
				writeAttributeValue(elementStack.peek(), value, defaultXMLValue);
			}
		});

	}

	/**
	 * Writes the component originals of the control, if any, as a child element.
	 * 
	 * @param control
	 * @param element
	 */
	private void writeComponentOriginals(Control control, Element element)
	{
		// Writes only when the control has originals, using the introspected properties alone.
		Control compOriginals = control.getComponentOriginals();
		if (compOriginals != null)
		{
			String elementName = Control.SET_COMPONENT_ORIGINALS_METHOD_NAME;
			Element child = ownerDocument.createElement(elementName);
			element.appendChild(child);

			// Old-style properties are not counted here, and writeAllProperties only affects that
			// old-style pass, so false has no further effect.
			String defaultXMLValue = discoverMostCommonValue(compOriginals, false, false);
			if (!defaultXMLValue.equals("L"))
			{
				// add the default value
				child.setAttribute("default", defaultXMLValue);
			}
			// Clears elementStack again, which is harmless because the control's own property walk
			// has already finished.
			writeControlProperties(compOriginals, child, defaultXMLValue);
		}
	}

	private void writeAttributeValue(Element element, EBValue attributeValue, final String defaultXMLValue)
	{
		// Values that cannot be formatted produce no attribute.
		if (EBValueUtil.canFormat(attributeValue))
		{
			String formatted = EBValueUtil.format(attributeValue);
			// Comparing against the default character means a formatted value of exactly C or T is
			// dropped when it matches the element default.
			if (!defaultXMLValue.equals(formatted))
			{
				element.setAttribute(attributeValue.getMetadata().getPropertyName(), formatted);
			}
		}
	}

	/**
	 * function to act as a central point for error processing.
	 * 
	 * @param aMessage
	 */
	protected void reportError(String aMessage, Exception e)
	{
		// An exception is logged as an error with its stack trace; a message alone is logged only
		// as a warning.
		if (e != null)
		{
			log.error(aMessage, e);
		}
		else
		{
			log.warn(aMessage);
		}
	}
}
