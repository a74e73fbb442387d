/*
 * Lets a designer view and edit a component's texts in a modal Swing dialog, working on a deep
 * clone of the component's texts manager. The All Texts tab lists each language-dependent local
 * text once per chosen language. When the editor supports pages, a Texts by Area tab adds one
 * table per chained page, built by walking that page's controls, plus an Others tab. Cell edits,
 * new texts, renames, deletions and pastes change only the clone and its row objects. OK stops any
 * open cell edits, gathers every changed or deleted row and applies them, with the clone, as one
 * ComponentTextsEdit before notifying the editor.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.ChangePublisher;
import com.evvalio.ufs.designer.client.DesignerFormRelativeText;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.actions.ComponentTextsEdit;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.TextsFragmentTransferData;
import com.evvalio.ufs.designer.client.texts.DesignerFormText;
import com.evvalio.ufs.designer.client.texts.DesignerSharedText;
import com.evvalio.ufs.designer.client.texts.LocalTextReferencesDialog;
import com.evvalio.ufs.designer.client.texts.TextsModel;
import com.evvalio.ufs.designer.client.texts.TextsMouseListener;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.html.HTMLControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.FormattedText;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.WordUtils;

/**
 * Passes itself as the source of the Change it sends at the end of update, and listens to every
 * button it creates.
 */
public class ComponentTextsDialog extends ModalDialog implements ActionListener, ChangePublisher {


    protected ComponentEditor componentEditor;
    protected StandaloneUFSComponent component;
    /**
     * Working copy of the component's texts. Every create, rename, delete, paste and cell edit
     * goes here, and update hands it to ComponentTextsEdit only when OK is pressed.
     */
    protected ComponentTextsManager clonedComponentTextsManager;
    protected Container contents;
    /**
     * Rows for the Others tab. The list instance is shared with its table model and mouse
     * listener, so it is cleared in place rather than replaced.
     */
    protected ArrayList otherTexts;

    /**
     * Backs the All Texts table with one DesignerFormText per text id and chosen language.
     * removeTexts reads it by table row index, so its order must match the table's rows.
     */
    protected ArrayList allLocalTexts;

    /**
     * Language display names as the user picked them. Each is turned into a language id through
     * DesignerState before a text lookup or update.
     */
    protected ArrayList chosenLanguages;

    /**
     * Rows removed through removeTexts, already flagged deleted. collectTextChanges appends them
     * so the edit can apply the deletions.
     */
    protected ArrayList deletions;


    /**
     * Kept so pasteTexts can switch back to the All Texts tab after a paste.
     */
    private  JTabbedPane tabPane;
    private  JComponent allTextsPanel;

    ComponentTextsModel otherTextsModel;
    AllComponentTextsModel allLocalTextsModel;

    JTable otherTextsTable;
    JTable allLocalTextsTable;

    /**
     * Maps page name to its PageTextDisplay. When pages are unsupported it is still set to an
     * empty map, so update and collectTextChanges can iterate it without a null check.
     */
    HashMap pageDisplays;

	public static final String LANGUAGES="Languages:";
	public static final String LANGUAGES_CHOICE= "Refresh";

	public static final String MESSAGE_TEXTS="Message texts";
	public static final String DESCRIPTION=
		"  Select languages to be edited then press the Refresh button:";
    
    
    JList languages=new JList();

	//Text descriptions
	public static final String FORM_TEXTS="Form texts :";
	public static final String FORM_HEADER="Form header";
	public static final String HTML_TITLE="HTML title";

	public static final String GROUP_TEXTS="Group texts :";
	public static final String GROUP_HEADER=" header";
	public static final String GROUP_INFO=" info";
	public static final String GROUP_TRAILER=" trailer";

	public static final String PAGE_TEXTS="Page texts :";
	public static final String PAGE_HEADER="Page header";
	public static final String PAGE_INFO="Page info";
	public static final String PAGE_TRAILER="Page trailer";

	public static final String TABLE_TITLE=" header";
	public static final String TABLE_INFO=" info";
	public static final String TABLE_TRAILER=" trailer";

	public static final String FIELD_LABEL=" label";
	public static final String FIELD_INFO=" help";
	public static final String BUTTON=" button text";


	public static final String NEXT_PAGE_BUTTON="Next page button";
	public static final String PREV_PAGE_BUTTON="Previous page button";

	private static final String ALL_TEXTS = "All Texts";
	private static final String AREA_TEXTS = "Texts by Area";

    /**
     * Field order matters here: setupPanelDisplay builds every table from the clone and these
     * lists, then calls setVisible(true), so all of them must exist first.
     */
    public ComponentTextsDialog(ArrayList chosenLanguages,ComponentEditor componentEditor) {
        this.chosenLanguages=chosenLanguages;
        this.componentEditor = componentEditor;
        this.component = componentEditor.getComponentModel().getComponent();
        deletions = new ArrayList();

        contents=getContentPane();
        otherTexts=new ArrayList();
        allLocalTexts=new ArrayList();
        // Deep clone, so nothing typed in the dialog reaches the component's own manager unless
        // update runs.
        clonedComponentTextsManager = component.getComponentTextsManager().deepClone();
        setupPanelDisplay();

	}

