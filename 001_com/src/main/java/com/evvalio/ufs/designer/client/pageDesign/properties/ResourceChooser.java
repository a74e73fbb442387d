/*
 * A dialog for choosing the table resource of a business view and, for a non-DB resource, one of
 * its repeating fields. The resource combo starts with a null entry meaning no resource. Picking a
 * resource refills the repeating-field combo with fields that no other field has mapped yet, plus
 * the one this table field already maps, and enables that combo only for non-DB resources. The
 * caller can preset the choice with selectResourceAndField, then read getResourceId and
 * getRepeatingField. onOK refuses to close while a non-DB resource lacks a repeating field.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper.TableResourceInfo;
import com.evvalio.ufs.kernel.TableField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Select table resource and repeating field of resource.
 */
public class ResourceChooser extends ButtonDialog {

	private JComboBox resourceCombo;
	private JComboBox repeatingFieldCombo;
	private String businessViewId;
	private ArrayList<TableResourceInfo> resourceInfo;
	private TableField tableField;

	public ResourceChooser(String businessViewId, ArrayList<TableResourceInfo> resourceInfo, TableField tableField) {
		super(false);
		// The constructor's arguments are stored before initialise and setControlState run, since
		// the combo contents come from resourceInfo, businessViewId and tableField.
		this.businessViewId = businessViewId;
		this.resourceInfo = resourceInfo;
		this.tableField = tableField;

		initialise();

		addStandardButtons(false, true, true, false, this);

		setTitle("Table resource");
		packAndSetMinimumSize();
		positionRelativeToOwner();
		// With the null entry selected, this starts the repeating-field combo disabled.
		setControlState();
	}

	public void selectResourceAndField(String resourceId, String repeatingField) {
		// When the resource selection changes, the item listener refills the repeating-field
		// combo, so the field is selected only after the refill; an unknown id falls back to index
		// 0, the none entry.
		resourceCombo.setSelectedIndex(findResourceComboItem(resourceId));
		// In a non-editable JComboBox, a name missing from the refilled list leaves the selection
		// unchanged.
		repeatingFieldCombo.setSelectedItem(repeatingField);
	}

	/**
	 * A linear search by resourceId that returns the first match, or 0 (the null entry) when
	 * nothing matches.
	 */
	public int findResourceComboItem(String resourceId) {
		int count = resourceCombo.getItemCount();
		for (int i = 0; i < count; i++) {
			Object item = resourceCombo.getItemAt(i);
			if (item instanceof TableResourceInfo) {
				if (StringUtil.areStringsEqual(((TableResourceInfo) item).resourceId, resourceId)) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	protected JComponent createContentPanel() {
		resourceCombo = new JComboBox();
		// the first item represents no tableResourceInfo
		resourceCombo.addItem(null);
		for (TableResourceInfo tableResourceInfo : resourceInfo) {
			resourceCombo.addItem(tableResourceInfo);
		}
		// The listener runs on both deselection and selection events; each run reads the current
		// selection, so both runs leave the same contents.
		resourceCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fillResourceCombo((TableResourceInfo) resourceCombo.getSelectedItem());
				setControlState();
			}
		});
		resourceCombo.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (value instanceof TableResourceInfo) {
					value = ((TableResourceInfo) value).resourceId;
				} else if (value == null) {
					value = "<none>";
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

		});

		repeatingFieldCombo = new JComboBox();
		JLabel businessViewlable = new JLabel(businessViewId);

		// Columns are label, gap and a growing field; three rows sit between gap rows, which is
		// why the constraints use rows 1, 3 and 5.
		FormLayout layout = new FormLayout("pref, 3dlu, 100dlu:grow", "pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.addLabel("Business view:", cc.xy(1, 1));
		pb.add(businessViewlable, cc.xy(3, 1));
		pb.addLabel("Resource:", cc.xy(1, 3));
		pb.add(resourceCombo, cc.xy(3, 3));
		pb.addLabel("Repeating field:", cc.xy(1, 5));
		pb.add(repeatingFieldCombo, cc.xy(3, 5));
		pb.setDefaultDialogBorder();

		return pb.getPanel();
	}

	private void fillResourceCombo(TableResourceInfo info) {
		repeatingFieldCombo.removeAllItems();
		// A null entry or a resource without repeating fields leaves the combo empty.
		if ((info != null) && (info.repeatingFields != null)) {
			for (String repeatingFieldName : info.repeatingFields) {
				// A field is listed if no other field maps it, or if it is the resource field this
				// table field already maps for its source id, so the current mapping stays
				// selectable.
				if (!(isRepeatingFieldAlreadyMapped(info, repeatingFieldName))
						|| repeatingFieldName.equals(tableField.getMappedResourceFieldName(tableField.getSourceId()))) {
					repeatingFieldCombo.addItem(repeatingFieldName);
				}
			}
		}
	}

	private boolean isRepeatingFieldAlreadyMapped(TableResourceInfo info, String repeatingFieldName) {
		return TableFieldHelper.isSourceFieldMapped(tableField.getRootComponent(), info.resourceId, repeatingFieldName,
				tableField);
	}

	private void setControlState() {
		TableResourceInfo info = (TableResourceInfo) resourceCombo.getSelectedItem();
		repeatingFieldCombo.setEnabled(true);
		// DB resources have no repeating field to choose, so the combo is enabled only for a
		// non-DB selection.
		repeatingFieldCombo.setEnabled(info != null && !info.isDBResource);
	}

	/**
	 * @return the selected resource id, or null if no resource is selected
	 */
	public String getResourceId() {
		Object sel = resourceCombo.getSelectedItem();
		if (sel instanceof TableResourceInfo) {
			return ((TableResourceInfo) sel).resourceId;
		}
		return null;
	}

	/**
	 * @return the repeating source field if a non db resource is selected, otherwise return null
	 */
	public String getRepeatingField() {
		Object sel = resourceCombo.getSelectedItem();
		if (!(sel instanceof TableResourceInfo)) {
			return null;
		}

		TableResourceInfo selectedSource = (TableResourceInfo) sel;
		if (!selectedSource.isDBResource) {
			return (String) repeatingFieldCombo.getSelectedItem();
		} else {
			return null;
		}
	}

	public void onOK() {
		// If validation fails, the method returns without calling super.onOK, so the dialog stays
		// open.
		if (!validateDataEntry()) {
			return;
		}
		super.onOK();
	}

	private boolean validateDataEntry() {
		Object sel = resourceCombo.getSelectedItem();
		// Choosing no resource always passes.
		if ((sel == null) || !(sel instanceof TableResourceInfo)) {
			return true;
		}
		TableResourceInfo selectedSource = (TableResourceInfo) sel;
		// A non-DB resource needs a non-empty repeating field, taken through getRepeatingField.
		if (!selectedSource.isDBResource && StringUtil.isStringNullOrEmpty(getRepeatingField())) {
			DesignerHelper.displayErrorMessage(null, "Repeating field is required");
			return false;
		}
		return true;
	}
}
