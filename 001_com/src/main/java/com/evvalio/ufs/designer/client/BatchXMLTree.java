/*
 * Turns a batch result XML document into a JTree of BatchXMLTag nodes. initialise looks under the
 * given root for a system Error element, which takes precedence, or else a Batch element. It
 * builds rootNode from that element with prepareSystemError or prepareBatch and installs it as the
 * tree model. For a batch, each form becomes a child of the root and holds, in order, its error,
 * its fields, its pages with their own errors and fields, and its final messages. Each field holds
 * its value and then its error.
 */
package com.evvalio.ufs.designer.client;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Element;

/**
 * Displays the XML info for a batch or system error in a JTree.
 */
public class BatchXMLTree
		extends JTree
{

	private DefaultMutableTreeNode rootNode;

	void initialise(Element root)
	{
		Element systemError = root.getChild("Error");
		Element batch = root.getChild("Batch");

		// If neither child exists, rootNode keeps its earlier value, which is null before any
		// prepare call, and the model is built with that root.
		if (systemError != null)
		{
			prepareSystemError(systemError);
		}
		else if (batch != null)
		{
			prepareBatch(batch);
		}

		setModel(new DefaultTreeModel(rootNode));
	}

	void prepareBatch(Element batchElement)
	{
		int formNo = 0;

		// Add root node
		rootNode = new DefaultMutableTreeNode(new BatchXMLTag(batchElement));

		Element formsElement = batchElement.getChild("Forms");
		// Every child of Forms is treated as a form, whatever its tag name.
		List forms = formsElement.getChildren();

		Element form;
		Element formErrorElement;
		DefaultMutableTreeNode formNode;
		
		// Process forms, add to tree
		for (Iterator e1 = forms.iterator(); e1.hasNext();)
		{
			form = (Element) e1.next();
			formNode = new DefaultMutableTreeNode(new BatchXMLTag(form));
			rootNode.add(formNode);
			
			// ******************** Process form error ********************
			formErrorElement = form.getChild("Error");
			
			// The form's error node is added before its fields and pages, so it appears as the
			// form's first child.
			if (formErrorElement != null)
			{
				formNode.add(new DefaultMutableTreeNode(new BatchXMLTag(formErrorElement)));
			}			

			// ******************** Process fields ********************
			Element fieldsElement = form.getChild("Fields");
			DefaultMutableTreeNode fieldNode;
			Element fieldElement, fieldErrorElement, valueElement;

			if (fieldsElement != null)
			{
				List fields = fieldsElement.getChildren();
				
				// Process fields for this form, add to tree
				for (Iterator e2 = fields.iterator(); e2.hasNext();)
				{
					fieldElement = (Element) e2.next();
					fieldNode = new DefaultMutableTreeNode(new BatchXMLTag(fieldElement));
					formNode.add(fieldNode);
					
					valueElement = fieldElement.getChild("Value");
					fieldErrorElement = fieldElement.getChild("Error");
					
					// Create value node
					BatchXMLTag valueTag = new BatchXMLTag(valueElement);
					// Value tags for form-level fields record their own tree node through setNode,
					// so code holding the tag can reach the node.
					DefaultMutableTreeNode valueNode = new DefaultMutableTreeNode(valueTag);
					valueTag.setNode(valueNode);
					
					// Add value node to field node
					fieldNode.add(valueNode);
					
					if (fieldErrorElement != null)
						fieldNode.add(new DefaultMutableTreeNode(new BatchXMLTag(fieldErrorElement)));
				}
			}

			// ******************** Process pages ********************
			Element pagesElement = form.getChild("Pages");
			Element page, pageErrorElement;
			DefaultMutableTreeNode pageNode;

			if (pagesElement != null)
			{
				List pages = pagesElement.getChildren();
				
				// Process pages in form, add to tree
				for (Iterator e3 = pages.iterator(); e3.hasNext();)
				{
					page = (Element) e3.next();
	
					pageNode = new DefaultMutableTreeNode(new BatchXMLTag(page));
					formNode.add(pageNode);
					
					pageErrorElement = page.getChild("Error");
					
					if (pageErrorElement != null)
						pageNode.add(new DefaultMutableTreeNode(new BatchXMLTag(pageErrorElement)));
	
					// fieldsElement is reused for each page's Fields element once the form-level
					// fields are done.
					fieldsElement = page.getChild("Fields");
					if (fieldsElement != null)
					{
						List fields = fieldsElement.getChildren();
						
						// Process fields for this page, add to tree
						for (Iterator e4 = fields.iterator(); e4.hasNext();)
						{
							fieldElement = (Element) e4.next();
							fieldNode = new DefaultMutableTreeNode(new BatchXMLTag(fieldElement));
							pageNode.add(fieldNode);
							
							valueElement = fieldElement.getChild("Value");
							fieldErrorElement = fieldElement.getChild("Error");
							
							fieldNode.add(new DefaultMutableTreeNode(new BatchXMLTag(valueElement)));
							if (fieldErrorElement != null)
								fieldNode.add(new DefaultMutableTreeNode(new BatchXMLTag(fieldErrorElement)));
						}
					}
				}

				formNo++;
			}
			
			// FinalMessages children are added after the pages, so they become the last children
			// of the form node.
			Element messagesElement = form.getChild("FinalMessages");
			
			if (messagesElement != null)
			{
				Element messageElement;
				List messages = messagesElement.getChildren();
				
				// Process final messages for this form, add to tree
				for (Iterator e4 = messages.iterator(); e4.hasNext();)
				{
					messageElement = (Element) e4.next();
					formNode.add(new DefaultMutableTreeNode(new BatchXMLTag(messageElement)));												
				}
			}
		}
	}

	void prepareSystemError(Element systemErrorElement)
	{
		// The root is built from the system Error element itself, and its one child from the Error
		// element nested inside it.
		rootNode = new DefaultMutableTreeNode(new BatchXMLTag(systemErrorElement));
		rootNode.add(new DefaultMutableTreeNode(new BatchXMLTag(systemErrorElement.getChild("Error"))));
	}
}
