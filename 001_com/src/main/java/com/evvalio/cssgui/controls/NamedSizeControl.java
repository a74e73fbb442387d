package com.evvalio.cssgui.controls;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.MaskedJTextField;
import com.evvalio.cssgui.CSSControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class NamedSizeControl extends JPanel implements CSSControl
{
	//----------
	private String propertyName;
	private String descriptiveName;
	private boolean allowRawNumbers;

	protected boolean listenerDisabled = false;
	// Old value of this size field.
	private String oldSizeValue;
	private double sizeFieldResizeWeight = 1.0;
	private int sizeFieldColumns = 3;

	private MaskedJTextField sizeField;
	private SizeComboBox nameCombo;

	private String defaultUnit;

	//----------
    public NamedSizeControl(String propertyName, String descriptiveName, boolean allowRawNumbers,
		String[] keywordSizes, String[] unitSizes, String defaultComboValue)
    {
        super(new BorderLayout());
        this.propertyName = propertyName;
        this.descriptiveName = descriptiveName;
        this.allowRawNumbers = allowRawNumbers;
		defaultUnit = defaultComboValue == null ? "px" : defaultComboValue;
        buildPanel(allowRawNumbers, keywordSizes, unitSizes);
    }

	public void setSizeFieldResizeWeight(double weight) { sizeFieldResizeWeight = weight; }
	public void setSizeFieldColumns(int columns) { sizeFieldColumns = columns; }

    public String getPropertyName() { return propertyName; }
    public String getDescriptiveName() { return descriptiveName; }
    public String getPropertyValue() { return getSizeValue(); }
    
    protected String getOldSizeValue() { return oldSizeValue; }
    protected void setOldSizeValue(String o) { oldSizeValue = o; }

    public void setPropertyValue(String value)
    {
        try
        {
            // The item listener still calls sizeValueChanged while a value is loaded.
            // Implementations can test this flag to ignore those calls, and finally clears it even
            // if loading throws.
            listenerDisabled = true;
			setSizeValue(value);
        }
        finally
        {
            listenerDisabled = false;
        }
    }

    public void setEditorEnabled(boolean enable)
    {
        nameCombo.setEnabled(enable);
        setFieldState();
    }

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		nameCombo.setEnabled(enabled);
        setFieldState();
	}

	/**
	 * Splits off the leading run of digits, '.', '+' and '-'. For example, "12.5em" gives number
	 * "12.5" and unit "em", "auto" gives "" and "auto", and "12" gives "12" and "".
	 */
	private void setSizeValue(String value)
	{
		if (value == null)
			value = "";

		int index = 0;
		boolean isDigit = true;

		int length = value.length();
		while (index < length && isDigit)
		{
			char c = value.charAt(index);
			isDigit = Character.isDigit(c) || c == '.' || c == '+' || c == '-';
			if (isDigit)
				index++;
		}

		String number = value.substring(0, index);
		String unitOrText = value.substring(index);
		String fieldTxt = "";
		// The whole value is the fallback combo item. If no Item matches, selectStyle shows it as
		// the special item with an empty field, as with "inherit" or "12foo".
		String nameComboItem = value;

		// If there is no numeric value available then the value will be set to the default if raw numbers
		// are not allowed.
		if (!allowRawNumbers && value.length() == 0 && nameCombo.getSelectedItem() != null)
			nameComboItem = defaultUnit;

		if (unitOrText.length() == 0)
		{
			// A number without a unit is only shown when raw numbers are allowed, with the empty Item.
			if (allowRawNumbers)
			{
				nameComboItem = unitOrText;
				fieldTxt = number;
			}
		}
		else
		{
			// A number goes to the field only when the text after it names an existing Item.
			index = nameCombo.findItem(unitOrText);
			if (index > -1)
			{
				nameComboItem = unitOrText;
				fieldTxt = number;
			}
		}

		nameCombo.selectStyle(nameComboItem);
		sizeField.setText(fieldTxt);
		// This records the value as this control reads it back, not the raw input.
		oldSizeValue = getSizeValue();
	}

	/**
	 * A keyword item returns only its text. A special item or no selection returns its text or
	 * null. A unit item returns the number plus the unit, for example "12" and "px" give "12px",
	 * or "" when the field is blank.
	 */
	protected String getSizeValue()
	{
		Object item = nameCombo.getSelectedItem();
		String comboTxt = item == null ? "" : item.toString();
		if (item instanceof Item)
		{
			if (((Item)item).disable)
				return comboTxt;
		}
        else
			return (item == null ? null : item.toString());

		String sizeTxt = sizeField.getText().trim();
		if (StringUtil.isStringNullOrEmpty(sizeTxt))
			return "";

		return (sizeTxt + comboTxt).trim();
	}

    private void buildPanel(boolean allowRawNumbers, String[] disableNames, String[] enableNames)
    {
        sizeField = new MaskedJTextField(5);
        // The mask allows the same characters that setSizeValue treats as part of the number.
        sizeField.setMask("0123456789.-+");
        sizeField.setIgnoringCase(false);
		sizeField.setColumns(sizeFieldColumns);
        sizeField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input)
            {
                sizeValueChanged();
                return true;
            }
        });

		Vector<Item> items = new Vector<Item>();
		// The empty item lets a bare number be entered. Its disable flag is always false here.
		if (allowRawNumbers)
			items.add(new Item("", !allowRawNumbers));

		for (String disableName : disableNames)
            items.add(new Item(disableName, true));

		Item defaultItem = null;
		for (String enableName : enableNames)
        {
			Item enableItem = new Item(enableName, false);
            items.add(enableItem);
			// The default unit is matched ignoring case. If none matches, the combo keeps its
			// first item.
			if (enableName.equalsIgnoreCase(defaultUnit))
				defaultItem = enableItem;
        }

		nameCombo = new SizeComboBox(items.toArray());
		if (defaultItem != null)
			nameCombo.setSelectedItem(defaultItem);

        nameCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                // A selection change fires DESELECTED and then SELECTED, so reacting only to
                // SELECTED handles each change once.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    setFieldState();
                    sizeValueChanged();
                }
            }
        });

        setFieldState();

        // Add components to this panel.
		// Size field, combo,
		ColumnSpec sizeFieldSpec = new ColumnSpec(ColumnSpec.FILL, Sizes.PREFERRED, sizeFieldResizeWeight);
        ColumnSpec gapSpec = new ColumnSpec("3dlu");
		ColumnSpec nameComboSpec = new ColumnSpec(ColumnSpec.FILL, Sizes.PREFERRED, 1 - sizeFieldResizeWeight);

        ColumnSpec[] colSpec = { sizeFieldSpec, gapSpec, nameComboSpec };

		RowSpec[] rowSpec = { new RowSpec("fill:pref") };

		FormLayout leftLayout = new FormLayout(colSpec, rowSpec);
		PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
        CellConstraints cc = new CellConstraints();

		panelBuilder.add(sizeField, cc.xy(1, 1));
		panelBuilder.add(nameCombo, cc.xy(3, 1));

		add(panelBuilder.getPanel(), BorderLayout.CENTER);
    }

	protected abstract void sizeValueChanged();

    private void setFieldState()
    {
        boolean enabled = false;
        if (nameCombo.isEnabled())
        {
            Object obj = nameCombo.getSelectedItem();
            if (obj instanceof Item)
                enabled = !((Item)obj).disable;
        }

        sizeField.setEnabled(enabled);
    }

	//----------
	private class Item
	{
		String txt;
		boolean disable;

		public Item(String txt, boolean disable)
		{
			this.txt = txt;
			this.disable = disable;
		}

		public String toString() { return txt; }
	};

	//----------
	private class SizeComboBox extends ComboBoxWithSpecialIItem
	{
		public SizeComboBox(Object[] items) { super(items, false, false); }

		/**
		 * Only Item texts are compared, so a special item never matches and an unknown value
		 * becomes the special item. The argument must be a String.
		 */
		public int findItem(Object item)
		{
			String itemTxt = (String)item;

			int count = nameCombo.getItemCount();
			for (int i = 0; i < count; i++)
			{
				Object obj = nameCombo.getItemAt(i);
				if (obj instanceof Item && StringUtil.areStringsEqual(((Item)obj).txt, itemTxt))
					return i;
			}

			return -1;
		}
	}
}
