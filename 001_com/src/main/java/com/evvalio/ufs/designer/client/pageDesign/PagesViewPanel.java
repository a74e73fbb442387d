package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.InsertComponentDialog;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeleteLinkedComponentEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeletePageEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.SetEventEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.SwitchPageEdit;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddPageEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ConvertLinkToEmbeddedControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.PastePagesEdit;
import com.evvalio.ufs.designer.client.pageDesign.copyPaste.PasteOptionsDialog;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.PagesFragmentTransferData;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class PagesViewPanel extends JPanel implements Observer {

	private ComponentModel model;
	private PagesView view;

	public PagesViewPanel(ComponentModel model) {
		super(new BorderLayout());
		this.model = model;
		initialise();
	}

	private void initialise() {

		view = new PagesView(model, this);
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mouseEvent(e);
			}
			public void mousePressed(MouseEvent e) {
				mouseEvent(e);
			}
			public void mouseReleased(MouseEvent e) {
				mouseEvent(e);
			}
		});

		JPanel toolBar = createToolBarPanel();
		JPanel pagesView = createViewPanel();

		add(toolBar, BorderLayout.NORTH);
		add(pagesView, BorderLayout.CENTER);

		registerKeyActions();
	}

	private void mouseEvent(MouseEvent e) {

		// The popup trigger is checked on pressed, released and clicked because platforms differ
		// on which mouse event reports it.
		if (e.isPopupTrigger()) {
			int idx = view.locationToIndex(e.getPoint());

			// ensure the row under the mouse is selected if it is not already
			// selected
			if (!view.isSelectedIndex(idx)) {
				view.setSelectedIndex(idx);
			}
			popup(e);
		}
	}

	/**
	 * Creates the toolbar panel.
	 * 
	 * @return The toolbar panel
	 */
	private JPanel createToolBarPanel() {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		toolBar.setBorder(null);

		toolBar.add(addPage);
		toolBar.add(deletePage);
		toolBar.add(insertMultiPageComponent);

		// encapsulate the toolbar within another panel so it can be right aligned.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolBar, BorderLayout.EAST);

		// Start disabled; setActionsEnabled sets the real state once a selection exists.
		deletePage.setEnabled(false);
		insertMultiPageComponent.setEnabled(false);

		return panel;
	}

	/**
	 * Creates the visual panel containing a simple scrollable list in which the existing pages are shown.
	 * 
	 * @return The pages view panel
	 */
	private JPanel createViewPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		JScrollPane scroll = JListUtil.putInAScrollPane(view, 1,
				new PagesView.PageHolder("MMMMMM", 0, 0));

		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Creates a new page to the component and the ui.
	 */
	private void addPage() {

		// Get the page on the view panel that is relative to the new page insertion
		Page insertPoint = view.getFirstSelectedPage();
		// With no selection the new page goes relative to the last page; in a component with no
		// pages insertPoint stays null.
		if (insertPoint == null) {
			ArrayList<Page> allPages = view.getAllPages();
			if (!allPages.isEmpty()) {
				insertPoint = allPages.get(allPages.size() - 1);
			}
		}

		Edit edit = new AddPageEdit(model, model.getComponent(), insertPoint, view);
		model.getComponentEditor().performEdit(edit);
	}

	/**
	 * Deletes the selected page from the component and the ui.
	 */
	private void deletePages() {

		// Nothing reaches the model until performEdit at the end, so every early return below
		// (cancelled confirmation, several linked components) discards the partly built compound
		// edit and leaves the component unchanged.
		if (confirmDeleteComponent()) {

			Page[] pages = view.getSelectedPages();
			EbaseCompoundEdit edit = new EbaseCompoundEdit();

			// Deleting the page causes the selected page to change. We'd like to reselect
			// some other page if possible. To do this we first work out an approprite page
			// to select once the selected pages are deleted. The page id of the selected
			// page to be the first and deleted page is stored to evaluate if we've switched
			// the currently selected page.
			int nonComponentPages = 0;
			int firstDeletePageId = pages[0].getPageId();
			int newSelectPageId = view.findSelectablePageIdOnDelete(pages);
			// The switch edit goes into the compound edit first, and its target is computed while
			// every selected page still exists, so a surviving page is chosen before any deletion
			// runs.
			SwitchPageEdit switchPageEdit = new SwitchPageEdit(model, newSelectPageId, firstDeletePageId);
			edit.addEdit(switchPageEdit);

			ComponentHolder holder = null;
			// are we deleting a linked component ?
			if (ComponentHelper.selectionIncludesLinkedComponents(pages)) {

				// Deleting pages from more than one linked component returns silently without
				// deleting anything.
				if (ComponentHelper.selectionIncludesMultipleLinkedComponents(pages)) {
					// We have multiple linked components selected.
					// Handling this in one edit is not supported.
					return;
				}

				holder = ComponentHelper.getComponentHolderFromSelection(pages);

				// Warn the user that the component is in use elsewhere
				if (!ComponentHolderHelper.confirmComponentDelete(holder, false)) {
					return;
				}

				// add an edit to delete the root component pages
				DeleteLinkedComponentEdit deleteComponentEdit = new DeleteLinkedComponentEdit(
						model.getComponentEditor(), holder, model.getComponent(), view, 38, 38);
				edit.addEdit(deleteComponentEdit);
			}

			for (int i = pages.length - 1; i >= 0; i--) {
				Page page = pages[i];

				if (!page.isLinkedComponent()) {
					nonComponentPages++;
					if (page.getLocalComponentHolders().size() > 0) {
						if (!DesignerHelper.displaySubstitutableConfirmationMessage(null, "Page $ contains linked components.\nThe fields/tables in these components may be\ndisplayed on other pages. Deleting this page will\nresult in such fields/tables also being deleted.\nContinue ?", page.getPageName())) {
							return;
						}

						Iterator<ComponentHolder> iter = page.getLocalComponentHolders().values().iterator();
						while (iter.hasNext()) {
							ComponentHolder partPageHolder = iter.next();
							edit.addEdit(new DeleteLinkedComponentEdit(model.getComponentEditor(), partPageHolder,
									page, view));
						}
					}

					edit.addEdit(new DeletePageEdit(model, page, this));
				}
			}

			// Edit description based on pages deleted.
			// If only a linked component is deleted we get a multi-page message as its
			// number of pages may be greater than that seen by the user.
			if (holder != null && nonComponentPages == 0) {
				edit.setDescription("Delete multi-page component");
			} else if (pages.length == 1) {
				edit.setDescription("Delete page " + pages[0].getPageName());
			} else {
				edit.setDescription("Delete pages");
			}

			model.getComponentEditor().performEdit(edit);
		}
	}

	private void convertLinkToEmbedded() {

		Page[] pages = view.getSelectedPages();
		if (ComponentHelper.confirmChangeLinkToEmbedded()) {
			model.getComponentEditor().performEdit(new ConvertLinkToEmbeddedControlEdit(model, pages, view));
		}
	}

	/**
	 * Insert an existing linked one-or-more-pages component.
	 */
	private void insertMultiPageComponent() {
		new InsertComponentDialog(model.getComponentEditor(), view.getFirstSelectedPage(),
				"one-or-more-pages", view);

	}

	/**
	 * Ensure the component can be made into a simple mulit-page component. Single page components can always be
	 * inserted. If the component is at project level it may be substituted in other forms if so it may require more
	 * than 1 page.
	 * 
	 * @return true if deletion is confirmed and false otherwise
	 */
	private boolean confirmDeleteComponent() {

		StandaloneUFSComponent root = model.getComponent();

		// The && chain puts the server call last, so it runs only when the component is GLOBAL,
		// one-or-more-pages and every one of its pages is selected. Deleting all pages of such a
		// component is refused while other forms link to it.
		if (root.getProjectId().equals("GLOBAL")
				&& root.getComponentType().equals("one-or-more-pages")
				&& root.getPages().size() == view.getSelectedPages().length
				&& getRemoteComponentHolderCount() > 0) {
			DesignerHelper.displayInfoMessage(null, MessageFormat.format(
					"This {0} component is linked in by other forms.\nIt can not be changed into a {1} component while it is linked.",
					new Object[]{"one-or-more-pages", "part-page or fields-only"}));
			return false;
		}
		return true;
	}

	/**
	 * Returns the number of component holders in other forms that link to this component. This method is used to
	 * prevent the change of a multi-page component to a part-page or fields only.
	 * 
	 * @return The number of other linked components.
	 */
	public int getRemoteComponentHolderCount() {
		Entity entity = model.getComponentEditor().getFunctionFrame().getEntityObject();
		return ServerCall.getRemoteComponentHolderCount(entity.getIdentity());
	}

	// ----------------------------------------------------------------------------

	/**
	 * The action to create a new page.
	 */
	private Action addPage = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/Add24.gif";
		}

		@Override
		protected String getItemText() {
			return "New page";
		}

		@Override
		protected String getTooltip() {
			return "New page";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			addPage();
		}
	};

	/**
	 * The action to delete a page.
	 */
	private Action deletePage = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		}

		@Override
		protected String getImageFile() {
			return "images/remove.gif";
		}

		@Override
		protected String getItemText() {
			return "Delete page(s)";
		}

		@Override
		protected String getTooltip() {
			return "Delete page(s)";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			deletePages();
		}
	};

	/**
	 * The action to insert a multi-page component.
	 */
	private Action insertMultiPageComponent = new BaseAction() {

		@Override
		protected String getImageFile() {
			return "images/componenticon.gif";
		}

		@Override
		protected String getItemText() {
			return "Insert one-or-more-pages component";
		}

		@Override
		protected String getTooltip() {
			return "Insert one-or-more-pages component";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			insertMultiPageComponent();
		}
	};

	/**
	 * The action to convert links to embedded controls.
	 */
	private Action convertLinkToEmbedded = new BaseAction() {

		@Override
		protected String getImageFile() {
			return "images/linktoembed.gif";
		}

		@Override
		protected String getItemText() {
			return "Convert link to embedded";
		}

		@Override
		protected String getTooltip() {
			return "Convert link to embedded";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			convertLinkToEmbedded();
		}
	};

	/**
	 * The action to copy the selected pages to the clipboard.
	 */
	private Action copyPages = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/copy16.gif";
		}

		@Override
		protected String getItemText() {
			return "Copy";
		}

		@Override
		protected String getTooltip() {
			return "Copy";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			copyPages();
		}

		@Override
		public boolean isEnabled() {
			Page[] selectedPages = view.getSelectedPages();
			boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
			boolean somethingSelected = selectedPages.length > 0;
			return !readOnly && somethingSelected;
		}
	};

	/**
	 * The action to cut the selected pages to the clipboard.
	 */
	private Action cutPages = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/cuticon.gif";
		}

		@Override
		protected String getItemText() {
			return "Cut";
		}

		@Override
		protected String getTooltip() {
			return "Cut";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cutPages();
		}

		@Override
		public boolean isEnabled() {

			Page[] selectedPages = view.getSelectedPages();
			boolean componentPagesOK = allComponentPagesSelected(selectedPages);
			boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
			boolean somethingSelected = selectedPages.length > 0;
			return !readOnly && somethingSelected && componentPagesOK;
		}
	};

	/**
	 * The action to paste multi-paged fragments into this component.
	 */
	private Action pastePages = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/paste16.gif";
		}

		@Override
		protected String getItemText() {
			return "Paste";
		}

		@Override
		protected String getTooltip() {
			return "Paste";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			pastePages();
		}

		// Reads the system clipboard on every query, so the paste item follows clipboard changes
		// made outside this panel.
		@Override
		public boolean isEnabled() {

			boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
			boolean multiPageEnabled = insertMultiPageComponentEnabled();
			boolean existsFragment = getFragmentFromClipboard() != null;
			boolean zeroOrOnePagesSelected = view.getSelectedPages().length <= 1;

			return !readOnly && existsFragment && zeroOrOnePagesSelected && multiPageEnabled;
		}
	};
	/**
	 * The events action.
	 */
	private Action events = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/actions.gif";
		}

		@Override
		protected String getItemText() {
			return "Events";
		}

		@Override
		protected String getTooltip() {
			return "Events";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setEvents();

		}
	};
	/**
	 * The help action.
	 */
	private Action help = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showHelpPage();
		}
	};

	/**
	 * A component whose only page is a dummy does not allow more pages; an empty collection or any
	 * other single page returns true.
	 */
	private boolean allowsMultiplePages(Collection<Page> pages) {

		if (pages.size() == 1) {
			Page page = pages.iterator().next();
			if (page.isDummy()) {
				return false;
			}
		}
		return true;
	}

	protected boolean allComponentPagesSelected(Page[] selectedPages) {

		// -1 means no linked page has been seen yet. Returns true for an empty selection or one
		// with no linked pages; for a linked component with pages A and B, selecting only A
		// returns false.
		int holderId = -1;
		for (Page p : selectedPages) {
			if (p.isLinkedComponent()) {
				if (holderId != -1 && p.getContainingComponentHolderId() != holderId) {
					// We have selected multiple multi-paged components
					return false;
				}

				holderId = p.getContainingComponentHolderId();
				ArrayList<Page> componentPages = p.getContainingComponentHolder()
						.getComponentObjectsByClass(Page.class);
				for (Page cp : componentPages) {
					if (!ArrayUtil.contains(selectedPages, cp)) {
						// We have not selected all the pages in a component.
						return false;
					}
				}
			}
		}
		return true;
	}

	private boolean addEnabled() {

		Collection<Page> pages = model.getComponent().getPages().values();
		boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
		boolean allowsMultiplePages = allowsMultiplePages(pages);
		int numSelectedPages = view.getSelectedPages().length;

		return !readOnly && allowsMultiplePages && numSelectedPages <= 1 && !isInsideMultiPageComponent();
	}

	private boolean deleteEnabled() {

		Collection<Page> pages = model.getComponent().getPages().values();
		boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
		boolean zeroPages = pages.size() == 0;
		boolean allowsMultiplePages = allowsMultiplePages(pages);
		boolean pagesSelected = view.getSelectedPages().length > 0;

		return !readOnly && !zeroPages && allowsMultiplePages && pagesSelected;
	}

	private boolean insertMultiPageComponentEnabled() {

		Collection<Page> pages = model.getComponent().getPages().values();
		boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
		// Cant paste a component unless the component is a simple multi-page type (but the pages may be
		// components).
		boolean notPartPageComponent = allowsMultiplePages(pages);
		int numSelectedPages = view.getSelectedPages().length;

		return !readOnly && notPartPageComponent && numSelectedPages <= 1 && !isInsideMultiPageComponent();
	}

	private boolean convertLinkEnabled() {

		// This functionality assumes we can have multiple linked components
		// selected
		model.getComponent().getPages().values();
		boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
		boolean linkedComponentPages = isConvertedLinkEnabled();

		return !readOnly && linkedComponentPages;
	}

	private boolean eventsEnabled() {
		boolean readOnly = model.getEditor().isReadOnlyElement(model.getComponent());
		int numSelectedPages = view.getSelectedPages().length;
		return !readOnly && numSelectedPages == 1;
	}

	/**
	 * This method is as a guide to determine if all the selected pages are component pages in which case we display
	 * the convert to embedded action.
	 * 
	 * @return true if all the selected pages are linked components and false otherwise.
	 */
	public boolean isConvertedLinkEnabled() {
		Page[] pages = view.getSelectedPages();

		if (pages.length == 0) {
			return false;
		}

		for (Page page : pages) {
			if (!page.isLinkedComponent()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if 1 page is selected and the insertion point is inside a multi-page component defined at this
	 * level.
	 */
	private boolean isInsideMultiPageComponent() {

		// Only a single selection can be inside a component. A holder id of 0 is treated as not
		// inside one, and when the next page is missing or belongs to another holder the selection
		// is the last page of its component, so inserting after it is allowed.
		if (view.getSelectedPages().length != 1) {
			return false;
		}

		Page insertPage = view.getFirstSelectedPage();
		int insertPageHolderId = insertPage.getContainingComponentHolderId();

		if (insertPageHolderId == 0) {
			return false;
		}

		Page nextPage = insertPage.getNextPage();
		if (nextPage == null) {
			return false;
		}

		return insertPageHolderId == nextPage.getContainingComponentHolderId();
	}

	private void registerKeyActions() {

		// Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so the keys work wherever focus is inside
		// this panel. The key strokes must match each action's getAccelerator for menus to show
		// the right shortcut; insertMultiPageComponent has a key binding here but no accelerator.
		registerKeyboardAction(addPage, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(deletePage, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(insertMultiPageComponent,
				KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(help, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(copyPages, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(cutPages, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(pastePages, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(events, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}

	private void popup(MouseEvent e) {

		if (e.isPopupTrigger()) {

			JPopupMenu popup = new JPopupMenu();
			popup.add(addPage);
			popup.add(deletePage);
			popup.addSeparator();
			popup.add(cutPages);
			popup.add(copyPages);
			popup.add(pastePages);
			popup.addSeparator();
			popup.add(events);
			popup.addSeparator();
			popup.add(insertMultiPageComponent);

			// The convert item is only added when every selected page is a linked component page.
			if (isConvertedLinkEnabled()) {
				popup.addSeparator();
				popup.add(convertLinkToEmbedded);
			}

			popup.show(view, e.getX(), e.getY());
		}
	}

	/**
	 * Updates the action pane based on the component/page selections.
	 */
	public void setActionsEnabled() {

		// Deferred to the event thread so the enabled states are computed after the current event
		// has finished changing the selection. Copy, cut and paste are not set here; they override
		// isEnabled and are evaluated on each query.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				deletePage.setEnabled(deleteEnabled());
				insertMultiPageComponent.setEnabled(insertMultiPageComponentEnabled());
				addPage.setEnabled(addEnabled());
				convertLinkToEmbedded.setEnabled(convertLinkEnabled());
				events.setEnabled(eventsEnabled());
			}
		});
	}

	/**
	 * Selects the given page in the view.
	 * 
	 * @param pageId
	 *            The id of the page.
	 */
	public void selectPage(int pageId) {
		view.selectPage(pageId);
	}

	/**
	 * Returns the pages view.
	 * 
	 * @return The pages view.
	 */
	public PagesView getPagesView() {
		return view;
	}

	/**
	 * The change handler.
	 */
	public void update(Observable obs, Object arg) {

		// The listed change codes refresh the list and recompute the enabled actions; code 39 only
		// moves the selection to the hinted page, and a null hint is ignored. Other codes are
		// ignored.
		Change change = (Change) arg;
		switch (change.getChange()) {
			case Change.COMPONENT_LOADED :
			case Change.CONVERT_FIELD_TO_EMBEDDED :
			case Change.COMPONENT_FIRST_PAGE_CHANGED :
			case Change.COMPONENT_ADDED :
			case Change.COMPONENT_DELETED :
			case Change.PAGE_INSERTED :
			case Change.PAGE_REMOVED :
			case Change.PAGE_RENAMED :
			case Change.NEXT_PAGE_PROPERTY_CHANGED :
			case Change.PAGES_PASTED :
			case Change.UNDO_PAGES_PASTED :
				view.refreshDisplay();
				setActionsEnabled();
				break;
			case Change.PAGE_SELECTED :

				Page page = (Page) change.getHint();
				if (page != null) {
					view.selectPageItem(page.getPageId());
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Displays the documentation page for the pages view.
	 */
	private void showHelpPage() {
		DocumentationHelper.showDocumentationPage("Pages_View.htm");
	}

	/**
	 * Returns any pages fragment or block situated on the clipboard.
	 * 
	 * @return Returns any pages fragment on the clipboard.
	 */
	private FormFragment getFragmentFromClipboard() {

		// Check whether the clipboard content contains pages.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable tr = clip.getContents(null);

		if (tr != null && tr.isDataFlavorSupported(PagesFragmentTransferData.FLAVOR)) {
			try {
				PagesFragmentTransferData td = (PagesFragmentTransferData) tr
						.getTransferData(PagesFragmentTransferData.FLAVOR);
				return td.getFragment();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}
		return null;
	}

	/**
	 * Copies the selected pages to the clipboard.
	 */
	private void copyPages() {

		Page[] selectedPages = view.getSelectedPages();
		if (selectedPages.length > 0) {
			FormFragment fragment = new FormFragment(model.getComponent().getId(), 2, 0);
			fragment.copy(selectedPages, true, true, true, true);
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			BasicTransferable tr = new BasicTransferable(new PagesFragmentTransferData(null, fragment),
					PagesFragmentTransferData.FLAVOR);
			// The transferable is also passed as the clipboard owner.
			clip.setContents(tr, tr);
		}
	}

	private void cutPages() {

		Page[] selectedPages = view.getSelectedPages();
		if (selectedPages.length > 0) {

			FormFragment fragment = new FormFragment(model.getComponent().getId(), 2, 1);

			// The clipboard is filled before any confirmation, so a cancelled cut keeps the pages
			// but still leaves the copied fragment on the clipboard.
			fragment.copy(selectedPages, true, true, true, true);
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			BasicTransferable tr = new BasicTransferable(new PagesFragmentTransferData(null, fragment),
					PagesFragmentTransferData.FLAVOR);
			clip.setContents(tr, tr);

			EbaseCompoundEdit edit = new EbaseCompoundEdit();

			// switch page on deleting the pages
			int firstDeletePageId = selectedPages[0].getPageId();
			int newSelectPageId = view.findSelectablePageIdOnDelete(selectedPages);
			SwitchPageEdit switchPageEdit = new SwitchPageEdit(model, newSelectPageId, firstDeletePageId);
			edit.addEdit(switchPageEdit);

			// are we deleting a linked component ?
			if (ComponentHelper.selectionIncludesLinkedComponents(selectedPages)) {

				ComponentHolder holder = ComponentHelper.getComponentHolderFromSelection(selectedPages);

				// Warn the user that the component is in use elsewhere
				if (!ComponentHolderHelper.confirmComponentDelete(holder, true)) {
					return;
				}

				// add an edit to delete the root component pages
				DeleteLinkedComponentEdit deleteComponentEdit = new DeleteLinkedComponentEdit(
						model.getComponentEditor(), holder, model.getComponent(), view, 38, 38);
				edit.addEdit(deleteComponentEdit);
			}

			for (int i = selectedPages.length - 1; i >= 0; i--) {
				Page page = selectedPages[i];

				if (!page.isLinkedComponent()) {

					if (page.getLocalComponentHolders().size() > 0) {
						if (!DesignerHelper.displaySubstitutableConfirmationMessage(null, "Page $ contains linked components.\nThe fields/tables in these components may be\ndisplayed on other pages. Deleting this page will\nresult in such fields/tables also being deleted.\nContinue ?", page.getPageName())) {
							return;
						}

						Iterator<ComponentHolder> iter = page.getLocalComponentHolders().values().iterator();
						while (iter.hasNext()) {
							ComponentHolder partPageHolder = iter.next();
							edit.addEdit(new DeleteLinkedComponentEdit(model.getComponentEditor(), partPageHolder,
									page, view));
						}
					}

					edit.addEdit(new DeletePageEdit(model, page, this));
				}
			}
			edit.setDescription("Cut page(s)");
			model.getComponentEditor().performEdit(edit);
		}
	}

	private void pastePages() {

		// frag is assumed non-null because pastePages is only enabled while the clipboard holds a
		// pages fragment. With one page selected it becomes the paste target; with none the target
		// is null.
		FormFragment frag = getFragmentFromClipboard();
		Page targetPage = null;
		Page[] pages = view.getSelectedPages();
		if (pages.length > 0) {
			targetPage = pages[0];
		}

		PasteOptions options;
		if (frag.requiresPasteOptions(model.getComponent())) {
			PasteOptionsDialog dia = new PasteOptionsDialog(model, frag);
			// A cancelled options dialog aborts the paste without any edit.
			if (!dia.isOk()) {
				return;
			}
			options = dia.getPasteOptions();
		} else {
			options = PasteOptions.createDefaultOptions(frag);
		}

		PastePagesEdit edit = new PastePagesEdit(model, frag, options, targetPage, view);
		model.getComponentEditor().performEdit(edit);
	}

	private void setEvents() {

		Page[] pages = view.getSelectedPages();
		if (pages.length > 0) {
			Page page = pages[0];

			EventSupporter eventSupporter = page.getEventSupporter();

			// Pages whose event supporter offers no event types open no dialog.
			if (eventSupporter.getSupportedEventTypes().length > 0) {
				StandaloneUFSComponent component = model.getComponent();
				// The events dialog is opened read-only for linked component pages or a read-only
				// editor.
				boolean isLink = page.isLinkedComponent() || model.getEditor().isReadOnly();
				EventsDialog dialog = new EventsDialog(model.getComponentEditor().getFunctionFrame(),
						page.getEventSupporter(), component, isLink);
				String result = dialog.showModal();
				// An edit is performed only when the dialog returns OK and reports changes, so a
				// cancelled or unchanged dialog leaves the undo history alone.
				if (StringUtil.areStringsEqual(result, "OK") && dialog.hasChanges()) {
					// Build an edit and execute it
					SetEventEdit edit = SetEventEdit.getEventChangePropertyEdit(model,
							dialog.getEventsTabbedPane(), 101, page);
					model.getComponentEditor().performEdit(edit);
				}
			}
		}
	}
}
