/*
 * For the default sheet only, registers grid and grid cell property sets: grids get full width,
 * and cells align content to the top and lay children out in a vertical box with default layout
 * properties.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class GridControlUpgrader implements TemplatePartUpgrader {

    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {
    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate) {

        if (templateSheet.isDefaultSheet()) {
            // The literal true stands where other upgraders pass isDefaultSheet(), which is always
            // true inside this branch.
            GridControl gridControl = templateConverter.addPropertySet(templateSheet.getSheetId(), GridControl.class, true);

            EBValueUtil.setToLocalValue(gridControl.getControlProperties().getWidth(), "100%");

            GridCellControl gridCell = templateConverter.addPropertySet(templateSheet.getSheetId(), GridCellControl.class, true);

            EBValueUtil.setToLocalValue(gridCell.getControlProperties().getVAlign(), "Top");

            // The layout is chosen first and the default layout properties are applied after, the
            // same order the other layout-bearing upgraders use.
            templateConverter.setLayout(gridCell, VerticalBoxLayout.class, templateSheet);
            FieldLayoutUpgrader.addAllDefaultLayoutProperties(gridCell, templateSheet);
        }
    }
}
