package com.evvalio.ufs.designer.client;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Wraps a batch XML element for display in a tree.
 */
public class BatchXMLTag
{
	
	private String displayString;	// string used to identify tag to user
	private String elementName;		// string identifying element (e.g. form id)
	private boolean errorStatus;	// flag indicating if a status of 'error' was found
	private String tagName;			// name of XML tag (e.g. 'Batch')
	private DefaultMutableTreeNode node;
	private Element element;		// element represented by this tag

	// String used as a separator between tag and string
	public final static String SEP = ":";
	
	/**
	 * Constructor for BatchXMLTag.
	 */
	public BatchXMLTag(Element e)
	{
		super();

		checkErrorStatus(e);
		convertToString(e);
		tagName = e.getName();
	}

	/**
	 * Adds status attribute to string, if there is one
	 */
	private void addStatusToValue(Element e)
	{
		Attribute status = e.getAttribute("status");
		if (status != null)
			displayString += " status" + SEP + status.getValue();
	}

	/**
	 * Sets flag to indicate if the element has a status of error
	 */
	private void checkErrorStatus(Element e)
	{
		Attribute status = e.getAttribute("status");
		if (status != null)
		{
			if (status.getValue().equals("Error"))
				errorStatus = true;
		}
	}

	/**
	 * Converts given XML element to a meaningful string
	 */
	private void convertToString(Element e)
	{
		String name = e.getName();
		if (name.equals("Batch"))
			formatBatchElement(e);
		else
			if (name.equals("Form"))
				formatFormElement(e);
			else
				if (name.equals("Page"))
					formatPageElement(e);
				else
					if (name.equals("Field"))
						formatFieldElement(e);
					else
						if (name.equals("Value"))
							formatValueElement(e);
						else
							if (name.equals("Error"))
								formatErrorElement(e);
							else
								if (name.equals("Message"))
									formatMessageElement(e);
					
	}

	/**
	 * Formats a Batch element.
	 */
	private void formatBatchElement(Element e)
	{
		displayString = "Batch";
		addStatusToValue(e);
	}

	/**
	 * Formats an Error element.
	 * A System Error element will have a message in its text.
	 */
	private void formatErrorElement(Element e)
	{
		displayString = "Error" + SEP + e.getText();
		errorStatus = true;
	}

	/**
	 * Formats a Field element.
	 */
	private void formatFieldElement(Element e)
	{
		displayString = "Field" + ' ' + getIdText(e);
		addStatusToValue(e);
		elementName = e.getAttribute("id").getValue();
	}

	/**
	 * Formats a Form element.
	 */
	private void formatFormElement(Element e)
	{
		displayString = "Form" + ' ' + getIdText(e);
		addStatusToValue(e);
		elementName = e.getAttribute("id").getValue();
	}

	/**
	 * Formats a Message element.
	 */
	private void formatMessageElement(Element e)
	{
		displayString = "Message" + SEP + e.getText();
	}

	/**
	 * Formats a Page element.
	 */
	private void formatPageElement(Element e)
	{
		displayString = "Page" + ' ' + getIdText(e);
		addStatusToValue(e);
	}

	/**
	 * Formats a Value element.
	 */
	private void formatValueElement(Element e)
	{
		element = e;
		displayString = e.getText();

		// If the parent is in error status, so is this element
		Attribute status = e.getParentElement().getAttribute("status");
		if (status != null)
		{
			if (status.getValue().equals("Error"))
				errorStatus = true;
		}
	}

	public Element getElement()
	{
		return element;
	}

	/**
	 * Gets elementName.
	 * @return Returns a String
	 */
	String getElementName()
	{
		return elementName;
	}

	/**
	 * Gets id text from an element
	 */
	private String getIdText(Element e)
	{
		Attribute id = e.getAttribute("id");
		if (id != null)
			return id.getValue();
		else
			return "";
	}

	/**
	 * Gets name text from an element
	 */
	private String getNameText(Element e)
	{
		Attribute name = e.getAttribute("name");
		if (name != null)
			return name.getValue();
		else
			return "";
	}

	/**
	 * Gets node.
	 * @return Returns a DefaultMutableTreeNode
	 */
	public DefaultMutableTreeNode getNode()
	{
		return node;
	}

	/**
	 * Gets errorStatus.
	 * @return Returns a boolean
	 */
	public boolean isErrorStatus()
	{
		return errorStatus;
	}

	/**
	 * Returns true if this tag represents a Value element.
	 */
	public boolean isValueTag()
	{
		return tagName.equals("Value");
	}

	public void setElement(Element element)
	{
		this.element = element;
	}

	/**
	 * Sets node.
	 * @param node The node to set
	 */
	public void setNode(DefaultMutableTreeNode node)
	{
		this.node = node;
	}

	/**
	 * String used in tree
	 */
	public String toString()
	{
		return displayString;
	}
}
