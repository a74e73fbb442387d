/*
 * Edits the properties of one XMLResourceField picked in a multiview tree. load takes the field
 * from the node's user object and fills the controls from it. Every later edit in the document
 * combo, type combo, write-empty combo, check boxes or XPath box is written straight back to the
 * field and reported through the shared XMLResourceObservable, so save has nothing left to do. The
 * same observable tells the view when the resource structure changes; that only marks the
 * value-type list for rebuilding on the next load. Which controls are usable depends on whether a
 * field is loaded, whether it is a table or column, and whether it has a document.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.multiviewPanel.MultiviewTreeNode;
import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.xmlresource.core.client.Util;
import com.evvalio.ufs.xmlresource.core.client.ui.DocumentCombo;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourcePanel;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xml.XsUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * GUI to show the source field for a selected node.
 */
public class SourceFieldView extends JPanel implements ItemListener, MultiviewView, Observer, ActionListener {
    private static final String TITLE_LABEL = "Field properties";
    private static final String DOCUMENT_LABEL = "Document:";
    private static final String FIELD_XPATH_LABEL = "XPath:";
    private static final String FIELD_TYPE_LABEL = "Value Type ";
    private static final String MANDATORY_LABEL = "Mandatory field";
    private static final String READONLY_LABEL = "Source field is read only";
    private static final String TRACK_LABEL = "Attached to XML Node";
    private static final String WRITEABLE_LABEL = "Source field has no value";
    /**
     * Given to the document combo as its no-document entry, so an unbound field shows this text.
     */
    private static final String UNBOUND_LABEL = "<unbound>";

    /**
     * Null until load is given a node holding a field, and null again after a node without one.
     * The check boxes write to it without a null test, but setControlEnabledState disables all of
     * them whenever it is null.
     */
    private XMLResourceField field;
    private JTextField name;
    private DocumentCombo documentCombo;
    private JCheckBox readOnlyCheck;
    private JCheckBox trackCheck;
    private JCheckBox mandatoryCheck;
    private JTextArea xpath;
    private XsTypeCombo xstypeCombo;
    private WriteElementCombo writeEmptyCombo;
    private JLabel fieldTypeLabel;
    private JLabel emptyOptionLabel;
    /**
     * Kept so setControlEnabledState can enable or disable every component inside each separator
     * together with its option group.
     */
    private JComponent importSeparator;
    private JComponent updateSeparator;

    private XMLResourceObservable observable;
    /**
     * The resource that the schema and the document list are read from, for the type combo and the
     * document combo.
     */
    private XMLResourceProp source;

    /**
     * Set by load while it pushes field values into the combos, so itemStateChanged ignores the
     * selection events that load itself triggers instead of writing them back and marking the
     * resource changed.
     */
    private boolean comboListenersDisabled = false;

    public SourceFieldView(XMLResourceProp source, XMLResourceObservable observable) {
        this.observable = observable;
        // Registers for resource events so that update can mark the type list stale.
        observable.addObserver(this);

        this.source = source;
        initialize();
    }

    /**
     * Builds the controls and lays them out in one column, with components on odd rows 1 to 17 and
     * gap rows between; the XPath area gets a fixed 30dlu row. It runs before any field is loaded,
     * so the name box starts empty and the final setControlEnabledState call leaves everything but
     * the document combo disabled.
     */
    public void initialize() {
        JLabel title = new JLabel(TITLE_LABEL);
        title.setFont(XMLResourcePanel.getHeaderFont());
        name = new JTextField((field != null) ? field.getName() : "");
        name.setEditable(false);

        //Create the xpath box.
        xpath = new JTextArea();
        xpath.setMargin(new Insets(2, 5, 5, 5));
        xpath.setLineWrap(true);
        xpath.setWrapStyleWord(true);
        // Key events only flag the resource as changed; the text itself reaches the field through
        // the document listener added next.
        xpath.addKeyListener(new KeyListenerImpl());
        xpath.getDocument().addDocumentListener(new DocumentListenerImpl());
        JScrollPane scroll = new JScrollPane(xpath);

        documentCombo = new DocumentCombo();
        documentCombo.setNoDocItem(UNBOUND_LABEL);
        // Item events from this combo go to itemStateChanged, which copies the chosen document
        // into the field.
        documentCombo.addItemListener(this);

        trackCheck = new JCheckBox(TRACK_LABEL);
        trackCheck.addActionListener(this);

        JPanel updateOption = makeUpdateOptions();
        JPanel importOption = makeImportOptions();

        FormLayout layout = new FormLayout(
                "fill:100px:grow",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, fill:30dlu, 3dlu, pref, 15dlu, pref, 15dlu, pref, 15dlu, pref"
        );
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(BorderFactory.createTitledBorder(""));
        CellConstraints cc = new CellConstraints();
        builder.add(title, cc.xy(1, 1));   //the '1, 1' means "first column, first row"
        builder.add(name, cc.xy(1, 3));
        builder.addLabel(DOCUMENT_LABEL, cc.xy(1, 5));
        builder.add(documentCombo, cc.xy(1, 7));
        builder.addLabel(FIELD_XPATH_LABEL, cc.xy(1, 9));
        builder.add(scroll, cc.xy(1, 11));
        builder.add(trackCheck, cc.xy(1, 13));
        builder.add(updateOption, cc.xy(1, 15));
        builder.add(importOption, cc.xy(1, 17));

        setLayout(new BorderLayout());
        add(builder.getPanel(), BorderLayout.CENTER);

        setControlEnabledState();
    }

