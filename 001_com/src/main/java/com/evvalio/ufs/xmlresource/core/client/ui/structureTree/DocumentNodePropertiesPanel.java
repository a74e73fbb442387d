/*
 * A Swing panel shows the properties of one schema node in the document tree: local name,
 * namespace, XML type, element or attribute, and how often it occurs. It also lists the resource
 * fields attached to that node. setField loads these values into the controls with
 * disableListeners raised, so the programmatic updates do not flow back as edits. User changes
 * reach the process* methods, which read the controls and pass the new value to the
 * DocumentStructureView setters. The attached-fields list drives the enabled state of the Edit and
 * Delete actions, and the type combo keeps a fixed set of types plus at most one extra entry for
 * the current node's type.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.xmlresource.core.client.Util;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xml.XsTypes;
import com.evvalio.xmlgui.SelectDocTypeDialog;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.namespace.QName;

public class DocumentNodePropertiesPanel extends JPanel implements ListSelectionListener
{
    /**
     * The view that receives every edit made here; it also owns the attach actions shown in the
     * toolbar popup and the attach button's enablement.
     */
    private DocumentStructureView documentStructureView;
    /**
     * Used only to get the schema and namespace resolver for the type selection dialog.
     */
    private XMLResourceProp resourceProps;
    /**
     * Receives requests to edit an attached resource field.
     */
    private XMLResourceObservable observable;

    // Properties components
    private JTextField nameField;
    private JTextField namespaceField;
    private JComboBox typeCombo;
    private JButton typeButton;
    private JRadioButton elementRadio;
    private JRadioButton attributeRadio;
    private JRadioButton occursOptionalRadio;
    private JRadioButton occursOnceRadio;
    private JRadioButton occursRepeatsRadio;
    private JList attachedNodeFields;
    private DropDownToolbarButton attachButton;

    // Private state attributes
    private boolean disableListeners = false;

    private static class TypeItem
    {
        QName xstype;

        public TypeItem(QName xstype)
        {
            this.xstype = xstype;
        }

        public String toString()
        {
            return xstype == null ? "<none>" : xstype.getLocalPart();
        }

        public boolean equals(Object other)
        {
            return other instanceof TypeItem && ObjectUtil.areObjectsEqual(xstype, ((TypeItem) other).xstype);
        }
    }

    /**
     * The fixed combo entries, with "no type" first; setComboXsType treats any model entry at
     * index typeItems.length or beyond as the extra special entry.
     */
    private static TypeItem[] typeItems =
    {
        new TypeItem(null),
        new TypeItem(XsTypes.typeQName(3)),
        new TypeItem(XsTypes.typeQName(16)),
        new TypeItem(XsTypes.typeQName(14)),
        new TypeItem(XsTypes.typeQName(11)),
        new TypeItem(XsTypes.typeQName(22)),
        new TypeItem(XsTypes.typeQName(12)),
        new TypeItem(XsTypes.typeQName(15))
    };

    /**
     * One reusable entry appended after the fixed items when a node's type is not among them; its
     * xstype is overwritten each time it is used.
     */
    private TypeItem specialType = new TypeItem(null);


    public DocumentNodePropertiesPanel(DocumentStructureView documentStructureView, XMLResourceProp resourceProps, XMLResourceObservable observable) throws HeadlessException
    {
        this.documentStructureView = documentStructureView;
        this.resourceProps = resourceProps;
        this.observable = observable;
        initialise();
    }

    //--------------------------------------------------------------------------------------------
    // Public interface
    //--------------------------------------------------------------------------------------------

    public void setField(XsSchemaField field, TrackingFields attachedFields, boolean editable)
    {
        // A null field gives the defaults below: empty texts, neither node-type radio set, no
        // type, the Once radio, an empty list and every control disabled. attachedFields is read
        // only when field is not null.
        disableListeners = true;

        // Set default
        String name = null;
        String ns = null;
        boolean isAttribute = false;
        boolean isElement = false;
        // Defaults of one to one select the Once radio in setMinMaxOccursRadios.
        BigInteger minOcc = BigInteger.ONE;
        BigInteger maxOcc = BigInteger.ONE;
        QName typeQName = null;
        XMLResourceField[] fields = null;

        if (field != null)
        {
            name = field.getQName().getLocalPart();
            ns = field.getQName().getNamespaceURI();
            isAttribute = field.isAttribute();
            isElement = field.isElement();
            XsSchemaType xstype = field.getType();
            if (xstype != null)
            {
                typeQName = xstype.getTypeName();
            }
            minOcc = field.getMinOccurs();
            maxOcc = field.getMaxOccurs();

            // Get the attached fields
            if (attachedFields != null)
            {
                fields = attachedFields.getFields();
            }
        }

        // These setText calls fire document events, which reach processNameChange but are ignored
        // while disableListeners is set.
        nameField.setText(name);
        namespaceField.setText(ns);
        attributeRadio.setSelected(isAttribute);
        elementRadio.setSelected(isElement);
        setComboXsType(typeQName);
        setMinMaxOccursRadios(minOcc, maxOcc);
        DefaultListModel model = (DefaultListModel) attachedNodeFields.getModel();
        // The list is rebuilt on every call, which also drops its selection; setEnabledStatus then
        // recomputes Edit and Delete from that empty selection.
        model.removeAllElements();
        if (fields != null)
        {
            for (int i = 0; i < fields.length; i++)
            {
                model.addElement(fields[i]);
            }
        }

        setEnabledStatus(field, editable);
        // Cleared only after the enabled states are set, so the whole reload stays silent.
        disableListeners = false;
    }

    private void setEnabledStatus(XsSchemaField field, boolean editable)
    {
        // Every control stays disabled unless a field is given and it is editable.
        boolean nameEnabled = false;
        boolean namespaceEnabled = false;
        boolean attributeEnabled = false;
        boolean elementEnabled = false;
        boolean typesComboEnabled = false;
        boolean occursOnceEnabled = false;
        boolean repeatsEnabled = false;

        if (field != null && editable)
        {
            nameEnabled = true;
            namespaceEnabled = true;
            attributeEnabled = true;
            elementEnabled = true;
            occursOnceEnabled = true;
            // Repeats is offered only for elements; for an attribute only Optional and Once can be
            // chosen.
            repeatsEnabled = !field.isAttribute();
            typesComboEnabled = true;
        }

        nameField.setEnabled(nameEnabled);
        namespaceField.setEnabled(namespaceEnabled);
        attributeRadio.setEnabled(attributeEnabled);
        elementRadio.setEnabled(elementEnabled);
        typeCombo.setEnabled(typesComboEnabled);
        typeButton.setEnabled(typesComboEnabled);
        occursOptionalRadio.setEnabled(occursOnceEnabled);
        occursOnceRadio.setEnabled(occursOnceEnabled);
        occursRepeatsRadio.setEnabled(repeatsEnabled);
        // The attach button ignores the editable flag: it needs a field and at least one of the
        // view's three attach actions to be enabled.
        attachButton.setEnabled(field != null && (documentStructureView.getAttachFieldAction().isEnabled() || documentStructureView.getAttachTableAction().isEnabled() || documentStructureView.getAttachColumnAction().isEnabled()));
        setEnabledActionsStatus();
    }

    //--------------------------------------------------------------------------------------------
    // Event handlers
    //--------------------------------------------------------------------------------------------

    public void valueChanged(ListSelectionEvent e)
    {
        // Any change in the attached-fields selection re-evaluates Edit and Delete.
        setEnabledActionsStatus();
    }

    private void setEnabledActionsStatus()
    {
        XMLResourceField[] fields = getSelectedResourceFields();
        // Edit needs exactly one selected field because it acts on fields[0]; Delete accepts one
        // or more.
        editAction.setEnabled(fields.length == 1);
        deleteAction.setEnabled(fields.length > 0);
    }

    private void processXsTypeChange()
    {
        if (!disableListeners)
        {
            TypeItem item = (TypeItem) typeCombo.getSelectedItem();
            QName type = item == null ? null : item.xstype;
            documentStructureView.setSelectedNodeXsType(type);
        }
    }

    private void processNameChange()
    {
        if (!disableListeners)
        {
            // Both texts are read on every change to either field. An empty or null namespace
            // gives a QName with no namespace; for example, name "id" with namespace "urn:a" gives
            // {urn:a}id, and with an empty namespace just id.
            String local = nameField.getText();
            String uri = namespaceField.getText();
            QName qname;
            if (StringUtil.isStringNullOrEmpty(uri))
            {
                qname = new QName(local);
            }
            else
            {
                qname = new QName(uri, local);
            }
            documentStructureView.setSelectedNodeName(qname);
        }
    }

    private void processOccursChange()
    {
        if (!disableListeners)
        {
            // Once is reported as both flags false; Optional and Repeats each set one flag.
            boolean isRepeating = occursRepeatsRadio.isSelected();
            boolean isOptional = occursOptionalRadio.isSelected();
            documentStructureView.setSelectedNodeOccurs(isRepeating, isOptional);
        }
    }

    private void setMinMaxOccursRadios(BigInteger min, BigInteger max)
    {
        // A max of one or less selects Optional when min is exactly zero and Once otherwise,
        // including a null min. A null max or one above one selects Repeats. For example min 0,
        // max 1 gives Optional, and min 1, max 5 gives Repeats.
        if (max != null && max.compareTo(BigInteger.ONE) <= 0)
        {
            if (min != null && min.equals(BigInteger.ZERO))
            {
                occursOptionalRadio.setSelected(true);
            }
            else
            {
                occursOnceRadio.setSelected(true);
            }
        }
        else
        {
            occursRepeatsRadio.setSelected(true);
        }
    }

    private void processNodeTypeChange()
    {
        if (!disableListeners)
        {
            boolean attribute = attributeRadio.isSelected();
            // Selecting element, or neither radio, is reported as ELEMENT.
            int type = attribute ? XsSchemaNode.ATTRIBUTE : XsSchemaNode.ELEMENT;
            documentStructureView.setSelectedNodeType(type);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Construction and initialisation
    //--------------------------------------------------------------------------------------------

    private void initialise()
    {
        // Each of the three document events on either text field rebuilds the node name.
        nameField = new JTextField(10);
        nameField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                processNameChange();
            }

            public void removeUpdate(DocumentEvent e)
            {
                processNameChange();
            }

            public void changedUpdate(DocumentEvent e)
            {
                processNameChange();
            }
        });
        namespaceField = new JTextField(10);
        namespaceField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                processNameChange();
            }

            public void removeUpdate(DocumentEvent e)
            {
                processNameChange();
            }

            public void changedUpdate(DocumentEvent e)
            {
                processNameChange();
            }
        });
        // The array constructor gives a DefaultComboBoxModel, which setComboXsType casts to and
        // edits.
        typeCombo = new JComboBox(typeItems);
        typeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // A selection change fires a DESELECTED event then a SELECTED one; handling only
                // SELECTED sends the view a single update.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    processXsTypeChange();
                }
            }
        });

        // Opens the schema type dialog for types not listed in the combo.
        typeButton = new JButton("...");
        typeButton.setMargin(new Insets(0, 0, 0, 0));
        typeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doTypeSelectionDialog();
            }
        });

        JPanel typePanel = new JPanel(new BorderLayout());
        typePanel.add(typeCombo, BorderLayout.CENTER);
        typePanel.add(typeButton, BorderLayout.EAST);

        // Type radios
        ActionListener nodeTypeListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processNodeTypeChange();
            }
        };
        attributeRadio = new JRadioButton("attribute");
        elementRadio = new JRadioButton("element");
        attributeRadio.addActionListener(nodeTypeListener);
        elementRadio.addActionListener(nodeTypeListener);
        SwingUtil.groupButtons(new AbstractButton[]{attributeRadio, elementRadio});

        // Occur radios
        ActionListener occursListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processOccursChange();
            }
        };
        occursOptionalRadio = new JRadioButton("Optional");
        occursOnceRadio = new JRadioButton("Once");
        occursRepeatsRadio = new JRadioButton("Repeats");
        occursOptionalRadio.addActionListener(occursListener);
        occursOnceRadio.addActionListener(occursListener);
        occursRepeatsRadio.addActionListener(occursListener);
        SwingUtil.groupButtons(new AbstractButton[]{occursOptionalRadio, occursOnceRadio, occursRepeatsRadio});

        // makeToolbar can use editAction and deleteAction here because field initialisers run
        // before the constructor body that calls initialise.
        JToolBar nodeFieldsToolbar = makeToolbar();
        // setField casts the model back to DefaultListModel to refill it.
        attachedNodeFields = new JList(new DefaultListModel());
        attachedNodeFields.setCellRenderer(new FieldsCellRenderer());
        JScrollPane listScroll = JListUtil.putInAScrollPane(attachedNodeFields, 5, "W");
        attachedNodeFields.addListSelectionListener(this);

        // Contruct form layout
        FormLayout topLayout = new FormLayout("p, 3dlu, fill:pref:grow", "");
        DefaultFormBuilder topBuilder = new DefaultFormBuilder(topLayout);
        topBuilder.append("Node Name:", nameField);
        topBuilder.append("Namespace:", namespaceField);
        topBuilder.append("Xml Type:", typePanel);

        // The narrow first column indents the radio buttons under their separators; the leading
        // column offset of 1 puts the radios into the second column.
        FormLayout bottomLayout = new FormLayout("10dlu, fill:pref:grow", "");
        DefaultFormBuilder bottomBuilder = new DefaultFormBuilder(bottomLayout);
        bottomBuilder.appendSeparator("Node Type");
        bottomBuilder.setLeadingColumnOffset(1);
        bottomBuilder.append(elementRadio);
        bottomBuilder.append(attributeRadio);
        bottomBuilder.appendSeparator("Occurs");
        bottomBuilder.append(occursOptionalRadio);
        bottomBuilder.append(occursOnceRadio);
        bottomBuilder.append(occursRepeatsRadio);

        // Combined main layout
        FormLayout mainLayout = new FormLayout("fill:pref:grow", "");
        DefaultFormBuilder mainBuilder = new DefaultFormBuilder(mainLayout);
        mainBuilder.append(topBuilder.getPanel());
        mainBuilder.append(bottomBuilder.getPanel());
        mainBuilder.appendSeparator("Attached resource fields");
        // The offset is reset so the toolbar and list span the full width.
        mainBuilder.setLeadingColumnOffset(0);
        mainBuilder.append(nodeFieldsToolbar);
        mainBuilder.append(listScroll);
        mainBuilder.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new BorderLayout());
        add(mainBuilder.getPanel(), BorderLayout.NORTH);
        // Lets the container shrink the panel almost to nothing in width.
        setMinimumSize(new Dimension(10, 0));
    }

    private JToolBar makeToolbar()
    {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        JPopupMenu opop = new JPopupMenu();
        // The popup holds the view's own Action objects, so each item's enabled state follows the
        // view.
        opop.add(documentStructureView.getAttachFieldAction());
        opop.add(documentStructureView.getAttachTableAction());
        opop.add(documentStructureView.getAttachColumnAction());

        attachButton = new DropDownToolbarButton(opop, "Left");
        Icon icon = new ImageIcon("images/pin.gif");
        attachButton.setText("Attach");
        attachButton.setIcon(icon);
        toolBar.add(attachButton);
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(deleteAction);
        toolBar.add(editButton);
        toolBar.add(deleteButton);
        return toolBar;
    }

    private XMLResourceField[] getSelectedResourceFields()
    {
        // The list holds only XMLResourceField values, because setField adds only those, so
        // copying into the typed array is valid. No selection gives an empty array.
        Object[] selected = attachedNodeFields.getSelectedValues();
        XMLResourceField[] fields = new XMLResourceField[selected.length];
        System.arraycopy(selected, 0, fields, 0, selected.length);
        return fields;
    }

    private void setComboXsType(QName typeName)
    {
        // The model holds the fixed items plus at most one special entry at index
        // typeItems.length. Removing that entry first means the lookup below matches only fixed
        // items; for example, an unlisted type is appended and selected, and the next call removes
        // it again.
        DefaultComboBoxModel model = (DefaultComboBoxModel) typeCombo.getModel();

        // If special type is still there, remove it
        if (model.getSize() > typeItems.length)
        {
            model.removeElementAt(typeItems.length);
        }

        // Find the specified type in the current combo model if possible
        TypeItem itemToSelect = new TypeItem(typeName);
        boolean itemFound = (model.getIndexOf(itemToSelect) != -1);

        // If still not found add "special" type
        if (!itemFound)
        {
            specialType.xstype = typeName;
            model.addElement(specialType);
            itemToSelect = specialType;
        }

        // Select the found or added item
        typeCombo.setSelectedItem(null);
        typeCombo.setSelectedItem(itemToSelect);
    }

    //--------------------------------------------------------------------------------------------
    // Event handlers
    //--------------------------------------------------------------------------------------------

    private Action editAction = new BaseAction()
    {
        protected String getItemText()
        {
            return "Edit";
        }

        protected String getImageFile()
        {
            return "images/Edit16.gif";
        }

        // Only reachable with exactly one field selected, as set by setEnabledActionsStatus.
        public void actionPerformed(ActionEvent e)
        {
            XMLResourceField[] fields = getSelectedResourceFields();
            observable.editResourceField(fields[0]);
        }
    };

    private Action deleteAction = new BaseAction()
    {
        protected String getItemText()
        {
            return "Delete";
        }

        protected String getImageFile()
        {
            return "images/remove.gif";
        }

        public void actionPerformed(ActionEvent e)
        {
            XMLResourceField[] fields = getSelectedResourceFields();
            // The message is worded for one field or for several, and the fields are detached only
            // after the user confirms.
            String msg = fields.length > 1 ? "Are you sure that you want to delete the selected resource fields?" : "Are you sure that you want to delete the selected resource field?";
            if (DesignerHelper.displayConfirmationMessage(null, msg))
            {
                documentStructureView.detachTrackingFields(fields);
            }
        }
    };

    private void doTypeSelectionDialog()
    {
        // Does nothing when no schema is obtained.
        XsSchema schema = Util.getSchemaWithWarnings(resourceProps);
        if (schema != null)
        {
            XMLReverseNamespaceResolver resolver = resourceProps.getUserReverseNamespaceResolver();
            SelectDocTypeDialog dlg = new SelectDocTypeDialog(schema, null, resolver, "Select Node Type", null, true, false, true);
            if (dlg.showModal() == "OK")
            {
                XsTypeIdentifier qtypepath = dlg.getSelectedType();
                // A path of more than one step leaves the node's type unchanged.
                if (qtypepath.size() == 1) // Exclude values of nested complex types
                {
                    QName type = qtypepath.getQName(0);
                    // The type goes to the view directly and does not pass through
                    // processXsTypeChange or the disableListeners check.
                    documentStructureView.setSelectedNodeXsType(type);
                }
            }
        }
    }

    private class FieldsCellRenderer extends DefaultListCellRenderer
    {
        private Icon fieldIcon;
        private Icon tableIcon;
        private Icon columnIcon;

        public FieldsCellRenderer()
        {
            // The icons are loaded once per renderer instance from relative file paths.
            fieldIcon = new ImageIcon("images/field.gif");
            tableIcon = new ImageIcon("images/tableicon.gif");
            columnIcon = new ImageIcon("images/columnicon.gif");
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The default renderer sets colours and plain text; the field's icon and text then
            // replace them.
            DefaultListCellRenderer comp = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof XMLResourceField)
            {
                XMLResourceField field = (XMLResourceField) value;
                // When the field has a parent table, its text is followed by the parent's text in
                // parentheses, for example "amount (orders)".
                XMLResourceField parent = (XMLResourceField) field.getParentTable();
                String txt = field.toString();
                Icon icon = null;

                // A field that is none of field, table or column gets no icon.
                if (field.isField())
                {
                    icon = fieldIcon;
                }
                else if (field.isTable())
                {
                    icon = tableIcon;
                }
                else if (field.isColumn())
                {
                    icon = columnIcon;
                }
                if (parent != null)
                {
                    txt += " (" + parent.toString() + ")";
                }
                comp.setIcon(icon);
                comp.setText(txt);
            }

            return comp;
        }
    }
}
