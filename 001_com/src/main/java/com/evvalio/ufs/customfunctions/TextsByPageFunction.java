/*
 * Collects the ids of local text resources used on one page of a form or component and pushes them
 * as a comma-separated list of single-quoted ids. The run method pops the entity type, the entity
 * name and the page name, builds an Entity from the type and name, and loads it through the
 * servlet context's element factory. It then gathers text references from the page itself, from
 * its display fields and from each non-HTML control's properties and formulas. Only references in
 * the "Local" namespace are kept, and the list is returned in the order found.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.html.HTMLControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Return comma-separated list of text ids used on a given page in a given
 * component.
 * 
 */
public class TextsByPageFunction extends UFSCustomFunction {
	/**
	 * Held as Object but compared with equals against upper-cased Strings, so any mix of case in
	 * the type argument matches.
	 */
	private static final Object COMPONENT = "COMPONENT";
	private static final Object FORM = "FORM";

	public TextsByPageFunction(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 3;
	}

	// parameters are:
	// FORM or COMPONENT
	// form or component name
	// page name
	// result is comma separated list of quoted text ids, or empty string
	// $Result :=
	// FUNCTION(%TextsByPageFunction,{COMPONENT},{samplecomponent1},{SAMPLE.PAGE01})
	//
	// $Result := TextsByPageFunction( "COMPONENT", "samplecomponent1",
	// "SAMPLE.PAGE01" )
	@Override
	public void run(Stack inStack) throws ParseException, FormException {
		checkStack(inStack);

		// Popped in reverse order: page name first, entity type last.
		Object pageNameValue = inStack.pop();
		Object componentNameValue = inStack.pop();
		Object entityTypeValue = inStack.pop();
		String entityType;
		String componentName;
		String pageName;

		// All three arguments must be Strings; any other type stops the function before anything
		// is loaded.
		if (!(entityTypeValue instanceof String)
				|| !(componentNameValue instanceof String)
				|| !(pageNameValue instanceof String)) {
			throw new ParseException("Error: Invalid parameters");
		}

		entityType = (String) entityTypeValue;
		componentName = (String) componentNameValue;
		pageName = (String) pageNameValue;

		Entity entity = makeEntityObject(entityType, componentName);

		StandaloneUFSComponent component = loadComponent(entity);

		ArrayList<String> pageTexts = getPageTexts(component, pageName);

		String pageTextsStr = makeCommaSeparatedQuotedList(pageTexts);

		inStack.push(pageTextsStr);
	}

	private StandaloneUFSComponent loadComponent(Entity entity)
			throws ParseException, FormException {
		// The factory result is cast to StandaloneUFSComponent; a missing entity returns null and
		// becomes a ParseException naming the entity.
		StandaloneUFSComponent component = (StandaloneUFSComponent) getFactory().getEntity(entity);
		if (component == null) {
			throw new ParseException("Form or component " + entity.getIdentity()
					+ " not found");
		}
		return component;
	}

	private UFSElementFactory getFactory() throws ParseException {
		// The element factory comes from the shared servlet context proxy singleton.
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		return proxy.getElementFactory();
	}

