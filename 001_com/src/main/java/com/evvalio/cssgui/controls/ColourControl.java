/*
 * Provides an abstract colour editor for one CSS property, laying out an editable combo box beside
 * a square ColourButton. The combo's UI is replaced by a Metal or Basic subclass whose popup is a
 * ColourComboPopup. Each mouse press rebuilds a JPopupMenu holding an info panel, recent colours,
 * standard and basic swatches, and a link to the ColorPicker dialog. Picking a swatch or a dialog
 * colour writes an uppercase #RRGGBB string into the combo and recolours the button. Typed text
 * gets a '#' added to a bare six digit hex value before the subclass's selectionChanged runs. The
 * popup fields are shared state that buildPopup replaces, so code that writes to them must run
 * after it.
 */
package com.evvalio.cssgui.controls;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.Overlay;
import com.evvalio.common.gui.OverlayPanel;
import com.evvalio.common.gui.colourCombo.ColourButton;
import com.evvalio.common.gui.colourCombo.ColourComboRenderer;
import com.evvalio.common.gui.components.JLinkButton;
import com.evvalio.css.CSSDef;
import com.evvalio.css.CSSUtil;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.PropertyChangeResultListener;
import com.evvalio.cssgui.controls.colourpicker.ColorPicker;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.kernel.InstallationPreferences;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 A colour chooser control that combines:

 <ul>
 <li>an editable combo box holding css colour names and colour values.
 <li>a button that shows the current colour. Clicking on the button brings up the colour picker dialog.
 </ul>

 <p/>
 Colour combo popup:
 <ul>
 <li>Standard colours = the colours set for the installation or, if none are set, the css colour names,
 followed by a fixed set of basic colours.</li>
 <li>Recent colours = list of recently used colours for this user.</li>
 <li>More Colors.. option = opens the colour picker dialog.</li>
 </ul>
 <p/>
 The popup is supplied through a combo UI matching the current look and feel, ie MetalColourComboUI
 or BasicColourComboUI.
 */
public abstract class ColourControl extends JPanel implements CSSControl, PropertyChangeResultListener {

    protected String propertyName;
    protected String descriptiveName;
    /**
     * Last value loaded through setPropertyValue, with null stored as "".
     */
    protected String previousColour;
    /**
     * Raised while setPropertyValue updates the combo, so subclasses can tell programmatic changes
     * from user edits.
     */
    protected boolean listenerDisabled = false;
    protected ComboBoxWithSpecialIItem colorCombo;
    protected ColourButton colourChooserButton;
    private JPopupMenu colourPopupMenu;
    private JPanel colourPopupPanel;
    private JTextField infoPanelHexCode;
    private JPanel infoPanelColourPanel;
    /**
     * Recreated on every buildPopup; show highlights the current colour in it.
     */
    private SwatchPanel standardColoursPanel;
    /**
     * Set by SwatchPanel.setSelectedColour to the swatch whose colour matches the current one.
     */
    private ColourButton selectedColourButton;
    private Overlay overlay;

    // Constants
    private static final String STANDARD_COLOURS = "Standard Colors";
    private static final String RECENT_COLOURS = "Recent Colors";
    private static final String MORE_COLOURS = "More Colors..";
    /**
     * Fourteen neutral greys with equal channels, stepping by 0x11 from 0x11 up to 0xEE.
     */
    private static final Color GRAY1 = new Color(0x11, 0x11, 0x11);
    private static final Color GRAY2 = new Color(0x22, 0x22, 0x22);
    private static final Color GRAY3 = new Color(0x33, 0x33, 0x33);
    private static final Color GRAY4 = new Color(0x44, 0x44, 0x44);
    private static final Color GRAY5 = new Color(0x55, 0x55, 0x55);
    private static final Color GRAY6 = new Color(0x66, 0x66, 0x66);
    private static final Color GRAY7 = new Color(0x77, 0x77, 0x77);
    private static final Color GRAY8 = new Color(0x88, 0x88, 0x88);
    private static final Color GRAY9 = new Color(0x99, 0x99, 0x99);
    private static final Color GRAY10 = new Color(0xAA, 0xAA, 0xAA);
    private static final Color GRAY11 = new Color(0xBB, 0xBB, 0xBB);
    private static final Color GRAY12 = new Color(0xCC, 0xCC, 0xCC);
    private static final Color GRAY13 = new Color(0xDD, 0xDD, 0xDD);
    private static final Color GRAY14 = new Color(0xEE, 0xEE, 0xEE);

