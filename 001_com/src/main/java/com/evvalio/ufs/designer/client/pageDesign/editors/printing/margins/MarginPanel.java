/*
 * Builds the margin editor: five size controls, one for the shorthand margin property and one for
 * each side, are registered with the inherited panel through addControl and laid out as label and
 * field pairs in a three-row form, which makeContentPanel returns.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.printing.margins;

import com.evvalio.css.CSSConstants;
import com.evvalio.css.CSSDef;
import com.evvalio.cssgui.controls.NamedSizeControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.SinglePropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.editors.printing.PropertyNamedSizeControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class MarginPanel extends SinglePropertyPanel
{
    public MarginPanel(final String propertyValue, final boolean enabled)
    {
        super(propertyValue, enabled);
    }

    @Override
    public JPanel makeContentPanel(CSSDef cssDef)
    {
        // Nine columns give two label-and-field pairs per row, with 5dlu outer gaps and 3dlu inner
        // gaps. Only the field columns (4 and 8) grow, so extra width goes to the controls. Rows
        // 2, 4 and 6 hold the content.
        FormLayout leftLayout = new FormLayout(
                "5dlu, pref, 3dlu, pref:grow, 5dlu, pref, 3dlu, pref:grow, 5dlu",
                "5dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");

        final PanelBuilder panelBuilder = new PanelBuilder(leftLayout);

        final CellConstraints cc = new CellConstraints();

        // Every control, the side ones included, takes its list of named values from the
        // definition of the margin property and shares the inherited model.
        final NamedSizeControl all = new PropertyNamedSizeControl("margin", "Margin", false, cssDef.findProperty("margin").getValues(),
                CSSConstants.SIZE_UNITS, model);
        final NamedSizeControl top = new PropertyNamedSizeControl("margin-top", "Margin top", false, cssDef.findProperty("margin").getValues(),
                CSSConstants.SIZE_UNITS, model);
        final NamedSizeControl right = new PropertyNamedSizeControl("margin-right", "Margin right", false, cssDef.findProperty("margin").getValues(),
                CSSConstants.SIZE_UNITS, model);
        final NamedSizeControl bottom = new PropertyNamedSizeControl("margin-bottom", "Margin bottom", false, cssDef.findProperty("margin").getValues(),
                CSSConstants.SIZE_UNITS, model);
        final NamedSizeControl left = new PropertyNamedSizeControl("margin-left", "Margin left", false, cssDef.findProperty("margin").getValues(),
                CSSConstants.SIZE_UNITS, model);

        addControl(all);
        addControl(top);
        addControl(right);
        addControl(bottom);
        addControl(left);

        // All Margins sits alone on row 2, left and right share row 4, and top and bottom share
        // row 6, so the placement order differs from the registration order above.
        panelBuilder.addLabel("All Margins:", cc.xy(2, 2));
        panelBuilder.addLabel("Left Margin:", cc.xy(2, 4));
        panelBuilder.addLabel("Right Margin:", cc.xy(6, 4));
        panelBuilder.addLabel("Top Margin:", cc.xy(2, 6));
        panelBuilder.addLabel("Bottom Margin:", cc.xy(6, 6));

        panelBuilder.add(all, cc.xy(4, 2));
        panelBuilder.add(left, cc.xy(4, 4));
        panelBuilder.add(right, cc.xy(8, 4));
        panelBuilder.add(top, cc.xy(4, 6));
        panelBuilder.add(bottom, cc.xy(8,6));
        return panelBuilder.getPanel();
    }

}