	/**
	 * Produces e.g. 'T1','T2' for the list [T1, T2], and an empty string for an empty list; ids
	 * are not escaped.
	 */
	private String makeCommaSeparatedQuotedList(ArrayList<String> pageTexts) {
		if (pageTexts.size() == 0) {
			return "";
		}
		boolean first = true;
		StringBuffer sb = new StringBuffer();

		for (String t : pageTexts) {
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}

			sb.append("'");
			sb.append(t);
			sb.append("'");
		}
		return sb.toString();
	}

	/**
	 * Texts are gathered in page order: title and subtitle (references 1 and 2), then the controls
	 * in deep-iteration order, then references 3 to 5 for the next button, previous button and
	 * status texts. Duplicate ids are kept.
	 */
	private ArrayList<String> getPageTexts(StandaloneUFSComponent component,
			String pageName) throws ParseException {
		ArrayList<String> texts = new ArrayList<String>();
		TextReference tr;
		Page page = null;

		try {
			// A lookup failure is rethrown as a ParseException that carries only the original
			// message.
			page = component.getPageByName(pageName.toUpperCase()); // ufs forms
																	// have
																	// uppercase
																	// page
																	// names
		} catch (Exception e) {
			throw new ParseException(e.getMessage());
		}

		// page title and subtitle
		tr = page.getTextReference(1);
		addTextIdToList(texts, tr);
		tr = page.getTextReference(2);
		addTextIdToList(texts, tr);

		// get all display fields that have been added to the page, each field
		// only once
		ArrayList addedFieldLabels = new ArrayList();
		// Fields are tracked with contains, which uses equals, so a field bound to several
		// controls adds its label and info texts only once.
		ArrayList addedFieldInfos = new ArrayList();
		Control rootControl = page.getRootControl();
		if (rootControl != null) {
			Iterator<Control> controls = rootControl.getDeepIterator();
			while (controls.hasNext()) {
				Control control = controls.next();
				if (control instanceof BaseFieldControl) {
					FormField field = control.getFieldOrTable();
					boolean addFieldLabelTexts = false;
					boolean addFieldInfoTexts = false;
					if (!addedFieldLabels.contains(field)) {
						addedFieldLabels.add(field);
						addFieldLabelTexts = true;
					}
					if (!addedFieldInfos.contains(field)) {
						addedFieldInfos.add(field);
						addFieldInfoTexts = true;
					}
					// Only display fields add their label (reference 1) and info (reference 2)
					// texts.
					if (field.isDisplayField()) {
						if (addFieldLabelTexts) {
							tr = field
									.getTextReference(1);
							addTextIdToList(texts, tr);
						}
						if (addFieldInfoTexts) {
							tr = field
									.getTextReference(2);
							addTextIdToList(texts, tr);
						}
					}
				}
				
				//Skip checking for HTMLControl texts
				if(!(control instanceof HTMLControl)){
					// Runs for every non-HTML control, field controls included, so a field control
					// can add both field texts and its own property texts.
					List<TextReference> list = buildUsedTextIdList(control);

					for (TextReference controlTr : list) {
						addTextIdToList(texts, controlTr);
					}
				}
			}

		}

		// next button, previous button and status texts
		tr = page.getTextReference(3);
		addTextIdToList(texts, tr);
		tr = page.getTextReference(4);
		addTextIdToList(texts, tr);
		tr = page.getTextReference(5);
		addTextIdToList(texts, tr);
		return texts;
	}

	/**
	 * Gathers references from two sources: properties whose settings declare a TEXTREF type, and
	 * values inside the control's formulas found by Introspection.
	 */
	private List<TextReference> buildUsedTextIdList(Control control) {
		final List<TextReference> list = new ArrayList<TextReference>();
		for (Enum property : control.getAllProperties()) {
			ControlSettings settings = control.getControlSettings(property);
			if (settings != null
					&& settings.type().equals(
							ControlSettings.Types.TEXTREF)) {
				TextReference propertyValue = control
						.getPropertyAsTextReference(property);
				if (propertyValue != null)
					list.add(propertyValue);
			}
		}

		// scan the syntax trees of all formulae
		Introspection.visit(control, new EBValueVisitor() {
			public boolean visit(EBValue value) {
				// Only formula values typed as Txt are read, and only those that resolve to a
				// TextReference are kept.
				if (value.getMetadata().getValueType() == Txt.class) {
					Txt txt = (Txt) value.getRuntimeValueForAllUsers();
					if (txt instanceof TextReference)
						list.add((TextReference) txt);
				}
				// Returning true lets the visit go on through every remaining value.
				return true; // continue to the next dynamic value ...
			}
		});

		return list;
	}

	/**
	 * Null references and references outside the "Local" namespace are skipped.
	 */
	private void addTextIdToList(ArrayList<String> texts, TextReference tr) {
		if (tr == null)
			return;
		if ("Local".equals(tr.getNamespace())) {
			String id = tr.getTextId();
			texts.add(id);
		}
	}

	/**
	 * The type is matched without regard to case and the id is upper-cased, e.g. ("component",
	 * "samplecomponent1") gives a component entity for SAMPLECOMPONENT1; other types throw.
	 */
	private Entity makeEntityObject(String entityType, String entityId)
			throws ParseException {
		if (COMPONENT.equals(entityType.toUpperCase()))
			return StandaloneUFSComponent.makeComponentEntity(entityId
					.toUpperCase());
		if (FORM.equals(entityType.toUpperCase()))
			return StandaloneUFSComponent.makeFormEntity(entityId.toUpperCase());
		throw new ParseException("Entity type " + entityType
				+ " not supported");
	}
}