    /**
     * Black, the fourteen greys, white and six primaries make 22 entries, so in the 18 column
     * swatch grid they fill one full row and four cells of a second.
     */
    private static final Color[] basicColours = {
            Color.BLACK, GRAY1, GRAY2, GRAY3, GRAY4, GRAY5, GRAY6, GRAY7, GRAY8, GRAY9, GRAY10, GRAY11, GRAY12, GRAY13, GRAY14, Color.WHITE,
            Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA
    };


    public ColourControl(String propertyName, String descriptiveName, CSSStyleEditorPane editorPane) {
        super(new BorderLayout());
        this.propertyName = propertyName;
        this.descriptiveName = descriptiveName;
        buildPanel(editorPane, true);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getDescriptiveName() {
        return descriptiveName;
    }

    /**
     * setColour runs in the finally block, so the combo is updated while listenerDisabled is still
     * true, and the flag is cleared only afterwards.
     */
    public void setPropertyValue(String value) {
        try {
            notifyPropertyValid(true);
            previousColour = value == null ? "" : value;
            listenerDisabled = true;
        } finally {
            setColour(value);
            listenerDisabled = false;
        }
    }

    public String getPropertyValue() {
        return getColourTxt();
    }

    public void setEditorEnabled(boolean enabled) {
        colorCombo.setEnabled(enabled);
        colourChooserButton.setEnabled(enabled);
    }

    /**
     * Unlike setEditorEnabled, this also changes the enabled state of the panel itself before
     * passing it to both children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        colorCombo.setEnabled(enabled);
        colourChooserButton.setEnabled(enabled);
    }

    private void setColour(String colorTxt) {
        // Null is shown as an empty entry; the button is then recoloured from the resulting text.
        colorCombo.setSelectedItem(colorTxt == null ? "" : colorTxt);
        refreshButtonColour();
    }

    /**
     * A null colour leaves the combo and button unchanged.
     */
    private void setColour(Color c) {
        if (c != null) {
            String hexValue = getColourHexValue(c);
            setColour(hexValue);
        }
    }

    /**
     * Each channel is hex-encoded and padded to two digits. For example, Color(10, 255, 0) gives
     * "a", "ff", "0", padded to "0a", "ff", "00", which returns "#0AFF00".
     */
    private String getColourHexValue(Color c) {
        if (c == null) return null;
        String r = Integer.toHexString(c.getRed());
        while (r.length() < 2) r = '0' + r;
        String g = Integer.toHexString(c.getGreen());
        while (g.length() < 2) g = '0' + g;
        String b = Integer.toHexString(c.getBlue());
        while (b.length() < 2) b = '0' + b;
        StringBuffer sb = new StringBuffer();
        sb.append('#').append(r).append(g).append(b);
        return sb.toString().toUpperCase();
    }

    protected String getColourTxt() {
        // Editor colour may be altered (before Tab or Return key pressed) as the user may be about to select
        // a different colour from the popup. So the editor colour is searched first.

        String editorColour = null;
        // The editor item can hold typed text that is not yet the selected item.
        Object o = colorCombo.getEditor().getItem();
        if (o != null) {
            editorColour = o.toString();
        }

        // Only a null or empty editor text falls back to the combo's selected item.
        return ((editorColour != null) && !editorColour.equals("")) ? editorColour : colorCombo.getSelectedItem().toString();
    }

    protected void updateRecentColours(String s) {
        // Empty text, or text that CSSUtil cannot turn into a colour, leaves the recent list
        // unchanged.
        if (StringUtil.isStringNullOrEmpty(s)) return;
        Color c = CSSUtil.fromCSSColourTxt(s);
        if (c != null) DesignerApplet.APPLET.getDesignerPreferences().addRecentColour(c);
    }

    private Color getColour() {
        return CSSUtil.fromCSSColourTxt(getColourTxt());
    }

    /**
     * The popup menu is created before the combo, so the ColourComboPopup installed with the
     * combo's UI always has a menu to fill and show.
     */
    private void buildPanel(CSSStyleEditorPane editorPane, boolean comboEditable) {
        colourPopupMenu = new JPopupMenu();

        buildColourComboBox(editorPane, comboEditable);
        colourChooserButton = new ColourButton();
        colourChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doColourChooser();
            }
        });

        // The combo's UI has already been replaced at this point, so the button is made square to
        // the combo's final preferred height.
        Dimension dim = colorCombo.getPreferredSize();
        int square = (int) dim.getHeight();
        colourChooserButton.setPreferredSize(new Dimension(square, square));

        // The combo column stretches, a 1dlu gap follows, and the button keeps its preferred
        // width.
        FormLayout layout = new FormLayout("fill:pref:grow, 1dlu, pref", "pref");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        panelBuilder.add(colorCombo, cc.xy(1, 1));
        panelBuilder.add(colourChooserButton, cc.xy(3, 1));

        colourPopupPanel = panelBuilder.getPanel();
        add(colourPopupPanel, BorderLayout.CENTER);
    }

    private void buildColourComboBox(CSSStyleEditorPane editorPane, boolean comboEditable) {
        String[] sel = new String[0];
        // The anonymous subclass runs adjustHexCodeValue first, so selectionChanged in the
        // subclass already sees "#ff8800" rather than "ff8800".
        colorCombo = new ComboBoxWithSpecialIItem(sel, comboEditable, true) {
            @Override
            protected void changed(ChangeType type) {
                adjustHexCodeValue();   // prior to calling sub-class code!!!
                selectionChanged(type);
            }
        };
        // The combo is made editable here whatever comboEditable holds, so getColourTxt always has
        // editor text to read first.
        colorCombo.setEditable(true);
        colorCombo.setRenderer(new ColourComboRenderer());
        colorCombo.addCommonListeners();
        // The overlay is attached to the whole panel, not the combo. It is created only for an
        // OverlayPanel; otherwise notifyPropertyValid does nothing.
        if (editorPane instanceof OverlayPanel) {
            Icon icon = OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_attention.png");
            JComponent overlayComp = new JLabel(icon);
            overlayComp.setToolTipText("Value is invalid");
            overlay = new Overlay(overlayComp, this, Overlay.Side.SOUTH_WEST, Overlay.VAlign.BOTTOM, Overlay.HAlign.CENTER, 0, 2);
            ((OverlayPanel) editorPane).addOverlayComponent(null, overlay);
        }

        // The UI installed by the current look and feel decides which subclass replaces it. Each
        // subclass swaps the standard list popup for ColourComboPopup; any other look and feel
        // gets the Basic variant.
        ComboBoxUI cui = (ComboBoxUI) UIManager.getUI(colorCombo);
        if (cui instanceof MetalComboBoxUI) {
            colorCombo.setUI(new MetalColourComboUI());
        } else {
            colorCombo.setUI(new BasicColourComboUI());
        }
    }

    /**
     * Always returns false. Only the editor text changes, and only for a six character string that
     * parses as hex.
     */
    protected boolean adjustHexCodeValue() {

        JTextField editor = (JTextField) colorCombo.getEditor().getEditorComponent();
        String s = editor.getText();

        if (StringUtil.isStringNullOrEmpty(s)) return false;

        // Text such as "#FF8800" (seven characters) or "F80" (three) is left alone.
        if (s.length() != 6) return false;

        // A bare six digit hex value gets the '#' prefix
        try {
            Integer.parseInt(s, 16);
            editor.setText('#' + s);
        } catch (NumberFormatException nfe) {
        }

        return false;
    }

    /**
     * Built again on every show, so recent colours and installation colours are read fresh. The
     * info panel and standardColoursPanel fields are replaced each time, and removeAll drops the
     * previous content.
     */
    private void buildPopup() {
        colourPopupMenu.removeAll();
        colourPopupMenu.setBackground(Color.WHITE);

        JPanel infoPanel = buildInfoPanel();
        JPanel recentColours = buildRecentColoursPanel();
        JPanel standardColours = buildStandardColoursPanel();
        JComponent moreColours = getMoreColoursLink();

        FormLayout layout = new FormLayout(
                "0dlu, fill:pref:grow, 0dlu", "0dlu, pref, 0dlu, pref, 4dlu, pref, 2dlu, pref, 4dlu"
        );
    /*
    Layout code to perform:
  ____________________________________________________________
 |                                   |_Hex Value _|___Colour__|
 |                                                            |
 |                Recent Colours                              |
 |                Matrix                                      |
 |                                                            |
 |------------------------------------------------------------|
 |                                                            |
 |                Standard Colours                            |
 |                Matrix                                      |
 |                                                            |
 |------------------------------------------------------------|
 |           More Colors ..                                   |
 |____________________________________________________________|
     */
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Grid rows 2, 4, 6 and 8 hold the info panel, recent colours, standard colours and the
        // More Colors link; the odd rows are spacing.
        panelBuilder.add(infoPanel, cc.xy(2, 2, "right, center"));
        panelBuilder.add(recentColours, cc.xy(2, 4));
        panelBuilder.add(standardColours, cc.xy(2, 6));
        panelBuilder.add(moreColours, cc.xy(2, 8, CellConstraints.CENTER, CellConstraints.CENTER));

        JPanel p1 = panelBuilder.getPanel();
        p1.setBackground(Color.WHITE);
        colourPopupMenu.add(p1);
    }


    // Shows the hex code and a swatch of the colour under the mouse or currently selected.
    private JPanel buildInfoPanel() {
        // Seven columns fit a "#RRGGBB" value.
        infoPanelHexCode = new JTextField(7);
        infoPanelHexCode.setEditable(false);
        infoPanelHexCode.setBackground(Color.WHITE);
        infoPanelColourPanel = new JPanel();
        infoPanelColourPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        infoPanelColourPanel.setPreferredSize(new Dimension(60, 30));

        FormLayout layout = new FormLayout("2dlu, pref, 5dlu, pref, 2dlu", "0dlu, pref, 0dlu");
    /*
    Layout code to perform:
  ______________________________
 |_Hex Value _|___Colour_______|
     */
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        panelBuilder.add(infoPanelHexCode, cc.xy(2, 2));
        panelBuilder.add(infoPanelColourPanel, cc.xy(4, 2));


        JPanel p1 = panelBuilder.getPanel();
        p1.setBackground(Color.WHITE);
        return p1;
    }

    /**
     * Called with the current colour when the popup opens and with a swatch's colour whenever the
     * mouse moves over it.
     */
    private void refreshInfoPanel(Color c) {
        infoPanelHexCode.setText(getColourHexValue(c));
        infoPanelColourPanel.setBackground(c);
    }

    private JComponent getMoreColoursLink() {
        JLinkButton moreColours = new JLinkButton(MORE_COLOURS);
        moreColours.setBorder(BorderFactory.createEmptyBorder());
        moreColours.setBorderPainted(false);
        moreColours.setLinkBehavior(JLinkButton.HOVER_UNDERLINE);
        moreColours.setLinkColor(Color.BLACK);
        // Opens the same picker dialog as the button beside the combo.
        moreColours.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doColourChooser();
            }
        });
        return moreColours;
    }

    private JPanel buildStandardColoursPanel() {
        ArrayList<Color> colours = null;
        InstallationPreferences prefs = DesignerApplet.APPLET.getInstallationPreferences();
        if (prefs != null) colours = prefs.getColours();

        // Colours from the installation preferences take precedence; only a null or empty list
        // falls back to the values of the CSS "color" property.
        if ((colours == null) || colours.isEmpty()) {
            CSSDef def = CSSDef.getSingleton();
            String[] colourNames = def.findProperty("color").getValues();
            standardColoursPanel = new SwatchPanel(colourNames);
        } else {
            // Actual custom colours.
            standardColoursPanel = new SwatchPanel(colours);
        }

        // The basic colours are never highlighted, because show calls setSelectedColour only on
        // standardColoursPanel.
        JPanel basicColoursPanel = new SwatchPanel(new ArrayList<Color>(Arrays.asList(basicColours)));

        FormLayout layout = new FormLayout("pref", "pref, 4dlu, pref");
    /*
    Layout code to perform:
  ______________________________
 |           Standard Colors     |
 |                               |
 |                               |
 |_______________________________|
 |           Basic Colours       |
 |                               |
 |                               |
 |_______________________________|
     */
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        panelBuilder.add(standardColoursPanel, cc.xy(1, 1));
        panelBuilder.add(basicColoursPanel, cc.xy(1, 3));

        JPanel p1 = panelBuilder.getPanel();
        p1.setBorder(BorderFactory.createTitledBorder(STANDARD_COLOURS));
        p1.setBackground(Color.WHITE);
        return p1;
    }

    private JPanel buildRecentColoursPanel() {
        // Read from the designer preferences each time the popup is built.
        Collection recentColours = DesignerApplet.APPLET.getDesignerPreferences().getRecentColours();
        SwatchPanel swatchPanel = new SwatchPanel(recentColours);
        swatchPanel.setBorder(BorderFactory.createTitledBorder(RECENT_COLOURS));
        return swatchPanel;
    }

    private void doColourChooser() {
        // The dialog starts from the colour parsed from the current text; a null result leaves the
        // control unchanged.
        Color newColor = ColorPicker.showDialog(DesignerApplet.APPLET.getMainFrame(), getColour());
        if (newColor != null) setColour(newColor);
    }

    protected void refreshButtonColour() {
        // The colour is parsed from the editor text first, falling back to the selected item.
        Color color = getColour();
        colourChooserButton.setColour(color);
    }

    protected abstract void selectionChanged(ComboBoxWithSpecialIItem.ChangeType type);

    public void notifyPropertyValid(boolean result) {
        // The warning icon shows only while the value is reported invalid.
        if (overlay != null) overlay.setVisible(!result);
    }


