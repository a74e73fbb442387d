/*
 * Fills the property table for a page under design: a General group with name and next-page rows,
 * an Events group with one row for each event type the page's event supporter reports, and a Web
 * Resources group with popup rows for style sheets, client scripts and Html++. A dummy page gets
 * no rows at all. Popup rows open modal dialogs; on OK the new value is wrapped in a
 * SetPagePropertyEdit subclass and handed to the component editor's performEdit. The next-page
 * combo offers the component's chained pages, filtered by rules that depend on whether the page is
 * linked to another component. setControlState uses the row fields created by loadProperties, so
 * it needs loadProperties to have run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.HtmlPlusPlusDialog;
import com.evvalio.ufs.designer.client.clientscripts.ClientScriptsDialog;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPagePropertyEdit;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDialog;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionLevel;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ClientScriptResolved;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StyleSheet;

import java.util.ArrayList;
import java.util.Collection;

public class PagePropertiesLoader extends PropertiesLoader {

	/**
	 * Choices for the Next page combo: index 0 is a "None" pair with a null page, and the rest
	 * follow the order returned by filterPageNames.
	 */
	private IdValuePair[] nextPageNames;
	/**
	 * These rows are kept only so setControlState can enable or disable them; they stay null for a
	 * dummy page.
	 */
	private EditPropertyTableRow pageName;
	private EditPropertyTableRow nextPage;
	private PropertyTableRow htmlPlusPlus;

	public void loadProperties() {
		Page page = getPage();
		// Returning here leaves the table empty and the row fields unset; setControlState checks
		// the same flag before touching them.
		if (isDummyPage()) {
			return;
		}
		propertiesView.setTitleText("Page", page.getPageName());
		// This has to run before the Next page row is added, because that row takes nextPageNames
		// as its choices.
		buildAvailablePageNames();

		addGroup("General");

		pageName = addEditRow("General", "Page name", TEXT, UPPERCASE_STRING, //
				null, SetPagePropertyEdit.SetPageNameEdit.class, //
				false, false, false);

		nextPage = addEditRow("General", "Next page", COMBO, OBJECT, //
				nextPageNames, SetPagePropertyEdit.SetNextPageEdit.class, //
				false, false, false);

		if (isLinkedToComponent(page)) {
			addComponentHyperlinkRow("General", page);
		}

		addGroup("Events");
		EventSupporter eventSupporter = page.getEventSupporter();
		char[] events = eventSupporter.getSupportedEventTypes();
		// One row per supported event character, each added to the Events group as it is built.
		EventGridProperty[] supportedEvents = new EventGridProperty[events.length];
		for (int i = 0; i < events.length; i++) {
			char eventChar = events[i];
			String eventName = eventSupporter.getTextForEvent(eventChar, false);
			supportedEvents[i] = new EventGridProperty(componentPropertiesView(), eventSupporter, //
					page.isLinkedComponent(), eventName, STRING, null, eventChar, 101, page);
			getTableModel().addRow("Events", supportedEvents[i]);
		}

		addWebResources();
	}

	private static final String WEB_RESOURCES = "Web Resources";

	private void addWebResources() {
		addGroup(WEB_RESOURCES);

		// getValue is overridden so the text is recomputed from the page every time the row is
		// read, rather than fixed when the row is created.
		PropertyTableRow styleSheets = new PropertyTableRow(propertiesView, "Style Sheets", //
				null, POPUP, OBJECT) {
			public Object getValue() {
				return getStyleSheetDescription();
			}
		};
		addPropertyRow(WEB_RESOURCES, styleSheets);

		styleSheets.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editStyleSheetOptions();
			}
		});

		PropertyTableRow clientScripts = new PropertyTableRow(propertiesView, "Client Scripts", //
				null, POPUP, OBJECT) {
			public Object getValue() {
				return getClientScriptsDescription();
			}
		};
		addPropertyRow(WEB_RESOURCES, clientScripts);

		clientScripts.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editClientScripts();
			}
		});

		// Unlike the two rows above, this row holds the Html++ text as it was when the row was
		// built.
		htmlPlusPlus = new PropertyTableRow(componentPropertiesView(), "Html++", //
				getPage().getHtmlPlusPlus(), POPUP, STRING);
		addPropertyRow(WEB_RESOURCES, htmlPlusPlus);

		htmlPlusPlus.setClickListener(new PropertyTableRowClickListener() {
			public void clicked(PropertyTableRow row) {
				editHtmlPlusPlus();
			}
		});

	}

	protected void editStyleSheetOptions() {
		ArrayList<StyleSheetSelectionDisplayable> displaySheets = getPage().getDisplayableStyleSheets();
		ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets = getPage().getHigherLevelStyleSheets();
		// When the editor is read-only or the page is linked, the dialog is still shown but cannot
		// change anything.
		boolean editable = !propertiesView.getEditor().isReadOnly() && !getPage().isLinkedComponent();
		StyleSheetSelectionDialog dialog = new StyleSheetSelectionDialog(displaySheets, higherLevelSheets, //
				StyleSheetSelectionLevel.PAGE, editable);

		String action = dialog.showModal();
		// A null or empty result counts as cancel; "OK" is matched without regard to case.
		if (!StringUtil.isStringNullOrEmpty(action) && action.equalsIgnoreCase("OK")) {
			// If the dialog reports no change, no edit is performed.
			if (dialog.isChanged()) {
				// The page-level selections from the dialog are merged with the higher-level
				// sheets into the StyleSheet list stored by the edit.
				ArrayList<StyleSheet> sheets = StyleSheetSelectionDisplayable.createStyleSheets(StyleSheetSelectionLevel.PAGE, //
						dialog.getStyleSheets(), higherLevelSheets);
				SetPagePropertyEdit.SetPageStyleSheetsEdit edit = new SetPagePropertyEdit.SetPageStyleSheetsEdit(sheets,
						getPage(), componentPropertiesView());
				componentPropertiesView().getComponentEditor().performEdit(edit);
			}
		}
	}

	protected void editHtmlPlusPlus() {
		HtmlPlusPlusDialog dialog = new HtmlPlusPlusDialog(getPage().getHtmlPlusPlus());
		String result = dialog.showModal();
		if (StringUtil.areStringsEqual(result, "OK")) {
			String newHtmlPlusPlus = dialog.getHTMLPlusPlus();
			// An edit is created only when the new text differs from the page's current Html++.
			if (!StringUtil.areStringsEqual(getPage().getHtmlPlusPlus(), newHtmlPlusPlus)) {
				SetPagePropertyEdit.SetHtmlPlusPlusEdit edit = new SetPagePropertyEdit.SetHtmlPlusPlusEdit();
				edit.set(propertiesView, componentPropertiesView().getComponentModel(), getPage(), //
						newHtmlPlusPlus);
				componentPropertiesView().getComponentEditor().performEdit(edit);
			}
		}
	}

	private Object getStyleSheetDescription() {
		StringBuilder writer = new StringBuilder();
		ArrayList<StyleSheetSelectionDisplayable> sheets = getPage().getDisplayableStyleSheets();
		if (sheets.size() == 0) {
			return "<none>";
		} else {
			boolean first = true;
			for (StyleSheetSelectionDisplayable sheet : sheets) {
				if (sheet.isSelected()) {
					if (!first) {
						writer.append(", ");
					}
					writer.append(sheet.getSheetId());
					first = false;
				}
			}
		}
		return writer.toString();
	}

	private String getClientScriptsDescription() {
		ArrayList<ClientScriptResolved> scripts = getPage().getResolvedClientScripts(false);
		if (scripts.size() == 0) {
			return "<none>";
		} else {
			boolean first = true;
			StringBuilder b = new StringBuilder();
			for (ClientScriptResolved script : scripts) {
				if (!first) {
					b.append(", ");
				}
				b.append(script.getScript().getShortDescription());
				first = false;
			}
			return b.toString();
		}
	}

	private void editClientScripts() {
		// Here the read-only test comes from the ComponentEditor's isReadOnlyComponent, not from
		// isReadOnly as in editStyleSheetOptions.
		boolean editable = !getPage().isLinkedComponent() && !((ComponentEditor) propertiesView().getEditor()).isReadOnlyComponent();
		ClientScriptsDialog dialog = new ClientScriptsDialog(editable, //
				getPage().getResolvedClientScripts(true), "Page", true);
		String action = dialog.showModal();
		// Writing the comparison as "OK".equalsIgnoreCase also covers a null action; on OK the
		// edit is performed without first checking for a change.
		if ("OK".equalsIgnoreCase(action)) {
			ArrayList<ClientScript> sheets = ClientScriptResolved.extractClientScripts(dialog.getClientScripts());
			SetPagePropertyEdit.SetPageClientScriptsEdit edit = new SetPagePropertyEdit.SetPageClientScriptsEdit(sheets,
					getPage(), componentPropertiesView());
			componentPropertiesView().getComponentEditor().performEdit(edit);
		}
	}

	public void setControlState() {
		if (!isDummyPage()) {
			boolean isReadonly = componentPropertiesView().getComponentModel().getComponentEditor().isReadOnlyComponent();
			boolean isLink = getPage().isLinkedComponent();
			pageName.setEnabled(!isReadonly && !isLink);
			// A linked page keeps an editable next page only when it is the last page of its
			// component; for example, linked page P1 whose next page P2 sits in the same holder is
			// locked, while P2, whose next page is null, stays editable.
			nextPage.setEnabled(!isReadonly && (!isLink || isLastPageOfMultiPageComponent(getPage())));
			htmlPlusPlus.setEnabled(!isReadonly);
		}
	}

	private boolean isDummyPage() {
		return ((Page) object).isDummy();
	}

	private Page getPage() {
		return (Page) object;
	}

	private void buildAvailablePageNames() {
		Page[] pages = filterPageNames();
		// One extra slot holds the leading "None" entry.
		nextPageNames = new IdValuePairImpl[pages.length + 1];
		nextPageNames[0] = new IdValuePairImpl<Page, String>(null, "None");
		for (int i = 0; i < pages.length; i++) {
			nextPageNames[i + 1] = new IdValuePairImpl<Page, String>(pages[i], pages[i].getPageName());
		}
	}

	private Page[] filterPageNames() {
		Page page = getPage();
		ArrayList<Page> names = new ArrayList<Page>();

		Collection<Page> pages = componentPropertiesView().getComponentModel().getComponent().getChainedPages();
		for (Page p : pages) {
			// Pages are matched by name, not by identity, to exclude the page itself.
			boolean samePage = StringUtil.areStringsEqual(p.getPageName(), page.getPageName());
			// Unlinked page: drop itself and pages not allowed as next. Linked last page: also
			// drop pages from its own component holder. Linked non-last page: drop only itself,
			// without checking isAllowedAsNextPage.
			if (page.isLinkedComponent()) {
				boolean sameComponent = page.getContainingComponentHolderId() == p.getContainingComponentHolderId();
				if (isLastPageOfMultiPageComponent(page)) {
					if (sameComponent || samePage || !p.isAllowedAsNextPage()) {
						continue;
					}
				} else if (samePage) {
					continue;
				}
			} else if (samePage || !p.isAllowedAsNextPage()) {
				continue;
			}

			names.add(p);
		}

		return names.toArray(new Page[names.size()]);
	}

	/**
	 * True only for a linked page whose next page is null, is not linked, or lies in a different
	 * component holder; an unlinked page always gives false.
	 */
	private boolean isLastPageOfMultiPageComponent(Page page) {
		if (page.isLinkedComponent()) {
			// linked component with following page from a "different" component
			Page nextPage = page.getNextPage();
			return nextPage == null || !nextPage.isLinkedComponent() || //
					page.getContainingComponentHolderId() != nextPage.getContainingComponentHolderId();
		} else {
			return false;
		}
	}

	/**
	 * The cast means every edit passed here has to be a SetPagePropertyEdit; it is filled with the
	 * view, the component model, this page and the new value.
	 */
	protected void initialiseEdit(SetPropertyEdit edit, Object newValue) {
		((SetPagePropertyEdit) edit).set(propertiesView, componentPropertiesView().getComponentModel(), //
				getPage(), newValue);
	}

}
