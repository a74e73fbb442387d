/*
 * Holds an ordered Vector of MetadataElement entries for one component, and clones by copying each
 * element.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Level;

public class FormMetadata implements Serializable, Cloneable
{
	private StandaloneUFSComponent component;
	private Vector<MetadataElement> elements;

	public FormMetadata(StandaloneUFSComponent componentIn)
	{
		this.component = componentIn;
		elements = new Vector<MetadataElement>(12);
	}

	public StandaloneUFSComponent getComponent()
	{
		return component;
	}

	public Vector<MetadataElement> getElements()
	{
		return elements;
	}

	public void setElements(Vector<MetadataElement> elementsIn)
	{
		// The given Vector is stored itself, not copied, so later changes the caller makes to it
		// show up here.
		this.elements = elementsIn;
	}

	public void addElement(MetadataElement el)
	{
		elements.add(el);
	}

	@Override
	public Object clone()
	{
		FormMetadata clone;
		try
		{
			clone = (FormMetadata) super.clone();
		} catch (CloneNotSupportedException e)
		{
			String msg = "Error cloning form metadata "+e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			// When cloning fails, the error is logged and null is returned instead of throwing, so
			// callers must check the result for null.
			return null;
		}

		// super.clone would share the elements Vector, so a new Vector is filled with clones of
		// each element; the component reference stays shared.
		clone.elements = new Vector<MetadataElement>(12);
		for (MetadataElement element : elements)
		{
			clone.addElement((MetadataElement) element.clone());
		}
		return clone;
	}
}