    /**
     * Builds the update group: a separator, the read-only box, and a row pairing the empty-value
     * label with the write-empty combo. It also creates those controls and their listeners, so it
     * must run before setControlEnabledState touches them.
     */
    private JPanel makeUpdateOptions() {
        writeEmptyCombo = new WriteElementCombo();
        writeEmptyCombo.addItemListener(this);

        readOnlyCheck = new JCheckBox(READONLY_LABEL);
        readOnlyCheck.addActionListener(this);

        emptyOptionLabel = new JLabel(WRITEABLE_LABEL);
        PanelBuilder emptyOptionsBuilder = new PanelBuilder(
                new FormLayout("pref, 3dlu, pref", "pref")
        );
        CellConstraints cc = new CellConstraints();
        emptyOptionsBuilder.add(emptyOptionLabel, cc.xy(1, 1));
        emptyOptionsBuilder.add(writeEmptyCombo, cc.xy(3, 1));

        PanelBuilder builder = new PanelBuilder(
                new FormLayout("pref", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref")
        );
        updateSeparator = builder.addSeparator("Update Options", cc.xy(1, 1));

        builder.add(readOnlyCheck, cc.xy(1, 3));
        builder.add(emptyOptionsBuilder.getPanel(), cc.xy(1, 5));

        return builder.getPanel();
    }

    /**
     * Builds the import group: a separator, the mandatory box, and the value-type label beside the
     * XSD type combo, which takes the remaining width.
     */
    private JPanel makeImportOptions() {
        xstypeCombo = new XsTypeCombo();
        xstypeCombo.addItemListener(this);

        mandatoryCheck = new JCheckBox(MANDATORY_LABEL);
        mandatoryCheck.addActionListener(this);

        fieldTypeLabel = new JLabel(FIELD_TYPE_LABEL);
        JPanel typePanel = new JPanel(new BorderLayout());
        typePanel.add(fieldTypeLabel, BorderLayout.WEST);
        typePanel.add(xstypeCombo, BorderLayout.CENTER);

        //make the 'import options' panel
        PanelBuilder builder = new PanelBuilder(
                new FormLayout("pref", "pref, 3dlu, pref, 3dlu, pref")
        );
        CellConstraints cc = new CellConstraints();
        importSeparator = builder.addSeparator("Import Options", cc.xy(1, 1));
        builder.add(mandatoryCheck, cc.xy(1, 3));
        builder.add(typePanel, cc.xy(1, 5));

        return builder.getPanel();
    }

    /**
     * Casts the argument to XMLResourceEvent, so the observable must only pass those. Events other
     * than structure changes are ignored here.
     */
    public void update(Observable o, Object arg) {
        XMLResourceObservable.XMLResourceEvent upd = (XMLResourceObservable.XMLResourceEvent) arg;
        if (upd.structure_changed) {
            //invalidate the XML type combo so it is reloaded on the next load
            xstypeCombo.reloadRequired = true;
        }
    }

    /**
     * Combo of XSD type names that can hold a value, taken from the resource's schema. The flag
     * starts true, so the first load fills the list.
     */
    private class XsTypeCombo extends JComboBox {
        boolean reloadRequired = true;

        public void reloadIfRequired() {
            if (reloadRequired) {
                // When no schema is obtained, the flag stays set and the old list is kept, so the
                // next load tries again.
                XsSchema schema = Util.getSchemaWithWarnings(SourceFieldView.this.source);
                if (schema != null) {
                    XsSchemaType[] types = schema.getTypes(true, true, true, true, true);
                    types = XsUtil.getTypesThatHoldValues(types);
                    XsTypeIdentifier[] paths = XsUtil.makeTypeQNamePaths(types);
                    Arrays.sort(paths);
                    String[] strs = ArrayUtil.toStringArray(paths);
                    // A null entry goes first so that a field can have no type; load selects it
                    // for fields whose type is null.
                    strs = StringArrayUtil.appendStrings(
                            new String[]{null},
                            strs
                    );
                    setModel(new DefaultComboBoxModel<>(strs));
                    reloadRequired = false;
                }
            }
        }
    }

    /**
     * Writes a combo's selection back to the field. Swing sends one event when the old item is
     * deselected and another when the new one is selected, and both read the current selection.
     * The second event therefore finds nothing new, and the document and type branches notify only
     * once. The write-empty branch notifies on every event. Nothing is written while no field is
     * loaded or while load is filling the controls.
     */
    public void itemStateChanged(ItemEvent e) {
        if (field == null || comboListenersDisabled)
            return;

        Object source = e.getSource();
        if (source == documentCombo) {
            Document newDoc = documentCombo.getSelectedDocument();
            Document prevDoc = field.getDocument();
            // Compared by reference, so only a different Document object counts as a change.
            if (newDoc != prevDoc) {
                observable.notifyChanged();
            }

            field.setDocument(newDoc);
            // Recomputed because binding or unbinding a document enables or disables the XPath,
            // tracking and update controls.
            setControlEnabledState();
        } else if (source == xstypeCombo) {
            String xsdType = (String) ((JComboBox) source).getSelectedItem();
            if (!StringUtil.areStringsEqual(xsdType, field.getXSDType())) {
                observable.notifyChanged();
            }
            field.setXSDType(xsdType);
        } else if (source == writeEmptyCombo) {
            // Items are XMLEmptyElementWrapper instances built by WriteElementCombo, so the cast
            // holds; the field stores the wrapped int code.
            XMLEmptyElementWrapper writeable = (XMLEmptyElementWrapper) writeEmptyCombo.getSelectedItem();
            field.setWriteEmptyElement(writeable.getWriteableElement());
            observable.notifyChanged();
        }
    }

    /**
     * Check boxes report through action events, which Swing fires for user clicks but not for
     * setSelected, so load can set them without this handler writing back. Each box copies its
     * state into the field and marks the resource changed.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == readOnlyCheck) {
            boolean readOnly = readOnlyCheck.isSelected();
            field.setReadOnly(readOnly);
            // Read-only state decides whether the write-empty controls are usable, so the enabled
            // state is recomputed.
            setControlEnabledState();
            observable.notifyChanged();
        }
        if (source == trackCheck) {
            boolean track = trackCheck.isSelected();
            field.setTrackingField(track);
            observable.notifyChanged();
        }
        if (source == mandatoryCheck) {
            boolean mandatory = mandatoryCheck.isSelected();
            field.setMandatory(mandatory);
            observable.notifyChanged();
        }
    }

    /**
     * Derives which controls are usable from the loaded field. With no field, only the document
     * combo stays enabled. Columns cannot change document, and XPath, tracking and update options
     * need a bound document. The write-empty choice also needs a field that is neither a table nor
     * read-only, and import options need a non-table field. Example: a bound column with the
     * read-only box clear gets a disabled document combo but enabled XPath, tracking, read-only,
     * write-empty and import controls.
     */
    private void setControlEnabledState() {
        boolean enabled = (field != null);

        boolean isTable = (enabled && field.isTable());
        boolean isColumn = (enabled && field.isColumn());
        boolean isBound = (enabled && field.getDocument() != null);

        name.setEnabled(enabled);
        documentCombo.setEnabled(!isColumn);
        xpath.setEnabled(isBound);

        trackCheck.setEnabled(isBound);

        // Read from the check box rather than the field, so callers must set the box first, as
        // load and actionPerformed do.
        boolean isReadonly = readOnlyCheck.isSelected();
        SwingUtil.setEnabled(SwingUtil.getAllComponents(updateSeparator), isBound);
        readOnlyCheck.setEnabled(isBound);
        emptyOptionLabel.setEnabled(isBound && !isTable && !isReadonly);
        writeEmptyCombo.setEnabled(isBound && !isTable && !isReadonly);

        SwingUtil.setEnabled(SwingUtil.getAllComponents(importSeparator), (enabled && !isTable));
        fieldTypeLabel.setEnabled((enabled && !isTable));
        xstypeCombo.setEnabled((enabled && !isTable));
        mandatoryCheck.setEnabled((enabled && !isTable));
    }

    /**
     * Shows the field held as the node's user object, or clears the controls when it has none. The
     * document list is refilled, and the type list rebuilt if stale, before any selection is made,
     * so the selected values can be found in the models.
     */
    public void load(MultiviewTreeNode treeNode) {
        field = (XMLResourceField) ((DefaultMutableTreeNode) treeNode).getUserObject();
        boolean isEnabled = (field != null);

        documentCombo.load(source, true);

        xstypeCombo.reloadIfRequired();

        comboListenersDisabled = true;

        if (!isEnabled) {
            name.setText(null);
            xpath.setText(null);
            xstypeCombo.setSelectedItem(null);
            mandatoryCheck.setSelected(false);
            readOnlyCheck.setSelected(false);
            documentCombo.setSelectedItem(null);
            trackCheck.setSelected(false);
        } else {
            name.setText(field.getName());
            String xpathStr = field.getXPath();
            // Replacing the text fires the document listener, which ends by writing this same
            // string back into the field.
            xpath.setText(xpathStr);
            xpath.setForeground(Color.BLACK);
            String xstyp = field.getXSDType();
            // Cleared first because a non-editable JComboBox ignores a non-null item that is not
            // in its list. Without this, a type missing from the list would leave the previous
            // field's type showing.
            xstypeCombo.setSelectedItem(null);
            xstypeCombo.setSelectedItem(xstyp);
            mandatoryCheck.setSelected(field.isMandatory());
            readOnlyCheck.setSelected(field.isReadOnly());
            trackCheck.setSelected(field.isTrackingField());

            Document document = field.getDocument();
            documentCombo.setSelectedDocument(document);

            writeEmptyCombo.setSelectedItem(null);
            // A fresh wrapper works because XMLEmptyElementWrapper.equals compares only the int
            // code, so it matches the item already in the model. The null selection before it
            // clears the old choice in case the code has no matching item.
            writeEmptyCombo.setSelectedItem(new XMLEmptyElementWrapper(field.getWriteEmptyElement()));
        }

        // Called after the check boxes are set, since it reads the read-only box.
        setControlEnabledState();

        // Re-enabled last, after every programmatic selection, so that only user edits reach
        // itemStateChanged.
        comboListenersDisabled = false;
    }

    /**
     * Always succeeds, because edits were already written to the field as they happened.
     */
    public boolean save(MultiviewTreeNode treeNode) {
        return true;
    }

    private class KeyListenerImpl implements KeyListener {
        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        /**
         * Each typed key flags the resource as changed; it does not update the field's XPath.
         */
        public void keyTyped(KeyEvent e) {
            if (!e.isActionKey()) {
                observable.notifyChanged();
            }
        }
    }

    private class DocumentListenerImpl implements DocumentListener {
        /**
         * Attribute changes do not alter plain text, so only inserts and removals matter.
         */
        public void changedUpdate(DocumentEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            updateXPath(e);
        }

        public void removeUpdate(DocumentEvent e) {
            updateXPath(e);
        }

        /**
         * Copies the whole current text into the field on each insert or removal, so the field
         * follows the box after every edit. Any exception is ignored and leaves the field as it
         * was.
         */
        private void updateXPath(DocumentEvent e) {
            try {
                javax.swing.text.Document d = e.getDocument();
                String text = d.getText(0, d.getLength());
                field.setXPath(text);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Holds one wrapper per code in XMLResourceField.WRITEABLE_OPTIONS, in that array's order.
     */
    private class WriteElementCombo extends JComboBox {
        public WriteElementCombo() {
            int[] options = XMLResourceField.WRITEABLE_OPTIONS;
            XMLEmptyElementWrapper[] wrapper = new XMLEmptyElementWrapper[options.length];
            for (int i = 0; i < options.length; i++)
                wrapper[i] = new XMLEmptyElementWrapper(options[i]);

            setModel(new DefaultComboBoxModel<>(wrapper));
        }
    }

    /**
     * Pairs a write-empty code with its display text for the combo: codes 0, 1 and 2 show as
     * omitting the element, writing an empty element, and setting nil to true.
     */
    private class XMLEmptyElementWrapper {
        private static final String NAME_DELETE = "Omit element";
        private static final String NAME_WRITE_EMPTY = "Write empty element";
        private static final String NAME_NILLABLE = "Set element attribute: nil='true'";

        private int writeable;

        protected XMLEmptyElementWrapper(int writeable) {
            this.writeable = writeable;
        }

        @Override
        public String toString() {
            // Any other code shows as null text.
            switch (writeable) {
                case 0:
                    return NAME_DELETE;
                case 1:
                    return NAME_WRITE_EMPTY;
                case 2:
                    return NAME_NILLABLE;
                default:
                    return null;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof XMLEmptyElementWrapper) {
                XMLEmptyElementWrapper compare = (XMLEmptyElementWrapper) o;
                return (compare.getWriteableElement() == writeable);
            } else {
                return false;
            }
        }

        public int getWriteableElement() {
            return writeable;
        }
    }
}