	/**
	 * The two text-action buttons are recognised by their label and OK/Cancel by action command. A
	 * JButton's action command defaults to its label, so either test matches a button created with
	 * that label. OK must call update before close, or the collected changes are lost.
	 */
	public void actionPerformed(ActionEvent e) {
		// Assumes every registered source is a JButton. Only buttons are given this listener in
		// the methods below.
		JButton button = (JButton)e.getSource();
		if (button.getText().equals("Create new text")) {				
			createNewText();
		}
		else if (button.getText().equals("Delete text (in all languages)")) {				
			removeTexts();
		}

		else if(button.getActionCommand().equals("Cancel")){
			close();
		}

		else if(button.getActionCommand().equals("OK")){
			update();
			close();
		}
	}

    /**
     * The table's model must be a TextsModel, which supplies each column's preferred width by
     * index.
     */
    protected void setColumnWidths(JTable table) {
        TextsModel model = (TextsModel) table.getModel();
        for (int i=0; i < model.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            col.setPreferredWidth(model.getColumnWidth(i));
        }
    }


    /**
     * Column 0 holds the title, or id, so it is rendered bold to stand out from the language text
     * columns.
     */
    protected void setTitleColumnBold(JTable table) {

        TableCellRenderer boldRenderer = new TableCellRenderer() {
            // One delegate renderer serves every cell in the column. Swing reuses renderer
            // components, so the font is set again on each call, and setOpaque(true) keeps the
            // selection background painted.
            DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

            public Component getTableCellRendererComponent(JTable table,
                                                           Object value, boolean isSelected, boolean hasFocus, int row, int col){
                JLabel renderer =
                         (JLabel) DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                renderer.setOpaque(true);
                renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
                return renderer;
            }
        };

        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(boldRenderer);

    }



