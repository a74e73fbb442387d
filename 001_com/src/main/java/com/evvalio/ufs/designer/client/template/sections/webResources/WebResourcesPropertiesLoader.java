/*
 * Fills the properties panel for a template's web resources with three rows in one group: style
 * sheets, client scripts and Html++. Each row opens a modal dialog when clicked. When the dialog
 * returns OK with a new value, the loader wraps the change in a SetPropertyEdit and hands it to
 * the editor's performEdit. Style sheet and client script edits change the template taken from the
 * editor, while Html++ edits change the form defaults inside the WebResources object being shown.
 * setControlState enables the Html++ row only when the editor is not read-only.
 */
package com.evvalio.ufs.designer.client.template.sections.webResources;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.HtmlPlusPlusDialog;
import com.evvalio.ufs.designer.client.clientscripts.ClientScriptsDialog;
import com.evvalio.ufs.designer.client.pageDesign.properties.PropertiesLoader;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDialog;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionLevel;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ClientScriptResolved;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;

import java.util.ArrayList;

public class WebResourcesPropertiesLoader extends PropertiesLoader
{
	/**
	 * Kept so that setControlState can enable or disable this row after loading.
	 */
	private EditPropertyTableRow htmlPlusPlus;

	public WebResources getWebResource()
	{
		// The object being shown must be a WebResources, or this cast throws.
		return(WebResources)object;
	}

	private PresentationTemplate getPresentationTemplate()
	{
		// Assumes that the panel's editor is a PresentationTemplateEditor.
		return ((PresentationTemplateEditor)propertiesView().getEditor()).getPresentationTemplate();
	}

	/**
	 * Casts to SetHtmlPlusPlusPropertyEdit, the only edit class this loader passes to addEditRow,
	 * and binds the edit to the current WebResources.
	 */
	protected void initialiseEdit(SetPropertyEdit edit, Object newValue)
	{
		((SetHtmlPlusPlusPropertyEdit)edit).set(
			propertiesView,
			propertiesView().getEditor(),
			getWebResource(),
			newValue);
	}