// **************************************************************
// Custom Combo UIs .. each supplies the ColourComboPopup
// **************************************************************

    class MetalColourComboUI extends MetalComboBoxUI {
        @Override
        protected ComboPopup createPopup() {
            return new ColourComboPopup();
        }
    }

    class BasicColourComboUI extends BasicComboBoxUI {
        @Override
        protected ComboPopup createPopup() {
            return new ColourComboPopup();
        }
    }

    /**
     * Stands in for the standard list popup. getList returns an empty JList, and only mousePressed
     * acts; the other key, mouse and popup callbacks do nothing.
     */
    class ColourComboPopup implements ComboPopup, KeyListener, MouseListener, MouseMotionListener, PopupMenuListener {
        public ColourComboPopup() {
        }

        public void show() {
            // Deferred to a later event, then run in a fixed order. buildPopup must come first
            // because it recreates standardColoursPanel and the info panel fields that the next
            // calls write to.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    buildPopup();
                    standardColoursPanel.setSelectedColour(getColour());
                    // The menu opens directly below the combo, at y equal to the combo's height.
                    colourPopupMenu.show(colorCombo, 0, colorCombo.getHeight());
                    refreshInfoPanel(getColour());
                }
            });

        }

        public void hide() {
            colourPopupMenu.setVisible(false);
        }

        public boolean isVisible() {
            return colourPopupMenu.isVisible();
        }

        public KeyListener getKeyListener() {
            return this;
        }

        /**
         * A new empty list on every call, since the swatches are buttons and not list items.
         */
        public JList getList() {
            return new JList();
        }

        public MouseListener getMouseListener() {
            return this;
        }

        public MouseMotionListener getMouseMotionListener() {
            return this;
        }

        public void uninstallingUI() {
            colourPopupMenu.removePopupMenuListener(this);
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Only a left press on an enabled combo opens the popup, and every such press rebuilds it.
         */
        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) return;
            if (!colorCombo.isEnabled()) return;

            show();
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }
    }


    /**
     * Lays swatch buttons out in a grid 18 columns wide, with as many rows as needed and 2 pixel
     * gaps.
     */
    class SwatchPanel extends JPanel {

        public SwatchPanel(String[] colourNames) {
            initPanel(colourNames);
        }

        public SwatchPanel(Collection<Color> colours) {
            initPanel(colours);
        }

        private void initPanel(String[] colourNames) {
            initPanelCommon();
            for (int i = 0; i < colourNames.length; i++) {
                // Each name is converted with CSSUtil before a swatch is made for it.
                Color c = CSSUtil.fromCSSColourTxt(colourNames[i]);
                ColourButton cb = makeColourButton(c);
                add(cb);
            }
        }

        private void initPanel(Collection<Color> colours) {
            initPanelCommon();
            for (Color c : colours) {
                ColourButton cb = makeColourButton(c);
                add(cb);
            }
        }

        private void initPanelCommon() {
            setBackground(Color.WHITE);
            setLayout(new GridLayout(0, 18, 2, 2));
        }

        /**
         * Matches with Color.equals and clears the border of every other swatch. If several
         * swatches match, the last one becomes selectedColourButton.
         */
        private void setSelectedColour(Color c) {
            if (c == null) return;
            for (Component comp : getComponents()) {
                if (comp instanceof ColourButton) {
                    ColourButton cb = (ColourButton) comp;
                    if (c.equals(cb.getColour())) {
                        cb.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, getContrastColour(c)));
                        selectedColourButton = cb;
                    } else cb.setBorder(null);
                }
            }

        }

        /**
         * Each channel below 0x80 becomes 255, otherwise 0. For example, (0x20, 0x90, 0x30) gives
         * (255, 0, 255). A colour dark in all three channels would get white, so yellow is
         * returned instead; black, for instance, is framed in yellow.
         */
        private Color getContrastColour(Color c) {
            final int r = c.getRed();
            final int g = c.getGreen();
            final int b = c.getBlue();

            final int rr = r < 0x80 ? 255 : 0;
            final int gg = g < 0x80 ? 255 : 0;
            final int bb = b < 0x80 ? 255 : 0;

            if ((rr == 255) && (gg == 255) && (bb == 255)) return Color.YELLOW;
            return new Color(rr, gg, bb);
        }

    }

    /**
     * Makes a 12 by 12 swatch. A click writes its colour into the combo as hex and closes the
     * popup, and moving the mouse over it updates the info panel.
     */
    public ColourButton makeColourButton(final Color c) {
        ColourButton cb = new ColourButton(false);
        cb.setColour(c);
        cb.setPreferredSize(new Dimension(12, 12));
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The colour is read from the event's source button rather than the captured
                // parameter.
                ColourButton cbsel = (ColourButton) e.getSource();
                if (cbsel != null) {
                    setColour(cbsel.getColour());
                    colourPopupMenu.setVisible(false);
                }
            }
        });
        cb.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Object o = e.getSource();
                if (o instanceof ColourButton) {
                    ColourButton cb = (ColourButton) o;
                    refreshInfoPanel(cb.getColour());
                }
            }

        });
        return cb;
    }

}