    /**
     * Adds an OK/Cancel row framed by 10-pixel vertical struts to the given box. OK becomes the
     * root pane's default button, so Enter triggers it.
     */
    protected void setupButtons(Box panel) {
        Box buttonPanel = Box.createHorizontalBox();

		JButton okButton=new JButton("OK");
        okButton.addActionListener(this);
		buttonPanel.add(okButton);

		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		JButton cancelButton=new JButton("Cancel");
        cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getRootPane().setDefaultButton(okButton);

		// Temporary holder used only to equalize the two buttons' sizes. It is emptied straight
		// after.
		Vector buttons = new Vector(2);
		buttons.add(okButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		panel.add(Box.createVerticalStrut(10));
		panel.add(buttonPanel);
		panel.add(Box.createVerticalStrut(10));
	}

	/**
	 * getOtherTexts runs first so that the model and the mouse listener receive the same list
	 * instance.
	 */
	protected  Box setupOtherTextsTab(){
		getOtherTexts();

		Box panel=Box.createVerticalBox();
		panel.add(Box.createVerticalStrut(15));

		otherTextsModel=new OtherTextsModel(this,otherTexts);

		otherTextsTable = new JTable(otherTextsModel);
        setTitleColumnBold(otherTextsTable);
		otherTextsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnWidths(otherTextsTable);
        JScrollPane scrollpane = new JScrollPane(otherTextsTable);
		// The listener gets the same list as the model, so its popup actions address the rows the
		// table shows. Read-only mode is passed through.
		otherTextsTable.addMouseListener(new FormTextsMouseListener(this, otherTexts, otherTextsTable,scrollpane, componentEditor.isReadOnly()));
        otherTextsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
        scrollpane.setMinimumSize(new Dimension(200, 400));
		panel.add(scrollpane);
        return panel;
	}

	/**
	 * Builds the All Texts tab. Only this table's listener is built with reference support, and
	 * the create and delete buttons are disabled in read-only mode.
	 */
	protected JPanel setupAllTextsPanel(){

		getAllLocalTexts();

		allLocalTextsModel=new AllComponentTextsModel(this,allLocalTexts);
		allLocalTextsTable = new JTable(allLocalTextsModel);
        setTitleColumnBold(allLocalTextsTable);
		allLocalTextsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		allLocalTextsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnWidths(allLocalTextsTable);
        JScrollPane scrollpane = new JScrollPane(allLocalTextsTable);
		allLocalTextsTable.addMouseListener(new FormTextsMouseListener(this, allLocalTexts, allLocalTextsTable,scrollpane, componentEditor.isReadOnly(), true));
        allLocalTextsTable.setPreferredScrollableViewportSize(new Dimension(750, 500));
        scrollpane.setMinimumSize(new Dimension(750, 500));
		ButtonPanel textActionPanel = new ButtonPanel(SwingConstants.HORIZONTAL, ButtonPanel.CENTER);
		final JButton add = textActionPanel.addButton("Create new text", this);
		final JButton remove = textActionPanel.addButton("Delete text (in all languages)", this);
		add.setEnabled(!componentEditor.isReadOnly());
		remove.setEnabled(!componentEditor.isReadOnly());

		// Three columns with a growing middle, and rows for the growing table, a 5dlu gap and the
		// button row, all inside 5dlu margins. Cell (2,2) takes the table and cell (2,4) the
		// buttons.
		FormLayout layout = new FormLayout(
	    	    "5dlu, pref:grow, 5dlu", // columns
	    	    "5dlu, pref:grow, 5dlu, pref, 5dlu");
	    PanelBuilder pb = new PanelBuilder(layout);
	    CellConstraints cc1 = new CellConstraints();
	    pb.add(scrollpane, cc1.xy(2,2,CellConstraints.FILL, CellConstraints.FILL));
	    pb.add(textActionPanel, cc1.xy(2,4));
	    return pb.getPanel();

	}

	/**
	 * Rebuilds allLocalTexts from the clone. Language-independent texts are skipped, and each
	 * other text gives one row per chosen language. For example, 3 texts and 2 languages give 6
	 * rows. A language with no text shows as an empty string, and the row's html flag is true only
	 * when the text's format is "Html".
	 */
	ArrayList getAllLocalTexts(){
		allLocalTexts.clear();
		Iterator iter = clonedComponentTextsManager.getListOfComponentTexts().iterator();
		while (iter.hasNext()) {
			Text textObject = (Text) iter.next();
            if (textObject.isLanguageIndependent()) continue;
            boolean html = false;
            if (textObject != null) {
               // Casts to ComponentText, so every entry in the manager's list must be one.
               html = "Html".equals(((com.evvalio.ufs.texts.ComponentText)textObject).getFormat());
            }
            for (Iterator iter2 = chosenLanguages.iterator(); iter2.hasNext();) {
				String lang = (String) iter2.next();
				String language = DesignerState.inst().getLanguageIdFromText(lang);
				String text = null;
                boolean isLinkedComponent = false;
				if (textObject == null) {
					text = "";
				}
				else {
					text = textObject.getLanguageText(language);
                    isLinkedComponent = textObject.isLinkedComponent();
				}
				if (text == null)
					text = "";
				// All Texts rows use the "Local" namespace and have no area description, hence the
				// null.
				TextReference textRef = new TextReference(textObject.getTextId(), "Local");
				allLocalTexts.add(new DesignerFormText(textRef, lang, text, null, isLinkedComponent, html));
			}
		}
		// Sorted in place using DesignerFormText's own ordering, so rows for the same text stay
		// together only if that ordering groups them.
		Collections.sort(allLocalTexts);
		return allLocalTexts;
	}

    /**
     * Returns a page's rows in display order: header and info (references 1 and 2), then every
     * control in deep-iteration order, then the trailer, next-page and previous-page buttons
     * (references 3, 4 and 5).
     */
    ArrayList getPageTexts(String pageName){
		SystemConfigInstance.getInstance();

		ArrayList texts=new ArrayList();

		Page page = null;
        try {
           page = component.getPageByName(pageName);
        } catch (Exception ignored){ }

		addDisplayableTexts(texts,page.getTextReference(1), PAGE_HEADER);
		addDisplayableTexts(texts,page.getTextReference(2), PAGE_INFO);

		// we need to ensure that we display extra texts (such as the help text) after the label text
		// as that is the only way we track the position of extra non-label texts to display. if we
		// display the texts in the opposite order (help -> label) we break that logic  
		ArrayList addedFieldLabels = new ArrayList();
		ArrayList addedFieldInfos = new ArrayList();

        // A page without a root control still gets its header, info, trailer and button rows.
        Control rootControl = page.getRootControl();
        if (rootControl != null) {
	        for (Iterator<Control> controls = rootControl.getDeepIterator(); controls.hasNext(); ) {
	        	Control control = controls.next();
	        	String controlDescription = control.getDescription();
            	// HTML controls contribute no rows, even if they hold text references.
            	if (control instanceof HTMLControl) { //ignore texts for HTMLControl
            		continue;
            	}
            	// Several controls can show the same field. The two lists make sure each field's
            	// label and help rows are added only the first time one of its controls is
            	// reached.
            	if (control instanceof BaseFieldControl) {
        			boolean addFieldLabelTexts = false;
        			boolean addFieldInfoTexts = false;
        			int addInfoAtIndex = -1;
	            	FormField field = control.getFieldOrTable();
	    			if (!addedFieldLabels.contains(field)) {
	    				addedFieldLabels.add(field);
	    				addFieldLabelTexts = true;
	    			}
	    			if (!addedFieldInfos.contains(field)) {
	    				addedFieldInfos.add(field);
	    				addFieldInfoTexts = true;
	    				// Looks for the first row whose reference is the very same object as the
	    				// field's label reference, so the help row can follow it. addInfoAtIndex
	    				// stays -1 when none is found.
	    				if (!addFieldLabelTexts) {
	    					int index = 0;
	    					for (Iterator iter = texts.iterator(); iter.hasNext();) {
								DesignerFormText designerFormText = (DesignerFormText) iter.next();
								if (designerFormText.getTextReference() == field.getTextReference(1)) {
									addInfoAtIndex = index + 1;
									break;
								}
								index++;
							}
	    				}
	    			}
	            	// Only display fields get rows. Reference 1 is the label and reference 2 is
	            	// the help, each described as the control description plus " label" or "
	            	// help".
	            	if (field.isDisplayField()) {
	            		if (addFieldLabelTexts) {
	            			addDisplayableTexts(texts,field.getTextReference(1), controlDescription + FIELD_LABEL);
	            		}
	            		if (addFieldInfoTexts) {
	            			if (addInfoAtIndex > 0) {
	            				addDisplayableTexts(texts,field.getTextReference(2), controlDescription + FIELD_INFO);
	            			}
	            			else {
	            				addDisplayableTexts(texts,field.getTextReference(2), controlDescription + FIELD_INFO, addInfoAtIndex);
	            			}
	            		}
	            	}
            	}
            	// Properties keyed by enum constants. The control itself supplies their
            	// description.
            	for (Iterator iter = control.getAllOldTextReferenceProperties().iterator(); iter.hasNext(); ) {
            		Enum property = (Enum) iter.next();
            		TextReference textRef = control.getPropertyAsTextReference(property);
		            if (textRef != null) {
		            	String description = control.getTextDisplayDescription(property);
		                addDisplayableTexts(texts, textRef, description);
		            }
	            }
            	// EBValue properties hold their reference as the runtime value for all users. The
            	// description joins the control description and the property name, so "Address"
            	// and "placeholder" give "Address placeholder".
            	for (Iterator iter = control.getAllTextReferenceProperties().iterator(); iter.hasNext(); ) {
            		EBValue property = (EBValue) iter.next();
            		TextReference textRef = (TextReference)property.getRuntimeValueForAllUsers();
		            if (textRef != null) {
		            	String description = controlDescription + " " + property.getMetadata().getPropertyName();
		                addDisplayableTexts(texts, textRef, description);
		            }
	            }
	        }
        }

		// Added after the control loop so these rows always come last on the page's tab.
		addDisplayableTexts(texts,page.getTextReference(3),PAGE_TRAILER);
		addDisplayableTexts(texts,page.getTextReference(4),NEXT_PAGE_BUTTON);
		addDisplayableTexts(texts,page.getTextReference(5),PREV_PAGE_BUTTON);

		return texts;
	}


	/**
	 * Clears and sorts otherTexts in place, keeping the same instance held by the Others model and
	 * its listener.
	 */
	public ArrayList getOtherTexts(){
		otherTexts.clear();

            for (Enumeration e=component.getFields().elements(); e.hasMoreElements(); ) {
                FormField field = (FormField)e.nextElement();

                if (field.isTableField()) {
                    //XXX Add a way to show that one dont have tables anymore
                }
            }

        Collections.sort(otherTexts);

        return otherTexts;
    }

    /**
     * Stores the rows, table and model in the PageTextDisplay so that update, collectTextChanges
     * and refreshAreaTextsDisplay can reach them later by page.
     */
    protected  Box setupPageTextsTab(PageTextDisplay ptd) {
		ArrayList displayTexts = getPageTexts(ptd.pageName);
        ptd.texts = displayTexts;

		Box panel=Box.createVerticalBox();
		panel.add(Box.createVerticalStrut(15));

		FormPageTextsModel pageTextsModel=new FormPageTextsModel(this,displayTexts, ptd.pageName);

		JTable pageTextsTable = new JTable(pageTextsModel);
        setTitleColumnBold(pageTextsTable);
		pageTextsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnWidths(pageTextsTable);

        JScrollPane scrollpane = new JScrollPane(pageTextsTable);
		pageTextsTable.addMouseListener(new FormTextsMouseListener(this, displayTexts, pageTextsTable,scrollpane, componentEditor.isReadOnly()));

        ptd.table = pageTextsTable;
        ptd.model = pageTextsModel;

        pageTextsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
        scrollpane.setMinimumSize(new Dimension(200, 400));

		panel.add(scrollpane);
		return panel;

	}

	/**
	 * Adds nothing for a null or non-local reference. Otherwise it adds one row per chosen
	 * language, and a missing text object or language text shows as "". With index -1 rows are
	 * appended; otherwise each language's row is inserted at the same index, so languages A then B
	 * inserted at 5 end up as B at 5 and A at 6.
	 */
	private void addDisplayableTexts(ArrayList displayableTexts, TextReference textRef, String displayText, int index) {
		if (textRef == null || !textRef.isLocalText())
			return;
		for(Iterator iter=chosenLanguages.iterator();iter.hasNext(); ){
			String lang=(String)iter.next();
			String language = DesignerState.inst().getLanguageIdFromText(lang);
			String text;
			boolean isLinkedComponent = false;
            boolean html = false;

			Text textObject = clonedComponentTextsManager.getLocalTextObject(textRef.getTextId());
            if (textObject != null) {
               // Casts to ComponentText, so local text objects in the clone must be that type for
               // the html flag to be read.
               html = "Html".equals(((com.evvalio.ufs.texts.ComponentText)textObject).getFormat());
            }
			if(textObject==null){
				text="";
			} else {
				text=textObject.getLanguageText(language);
				isLinkedComponent = textObject.isLinkedComponent();
			}
			if (text==null)	text="";
			if (index == -1) {
				displayableTexts.add(new DesignerFormText(textRef, lang, text, displayText, isLinkedComponent, html));
			} else {
				displayableTexts.add(index,new DesignerFormText(textRef, lang,text,displayText, isLinkedComponent, html));
			}
		}
	}
	/**
	 * Appends to the end of the list, the usual case.
	 */
	protected void addDisplayableTexts(ArrayList displayableTexts, TextReference textref, String displayText) {
		addDisplayableTexts(displayableTexts, textref, displayText, -1);
	}


	/**
	 * Called once from the constructor. It builds the tabs, buttons and layout, then packs,
	 * positions and shows the dialog, so showing comes strictly last.
	 */
	private void setupPanelDisplay(){

        tabPane = new JTabbedPane();

		allTextsPanel = setupAllTextsPanel();
		tabPane.addTab(ALL_TEXTS, allTextsPanel);

        if (componentEditor.supportsPages()) {
            JComponent textsByAreaPanel = setupTextsByAreaPanel();
            tabPane.addTab(AREA_TEXTS, textsByAreaPanel);
        }
        else {
            // No area tabs exist, so an empty map stands in for pageDisplays.
            pageDisplays = new HashMap();
        }

		ButtonPanel bp=new ButtonPanel(SwingConstants.HORIZONTAL,ButtonPanel.EAST);
		JButton ok = bp.addButton("OK",this);
		bp.addButton("Cancel",this);
		// With OK disabled in read-only mode, update cannot run there. Cancel stays enabled so the
		// dialog can still be closed.
		ok.setEnabled(!componentEditor.isReadOnly());

	    // The tabs fill row 2 and grow, row 4 stays empty, and the OK/Cancel panel sits in row 6,
	    // right-aligned by its ButtonPanel.
	    FormLayout layout = new FormLayout(
	    	    "5dlu, pref:grow, 5dlu", // columns
	    	    "5dlu, pref:grow, 5dlu, pref, 5dlu, pref, 5dlu");
	    PanelBuilder pb = new PanelBuilder(layout);
	    CellConstraints cc1 = new CellConstraints();
	    pb.add(tabPane, cc1.xy(2,2,CellConstraints.FILL, CellConstraints.FILL));
	    pb.add(bp, cc1.xy(2,6));
	    setContentPane(pb.getPanel());
		String title=MessageFormat.format("Texts maintenance",
			WordUtils.capitalizeFully(componentEditor.getFunctionNameSingular()));
		setTitle(title);
        packAndSetMinimumSize();
		positionRelativeToOwner();
		setVisible(true);
	}

    /**
     * Builds the nested area tabs in order: tabs from prependTabs, one tab per page in
     * chained-page order, then the tabs from appendTabs. Each page gets a PageTextDisplay
     * registered in pageDisplays before its tab is built.
     */
    protected JComponent setupTextsByAreaPanel() {
        StandaloneUFSComponent form = component;

        JTabbedPane tabPane = new JTabbedPane();
        prependTabs(tabPane)    ;

		pageDisplays = new HashMap(component.getPages().size());
		Vector pageNames = new Vector(form.getPages().size());
        List<Page> pages = component.getChainedPages();
        for (Page page : pages) pageNames.add(page.getPageName());
		Enumeration pageNamesEnumeration = pageNames.elements();
		while (pageNamesEnumeration.hasMoreElements()){
			String pageName = (String)pageNamesEnumeration.nextElement();
            PageTextDisplay ptd = new PageTextDisplay(pageName);
            pageDisplays.put(pageName, ptd);
			Box pageTextsTabPanel=setupPageTextsTab(ptd);

			tabPane.addTab(pageName,pageTextsTabPanel);

            // When the page being edited matches this tab, that tab is selected. getTabCount() - 1
            // is the tab just added, which still holds when prependTabs added tabs in front.
            PageModel model = componentEditor.getComponentModel().getCurrentPageModel();
            if (model != null) {
                Page currentPage = model.getPage();
                if (currentPage != null && currentPage.getPageName().equals(pageName)) {
                    tabPane.setSelectedIndex(tabPane.getTabCount() - 1);
                }
            }

		}

        appendTabs(tabPane);

        return tabPane;
    }

    /**
     * Empty hook: tabs added here come before the page tabs.
     */
    protected void prependTabs(JTabbedPane tabPane) {
    }

    /**
     * Adds the Others tab. setupOtherTextsTab is reached only from here, so otherTextsTable and
     * otherTextsModel are built only when the editor supports pages.
     */
    protected void appendTabs(JTabbedPane tabPane) {
        Box otherTextsTabPanel= setupOtherTextsTab();
        tabPane.addTab("Others",otherTextsTabPanel);
    }

    /**
     * Stops cell editing on every table first, so values still being typed are committed into
     * their rows before hasChanged is checked. An edit is built only when something changed, but
     * the change notification is sent either way.
     */
    protected void update(){
        Iterator e = pageDisplays.values().iterator();
        while (e.hasNext()) {
            PageTextDisplay ptd = (PageTextDisplay)e.next();

            JTable table = ptd.table;
            DesignerFunctionFrame.stopTableEdit(table);
        }

        DesignerFunctionFrame.stopTableEdit(otherTextsTable);

		DesignerFunctionFrame.stopTableEdit(allLocalTextsTable);

		List<DesignerFormText> textChanges = collectTextChanges();
		List relativeTextChanges = collectRelativeTextChanges();

		if (textChanges.size() > 0 || relativeTextChanges.size() > 0) {
			ComponentTextsEdit edit = new ComponentTextsEdit(clonedComponentTextsManager, componentEditor, textChanges, relativeTextChanges);
			componentEditor.performEdit(edit);
		}

		componentEditor.notifyChanged(new Change(this, Change.SET_COMPONENT_TEXTS));
    }

	/**
	 * Gathers changed rows from All Texts and Others, then the deletions, then each page's rows.
	 * The same text shown on All Texts and on a page has separate row objects, so both can appear
	 * in the list.
	 */
	protected List<DesignerFormText> collectTextChanges() {
		ArrayList<DesignerFormText> list = new ArrayList<DesignerFormText>();
		list.addAll(collectChangesFor(allLocalTexts));
		list.addAll(collectChangesFor(otherTexts));
		list.addAll(deletions);
        for (Object o : pageDisplays.values()) {
            PageTextDisplay ptd = (PageTextDisplay)o;
            list.addAll(collectChangesFor(ptd.texts));
        }
		return list;
	}

    /**
     * Hook that returns an empty list, so no relative-text changes are collected unless it is
     * overridden.
     */
    protected List collectRelativeTextChanges() {
        return new ArrayList();
    }

	/**
	 * Keeps only rows whose hasChanged is true, in their list order. Every element must be a
	 * DesignerFormText or the cast fails.
	 */
	protected ArrayList<DesignerFormText> collectChangesFor(ArrayList<DesignerFormText> changedTexts) {
		ArrayList<DesignerFormText> list = new ArrayList<DesignerFormText>();
		for (Iterator changedTextsIterator = changedTexts.iterator(); changedTextsIterator.hasNext();) {
			Object changedText = changedTextsIterator.next();
			DesignerFormText dft = (DesignerFormText) changedText;
			if (dft.hasChanged()) {
				list.add(dft);
			}
		}
		return list;
	}

	/**
	 * Commits each element in turn. The Vector must hold only DesignerFormRelativeText objects.
	 */
	protected void updateRelativeTexts(Vector v){
		for(Enumeration e=v.elements();e.hasMoreElements();){
			DesignerFormRelativeText dft=(DesignerFormRelativeText)e.nextElement();
			dft.commitChanges();
		}
	}

	/**
	 * Creates one id, checked against the clone's current ids, and shares it across all chosen
	 * languages. The first pass creates and registers the ComponentText, and each pass adds that
	 * language with a null text. With two languages, one text gets two LanguageTexts and two
	 * inserted rows are appended.
	 */
	private void createNewText() {
		allLocalTextsModel.changed = true;
		// one text id shared by all chosen languages
		String textId = DesignerState.inst().getIdManager().getComponentTextAssistant(component, clonedComponentTextsManager.getAllTextIds()).generateNewName();
		for(Iterator iter=chosenLanguages.iterator();iter.hasNext();){
			String lang = (String) iter.next();
			Text text = clonedComponentTextsManager.getLocalTextObject(textId);
			if (text == null) {
				text = new ComponentText(textId);
				clonedComponentTextsManager.addComponentText((ComponentText)text);
			}
			text.addLanguageText(new LanguageText(DesignerState.inst().getLanguageIdFromText(lang), null));
			
			// The row starts empty and is not linked to a component. It is flagged inserted so the
			// later edit treats it as new.
			DesignerSharedText dft = new DesignerSharedText(new TextReference(textId, "Local"), lang, "", false);
			dft.setInserted(true);
			allLocalTexts.add(dft);
		}
		allLocalTextsModel.fireTableDataChanged();
		// New rows go to the end without re-sorting, so selecting the last row lands on the new
		// text's row for the last chosen language.
		allLocalTextsTable.changeSelection(allLocalTexts.size() - 1, allLocalTexts.size() - 1, false, false);
	}

    /**
     * Writes the row's current text into the clone under the language id derived from the row's
     * display language.
     */
    public void updateLanguageText(DesignerFormText dft) {
        String langId = DesignerState.inst().getLanguageIdFromText(dft.getLanguage());
        clonedComponentTextsManager.updateLocalText(dft.getTextReference().getTextId(), dft.getText(), langId);
    }

    /**
     * Sets the format to "Html" or clears it, the same value getAllLocalTexts and
     * addDisplayableTexts test for the html flag. The text object must be a FormattedText.
     */
    public void updateHtmlText(DesignerFormText dft) {
        FormattedText t = (FormattedText) clonedComponentTextsManager.getLocalTextObject(dft.getTextReference().getTextId());
        if (dft.isHtml()) {
           t.setFormat("Html");
        }
        else {
           t.setFormat(null);
        }
    }

	public void refreshAllTextsDisplay() {
		allLocalTextsModel.fireTableDataHasBeenChanged();
	}

    /**
     * Guarded by supportsPages because page models and the Others model exist only when the area
     * tabs were built.
     */
    public void refreshAreaTextsDisplay() {
        if (componentEditor.supportsPages()) {
            Iterator iter = pageDisplays.values().iterator();
            while (iter.hasNext()) {
                PageTextDisplay ptd = (PageTextDisplay)iter.next();
                ptd.model.fireTableDataHasBeenChanged();
            }
            otherTextsModel.fireTableDataHasBeenChanged();
        }
    }



	/**
	 * A text that is still referenced cannot be renamed, and this is checked before the name
	 * itself. The new name is then validated against the clone's current ids, and a
	 * FormException's message is shown before returning false.
	 */
	public boolean validateTextIdRename(String oldTextId, String newTextId) {
		if (referencesExist(new TextReference(oldTextId, "Local"))) {
			DesignerHelper.displaySubstitutableErrorMessage(null, "Text $ cannot be renamed as references exist (see References - right click on Id)", oldTextId);
			return false;
		}
		try {
			DesignerState.inst().getIdManager().getComponentTextAssistant(component, clonedComponentTextsManager.getAllTextIds()).validateName(newTextId, oldTextId, false);
			return true;
		}
		catch (FormException e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Searches the clone, so the result reflects renames and pastes not yet applied.
	 */
	public List<TextReference> getReferencesToText(TextReference textref) {
		return clonedComponentTextsManager.getAllTextReferences(textref);
	}

	private boolean referencesExist(TextReference textref) {
		return getReferencesToText(textref).size() > 0;
	}

    /**
     * Changes only the clone. Callers are expected to pass validateTextIdRename first.
     */
    public void renameText(String oldTextId, String newTextId) {
        clonedComponentTextsManager.renameLocalText(oldTextId, newTextId);
    }

	//delete the texts in the selected rows of the all texts table
	private void removeTexts() {

		ArrayList selections = new ArrayList();
		int[] sels = allLocalTextsTable.getSelectedRows();
		for (int i = 0; i < sels.length; i++) {
			int sel = sels[i];
			DesignerFormText dft = (DesignerFormText) allLocalTexts.get(sel);
			selections.add(dft);
		}
		removeTexts(selections);
	}

	/**
	 * Does nothing for an empty selection. Validation is all-or-nothing: one refused text cancels
	 * the whole removal. A text has one row per language, so deleteText is called once per row and
	 * each row is recorded in deletions.
	 */
	private void removeTexts(ArrayList selections) {
		if (selections.size() > 0) {
			if (!validateRemoval(selections))
				return;
			for (Iterator iter = selections.iterator(); iter.hasNext();) {
				DesignerFormText dft = (DesignerFormText)iter.next();
				clonedComponentTextsManager.deleteText(dft.getTextId());
				dft.setDeleted(true);
				deletions.add(dft);
			}
			allLocalTextsModel.changed = true;
			refreshAllTextsDisplay();
		}
	}

	/**
	 * Checks run once per distinct id, in this order: shared namespace, existing references, then
	 * linked component. The first failure shows a message and stops. The map serves as a set of
	 * ids already checked.
	 */
	private boolean validateRemoval(ArrayList selections) {
		//each distinct text id is checked once
		HashMap checkedTextIds = new HashMap();
		Iterator iter = selections.iterator();
        while (iter.hasNext()) {
        	DesignerFormText dft = (DesignerFormText) iter.next();
        	if (!checkedTextIds.containsKey(dft.getTextId())) {
	        	if (dft.getTextNs().equals("Shared")) {
	        		DesignerHelper.displayErrorMessage(null, "Shared texts cannot be deleted (use Tools -> Shared Texts Editor)");
	        		return false;
	        	}
		        if (referencesExist(new TextReference(dft.getTextId(), dft.getTextNs()))) {
		        	DesignerHelper.displaySubstitutableErrorMessage(null, "Text $ cannot be deleted as references exist (see References - right click on Id).", dft.getTextId());
		        	return false;
		        }
                else if (dft.isLinkedComponent()) {
	        		DesignerHelper.displaySubstitutableErrorMessage(null, "Text $ cannot be deleted as it is part of a component", dft.getTextId());
		        	return false;
                }
	        	checkedTextIds.put(dft.getTextId(), dft.getTextId());
        	}
        }
        return true;
	}

	public ComponentTextsManager getClonedComponentTextsManager() {
		return clonedComponentTextsManager;
	}

	/**
	 * Adds a References popup item only when it was built with reference support and exactly one
	 * row is selected. Copy, cut and paste go through the system clipboard as a FormFragment.
	 */
	class FormTextsMouseListener extends TextsMouseListener {
		private boolean _supportsReferences;
		private ComponentTextsDialog _dialog;

		public FormTextsMouseListener(ComponentTextsDialog dialog, ArrayList displayTexts, JTable table, JScrollPane scrollpane, boolean readOnly) {
			this(dialog, displayTexts, table, scrollpane, readOnly, false);
		}

		public FormTextsMouseListener(ComponentTextsDialog dialog, ArrayList displayTexts, JTable table, JScrollPane scrollpane, boolean readOnly, boolean supportsReferences){
			super(displayTexts, table,scrollpane, readOnly);
			_supportsReferences = supportsReferences;
			_dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			if (action.equals("References")) {
				showReferencesDialog();
			}
			else {
				super.actionPerformed(e);
			}
		}

		protected void addExtraMenuItems(JPopupMenu menu) {
			if (_supportsReferences && table.getSelectedRowCount() == 1) {
				menu.addSeparator();
				JMenuItem item = new JMenuItem("References");
				item.addActionListener(this);
				menu.add(item);
			}
		}

		private void showReferencesDialog() {
			int sel = table.getSelectedRow();
			// Returns quietly when there is no selection or the row lies past the end of the list.
			if (sel == -1 || sel >= displayTexts.size()) return;
			TextsModel model = (TextsModel) table.getModel();
			DesignerFormText dft = (DesignerFormText) displayTexts.get(sel);
			new LocalTextReferencesDialog(dft, getClonedComponentTextsManager().getAllTextReferences(dft.getTextReference()));
			// Fires a full data change after the references dialog so the table redraws.
			model.fireTableDataChanged();
		}


		/**
		 * Collects the selected rows' text objects from the clone into a FormFragment for this
		 * component. The transferable is also passed as clipboard owner.
		 */
		protected void copyTexts() {
			DesignerFormText[] selections = getSelectedTexts();
			if (selections.length> 0) {
				Text[] texts = getSelectedTextObjects(selections);
				FormFragment fragment = new FormFragment(component.getId(), 4, 0);
				fragment.copy(texts);
	            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	            BasicTransferable tr = new BasicTransferable(new TextsFragmentTransferData(null, fragment), TextsFragmentTransferData.FLAVOR);
	            clip.setContents(tr, tr);
			}
		}

		/**
		 * The clipboard is filled before removeTexts validates. If removal is refused, the texts
		 * stay copied but are not deleted.
		 */
		protected void cutTexts() {
			DesignerFormText[] selections = getSelectedTexts();
			if (selections.length> 0) {
				Text[] texts = getSelectedTextObjects(selections);
				FormFragment fragment = new FormFragment(component.getId(), 4, 0);
				fragment.copy(texts);
	            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	            BasicTransferable tr = new BasicTransferable(new TextsFragmentTransferData(null, fragment), TextsFragmentTransferData.FLAVOR);
	            clip.setContents(tr, tr);
				ComponentTextsDialog.this.removeTexts(new ArrayList(Arrays.asList(selections)));
			}
		}

		/**
		 * Pastes frag.cloneIt() rather than frag into the component and the clone, then refreshes
		 * both displays. Each pasted id is then selected and marked inserted in the All Texts
		 * model, and that tab is brought to the front.
		 */
		protected void pasteTexts(FormFragment frag) {
			FormFragment clonedFragment = frag.cloneIt();
			clonedFragment.pasteTextsToComponent(component, clonedComponentTextsManager);
			refreshAllTextsDisplay();
			refreshAreaTextsDisplay();
			for (Iterator iter = clonedFragment.getTexts().iterator(); iter.hasNext(); ) {
				FormattedText text = (FormattedText) iter.next();
				allLocalTextsModel.selectAndmarkTextAsInserted(text.getTextId());
			}
			tabPane.setSelectedComponent(allTextsPanel);
		}

        /**
         * Reports copy and paste as available for every table in this dialog.
         */
        protected boolean supportsCopyPaste() {
            return true;
        }


	}

	/**
	 * Maps each row to its text object in the clone, keeping row order. Rows for different
	 * languages of one text give the same object more than once, and an id missing from the clone
	 * gives a null entry.
	 */
	public Text[] getSelectedTextObjects(DesignerFormText[] selections) {
		List<Text> texts = new ArrayList<Text>();
		for (DesignerFormText dft : selections) {
        	Text text = clonedComponentTextsManager.getLocalTextObject(dft.getTextId());
        	texts.add(text);
        }
        return texts.toArray(new Text[texts.size()]);
	}
}