	public void loadProperties()
	{
		propertiesView.setTitleText("Web Resources");
		addWebResources();
	}
	private void addWebResources()
	{
		String group = "Web Resources";

		addGroup("Web Resources");
		addStyleSheets(group);
		addClientScripts(group);
		addHtmlPlusPlus(group);
	}
	private void addHtmlPlusPlus(String group)
	{
		// An editable popup string row whose edits use SetHtmlPlusPlusPropertyEdit keyed by the
		// htmlPlusPlus property; a click also opens the Html++ dialog.
		htmlPlusPlus =
			addEditRow(
				group,
				"Html++",
				EDITABLE_POPUP,
				STRING,
				null,
				SetHtmlPlusPlusPropertyEdit.class,
				getWebResource().getHtmlPlusPlusEnum());

		htmlPlusPlus.setClickListener(
			new PropertyTableRowClickListener()
		{
			public void clicked(PropertyTableRow row)
			{
				getHtmlPlusPlus();
			}
		});
	}
	private void addStyleSheets(String group)
	{
		PropertyTableRow styleSheets =
			new PropertyTableRow(
				propertiesView,
				"Style Sheets",
				null,
				POPUP,
				OBJECT)
		{
			// The text is recomputed from the template on each read, so it reflects the latest
			// style sheets.
			public Object getValue()
			{
				return getStyleSheetsDescription();
			}
		};
		addPropertyRow(group, styleSheets);

		styleSheets.setClickListener(
			new PropertyTableRowClickListener()
		{
			public void clicked(PropertyTableRow row)
			{
				editStyleSheets();
			}
		});
	}
	private String getStyleSheetsDescription()
	{
		ArrayList<PresentationTemplateStyleSheet> scripts = getPresentationTemplate().getStyleSheets();
		if(scripts.size() == 0)
		{
			return"<none>";
		}
		boolean first = true;
		StringBuilder b = new StringBuilder();
		for(PresentationTemplateStyleSheet script : scripts)
		{
			if(first == false)
			{
				b.append(", ");
			}
			b.append(script.getStyleSheetId());
			first = false;
		}
		return b.toString();
	}
	private void editStyleSheets()
	{
		// The dialog opens as read-only when the editor is read-only.
		boolean editable = !propertiesView().getEditor().isReadOnly();
		PresentationTemplate template = getPresentationTemplate();
		EditPropertiesView propertiesView =  propertiesView();

		ArrayList<PresentationTemplateStyleSheet> ptss = getPresentationTemplate().getStyleSheets();
		ArrayList<StyleSheetSelectionDisplayable> sheets =
			StyleSheetSelectionDisplayable.combineStyleSheets(
				ptss, null, null);
		StyleSheetSelectionDialog dialog =
			new StyleSheetSelectionDialog(
				sheets,
				null,
				StyleSheetSelectionLevel.TEMPLATE,
				editable);
		String action = dialog.showModal();
		// Nothing is written unless the dialog returns OK, in any letter case, and reports a
		// change.
		if(StringUtil.isStringNullOrEmpty(action) == false)
		{
			if(action.equalsIgnoreCase("OK"))
			{
				if(dialog.isChanged() == true)
				{
					ArrayList<PresentationTemplateStyleSheet> res =
						StyleSheetSelectionDisplayable.createPresentationStyleSheets(
							dialog.getStyleSheets());
					// Anonymous edit whose getValue and setValue reach the template's style sheet
					// list directly.
					SetPropertyEdit edit =
						new SetPropertyEdit(){
						protected Object getValue()
						{
							return template.getStyleSheets();
						}
						protected void setValue(Object value)
						{
							template.setStyleSheets((ArrayList)value);
						}
						public String toString()
						{
							return"Property Style Sheets Changed";
						}
					};
					edit.set(
						propertiesView,
						propertiesView.getEditor(),
						res,
						501,
						template);
					propertiesView.getEditor().performEdit(edit);
				}
			}
		}
	}
	private void addClientScripts(String group)
	{
		PropertyTableRow clientScripts =
			new PropertyTableRow(propertiesView,
				"Client Scripts",
				null,
				POPUP,
				OBJECT)
		{
			// As with the style sheet row, this text is rebuilt on every read.
			public Object getValue()
			{
				return getClientScriptsDescription();
			}
		};
		addPropertyRow(group, clientScripts);

		clientScripts.setClickListener(
			new PropertyTableRowClickListener()
		{
			public void clicked(PropertyTableRow row)
			{
				editClientScripts();
			}
		});
	}
	private String getClientScriptsDescription()
	{
		ArrayList<ClientScript> scripts = getPresentationTemplate().getClientScripts();
		if(scripts.size() == 0)
		{
			return"<none>";
		}
		boolean first = true;
		StringBuilder b = new StringBuilder();
		for(ClientScript script : scripts)
		{
			if(first == false)
			{
				b.append(", ");
			}
			// Client scripts are listed by their short description rather than by an id.
			b.append(script.getShortDescription());
			first = false;
		}
		return b.toString();
	}
	private void editClientScripts()
	{
		boolean editable = !propertiesView().getEditor().isReadOnly();
		PresentationTemplate template = getPresentationTemplate();
		EditPropertiesView propertiesView = propertiesView();

		// The template's scripts are the only list passed in.
		ArrayList<ClientScriptResolved> res = ClientScriptResolved.combineClientScripts(
			false,
			null,
			null,
			getPresentationTemplate().getClientScripts());
		ClientScriptsDialog dialog = new ClientScriptsDialog(
			editable,
			res,
			"Template",
			false);
		if(dialog.showModal() == "OK")
		{
			// Converts the dialog's resolved entries back into plain ClientScript objects for the
			// template.
			ArrayList<ClientScript> sheets = ClientScriptResolved.extractClientScripts(dialog.getClientScripts());
			SetPropertyEdit edit = new SetPropertyEdit()
			{
				protected Object getValue()
				{
					return template.getClientScripts();
				}
				protected void setValue(Object value)
				{
					template.setClientScripts((ArrayList)value);
				}
				public String toString()
				{
					return"Client Scripts Changed";
				}
			};
			edit.set(
				propertiesView,
				propertiesView.getEditor(),
				sheets,
				20,
				template);
			propertiesView.getEditor().performEdit(edit);
		}
	}

	private void getHtmlPlusPlus()
	{
		// Assumes that the stored Html++ value is a String.
		String currentHtmlPlusPlus = (String)getWebResource().getHtmlPlusPlus().getValue();
		HtmlPlusPlusDialog dialog =
			new HtmlPlusPlusDialog(currentHtmlPlusPlus);
		String result = dialog.showModal();
		if(StringUtil.areStringsEqual(result, "OK") == true)
		{
			String newHtmlPlusPlus = dialog.getHTMLPlusPlus();
			// Skips the edit when the text is unchanged, so pressing OK without a change adds
			// nothing to the editor.
			if(StringUtil.areStringsEqual(currentHtmlPlusPlus, newHtmlPlusPlus) == false)
			{
				SetHtmlPlusPlusPropertyEdit edit = new SetHtmlPlusPlusPropertyEdit();
				// Selects which defaults property the edit reads and writes.
				edit.setProperty(getWebResource().getHtmlPlusPlusEnum());
				edit.set(
					propertiesView,
					propertiesView.getEditor(),
					getWebResource(),
					newHtmlPlusPlus);
				propertiesView.getEditor().performEdit(edit);
			}
		}
	}
	public void setControlState()
	{
		boolean enabled = !propertiesView().getEditor().isReadOnly();
		// Only the Html++ row is toggled here.
		htmlPlusPlus.setEnabled(enabled);
	}
}
