/*
 * Lays out children with a GridBagLayout and keeps one set of default constraints, fixed at
 * construction. Every add overload starts from a fresh copy of those defaults made by
 * initFromDefaults. It then writes the cell position and any fields it takes, registers the result
 * with the layout and adds the component. The no-argument constructor's defaults are a 1x1 cell,
 * weights of 1.0, a NORTHWEST anchor, BOTH fill, zero insets and no padding.
 */
package com.evvalio.common.gui.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridBagPanel extends JPanel {

    private GridBagLayout _gridbag;
    /**
     * Never handed to the layout, only copied, so changes made for one component never leak into
     * the next.
     */
    private GridBagConstraints _defaultConstraints;

    public GridBagPanel() {
        this(1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    }

    public GridBagPanel(int gridwidth, int gridheight, double weightx, double weighty,
            int anchor, int fill, Insets insets, int ipadx, int ipady) {
        _defaultConstraints = new GridBagConstraints();
        _gridbag = new GridBagLayout();
        setLayout(_gridbag);

        _defaultConstraints.gridwidth = gridwidth;
        _defaultConstraints.gridheight = gridheight;
        _defaultConstraints.fill = fill;
        _defaultConstraints.ipadx = ipadx;
        _defaultConstraints.ipady = ipady;
        // The Insets object is kept as given, not copied, so later changes the caller makes to it
        // reach later adds. It must not be null, because initFromDefaults clones it.
        _defaultConstraints.insets = insets;
        _defaultConstraints.anchor = anchor;
        _defaultConstraints.weightx = weightx;
        _defaultConstraints.weighty = weighty;
    }


    /**
     * constraints:
     * weightx = weighty =1.0 -> if a component has a weight of zero, it will never
     * be resized away from its requested size.
     * anchor = GridBagConstraints.NORTHWEST -> the component to the northwest
     * of the display area
     * fill = GridBagConstraints.BOTH -> Always use the entire height and width
     * of the display area
     */

    public void add(Component component, int gridx, int gridy) {
        // Example with the no-argument constructor: add(c, 2, 0) puts c in column 2, row 0,
        // filling a 1x1 cell with weights of 1.0 at the NORTHWEST corner.
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _gridbag.setConstraints(component, _constraints);
        // The one-argument add passes no constraints, so the ones registered just above stay in
        // effect.
        add(component);
    }

    public void add(Component component, int gridx, int gridy, Insets insets) {
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _constraints.insets = insets;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }

    public void add(Component component, int gridx, int gridy, double weightx,
            double weighty) {
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        // Example: add(c, 0, 1, 0.0, 0.0) on default constraints keeps fill BOTH, so c still fills
        // its cell but adds no weight to column 0 or row 1.
        _constraints.weightx = weightx;
        _constraints.weighty = weighty;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }

    public void add(Component component, int gridx, int gridy, double weightx,
            double weighty, Insets insets) {
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _constraints.weightx = weightx;
        _constraints.weighty = weighty;
        _constraints.insets = insets;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }


    public void add(Component component, int gridx, int gridy, int gridWidth) {
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        // A width above 1 spans that many columns to the right of gridx;
        // GridBagConstraints.REMAINDER makes the component the last in its row.
        _constraints.gridwidth = gridWidth;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }

    public void add(Component component, int gridx, int gridy, int gridWidth, Insets insets) {
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _constraints.gridwidth = gridWidth;
        _constraints.insets = insets;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }

    public void add(Component component, int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty) {
        // The other overloads take the height from the constructor's defaults; only this one and
        // the full overload change it.
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _constraints.gridwidth = gridwidth;
        _constraints.gridheight = gridheight;
        _constraints.weightx = weightx;
        _constraints.weighty = weighty;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }

    public void add(Component component, int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty, int anchor, int fill,
            Insets insets, int ipadx, int ipady) {
        // Every constraint field the defaults supply is overridden here, so the result depends on
        // the arguments alone.
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _constraints.gridwidth = gridwidth;
        _constraints.gridheight = gridheight;
        _constraints.fill = fill;
        _constraints.ipadx = ipadx;
        _constraints.ipady = ipady;
        _constraints.insets = insets;
        _constraints.anchor = anchor;
        _constraints.weightx = weightx;
        _constraints.weighty = weighty;
        _gridbag.setConstraints(component, _constraints);
        add(component);
    }

    /**
     * Copies each default field except gridx and gridy, which every add sets itself. The Insets
     * are cloned so the copy shares no object with the defaults.
     */
    private GridBagConstraints initFromDefaults() {
        GridBagConstraints _constraints = new GridBagConstraints();
        _constraints.gridwidth = _defaultConstraints.gridwidth;
        _constraints.gridheight = _defaultConstraints.gridheight;
        _constraints.fill = _defaultConstraints.fill;
        _constraints.ipadx = _defaultConstraints.ipadx;
        _constraints.ipady = _defaultConstraints.ipady;
        _constraints.insets = (Insets) _defaultConstraints.insets.clone();
        _constraints.anchor = _defaultConstraints.anchor;
        _constraints.weightx = _defaultConstraints.weightx;
        _constraints.weighty = _defaultConstraints.weighty;

        return _constraints;
    }

    /**
     * Adds internal padding to the component's minimum size along with the position and insets;
     * the other fields come from the defaults.
     */
    public void add(Component comp, int gridx, int gridy, Insets insets, int ipadx, int ipady) {
        GridBagConstraints _constraints = initFromDefaults();
        _constraints.ipadx = ipadx;
        _constraints.ipady = ipady;
        _constraints.gridx = gridx;
        _constraints.gridy = gridy;
        _constraints.insets = insets;
        _gridbag.setConstraints(comp, _constraints);
        add(comp);
    }

}
