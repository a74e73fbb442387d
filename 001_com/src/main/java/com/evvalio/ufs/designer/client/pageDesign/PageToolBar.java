/*
 * Builds the page designer's toolbar panel and routes its buttons, combo boxes and keyboard
 * shortcuts to the flying view and the component editor. Each action is a field shared by a
 * toolbar button and a keystroke registered on the flying view, so a click and a shortcut run the
 * same code. One item listener feeds the zoom and window-size selections together into the view.
 * When the print-view state changes, setToolbarState discards every child and reruns initialise to
 * build the toolbar again. It then disables the controls that do not apply in print view and
 * switches the ruler to millimetres.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.ToolbarEx;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.fields.wizard.FieldsWizardDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.FieldsWizardEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.pdf.PrintPageSize;
import com.evvalio.ufs.pdf.PrintPageSizes;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Displays the page designer toolbar: synchronisation with the outline view,
 * designer and print view toggling, font size, zoom, window size and ruler units
 */
public class PageToolBar extends JPanel {
    /**
     * Source of the current page model and of the component editor, which supplies the read-only
     * flag, print-view support, the options panel and performEdit.
     */
    private ComponentModel componentModel;
    /**
     * View that receives font, zoom, ruler and view-mode changes, and on which the keyboard
     * shortcuts are registered.
     */
    private FlyingView flyingView;
    private JToolBar toolbarWest;
    private JComboBox dimensionsCombo;
    private JComboBox zoomCombo;
    private JComboBox rulerSMCombo;
    /**
     * One listener is attached to both the zoom and window-size combos. It is detached while
     * either combo is refilled, so loading items does not push selections into the view.
     */
    private ItemListener dimensionAndZoomListener;
    /**
     * The toggle buttons are kept as fields because the actions read their selected state and flip
     * it when started from a keystroke.
     */
    private JToggleButton syncSelectButton;
    private JToggleButton designerViewButton;
    private JToggleButton printViewButton;
    private JButton refreshContent;

    /**
     * Both arguments must be set before initialise runs, because building the combos reads the
     * view's current zoom and target size and asks the editor whether print view is available.
     */
    public PageToolBar(ComponentModel componentModel, FlyingView flyingView) {
        this.componentModel = componentModel;
        this.flyingView = flyingView;
        initialise();
    }

    /**
     * Also rerun by setToolbarState after removeAll, so each call creates fresh buttons and
     * combos, registers the shortcuts again and adds the panel again.
     */
    private void initialise() {
        toolbarWest = createToolbarWest();
        registerKeyStrokes();

        displayContent();
    }

    /**
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these shortcuts fire while focus is anywhere inside
     * the flying view; resetFont has no shortcut. The event source is then not a toggle button,
     * which the toggle actions use to tell keystrokes from clicks.
     */
    private void registerKeyStrokes() {
        flyingView.registerKeyboardAction(increaseFont, getIncreaseFontKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        flyingView.registerKeyboardAction(decreaseFont, getDecreaseFontKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        flyingView.registerKeyboardAction(syncSelect, getSyncSelectKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        flyingView.registerKeyboardAction(showDesignerView, getShowDesignerViewKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        flyingView.registerKeyboardAction(fieldsWizard, getFieldsWizardKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        flyingView.registerKeyboardAction(refreshContentAction, getRefreshPageContentKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        flyingView.registerKeyboardAction(showPrintView, getShowPrintViewKeystroke(),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * The enabled state is computed from the editor's read-only flag on every query instead of
     * being stored, so it follows the editor without setEnabled calls.
     */
    AbstractAction fieldsWizard = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return getFieldsWizardKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/defaultfieldicon.gif";
        }

        @Override
        protected String getTooltip() {
            return "New field(s) wizard";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doFieldsWizard();
        }

        @Override
        public boolean isEnabled() {
            return !flyingView.getComponentEditor().isReadOnly();
        }
    };

    AbstractAction syncSelect = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return getSyncSelectKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/synced.gif";
        }

        @Override
        protected String getTooltip() {
            return "Synchronize selection with outline view";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A keystroke does not toggle the button the way a click does, so the button is
            // flipped here first. In both cases the editor then takes its value from the button.
            if (!(e.getSource() instanceof JToggleButton))
                syncSelectButton.setSelected(!syncSelectButton.isSelected());
            componentModel.getComponentEditor().setSyncSelect(syncSelectButton.isSelected());
        }
    };

    AbstractAction increaseFont = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return getIncreaseFontKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/increaseFont.gif";
        }

        @Override
        protected String getTooltip() {
            return "Increase font";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            flyingView.increaseFontSize();
        }
    };

    AbstractAction resetFont = new BaseAction() {
        @Override
        protected String getImageFile() {
            return "images/resetFont.gif";
        }

        @Override
        protected String getTooltip() {
            return "Reset font";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            flyingView.resetFontSize();
        }
    };

    AbstractAction decreaseFont = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return getDecreaseFontKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/decreaseFont.gif";
        }

        @Override
        protected String getTooltip() {
            return "Decrease font";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            flyingView.decreaseFontSize();
        }
    };

    AbstractAction showDesignerView = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return getShowDesignerViewKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/hidden_fields.gif";
        }

        @Override
        protected String getTooltip() {
            return "Toggle designer view";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same keystroke handling as syncSelect: the button's selected state is the single
            // source of the on/off value.
            if (!(e.getSource() instanceof JToggleButton))
                designerViewButton.setSelected(!designerViewButton.isSelected());
            flyingView.showDesignerView(designerViewButton.isSelected());
        }
    };

    AbstractAction showPrintView = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return getShowPrintViewKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/printresourceicon.gif";
        }

        @Override
        protected String getTooltip() {
            return "Switch to print design view";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // After the view switches, the whole toolbar is rebuilt, because print view disables
            // several controls and replaces the window-size list.
            if (!(e.getSource() instanceof JToggleButton))
                printViewButton.setSelected(!printViewButton.isSelected());
            flyingView.showPrintView(printViewButton.isSelected());
            setToolbarState();
        }
    };

    AbstractAction refreshContentAction = new BaseAction() {

        @Override
        protected KeyStroke getAccelerator() {
            return getRefreshPageContentKeystroke();
        }

        @Override
        protected String getImageFile() {
            return "images/refresh-icon.png";
        }

        @Override
        protected String getTooltip() {
            return "Refresh page contents";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            componentModel.getComponentEditor().getFunctionFrame().reloadFrameContents();
        }
    };

    /**
     * Each shortcut comes from one static factory used by both the action's getAccelerator and
     * registerKeyStrokes, so the two stay in step; for example Ctrl+Alt+P toggles print view.
     */
    private static KeyStroke getIncreaseFontKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK);
    }

    private static KeyStroke getDecreaseFontKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK);
    }

    private static KeyStroke getSyncSelectKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
    }

    private static KeyStroke getShowDesignerViewKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
    }

    private static KeyStroke getFieldsWizardKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
    }

    private static KeyStroke getShowPrintViewKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
    }

    private static KeyStroke getRefreshPageContentKeystroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK);
    }

    private JToolBar createToolbarWest() {
        // Created before the combos are built because loadZoomCombo and loadDimensionsCombo attach
        // it. Reacting only to SELECTED skips the DESELECTED event that each change also fires, so
        // the view is updated once per change.
        dimensionAndZoomListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setTargetDimensionAndZoom();
                }
            }
        };
        // The sync and designer-view toggles are set from the preferences each time the toolbar is
        // rebuilt; the print toggle's state is set afterwards by setToolbarState.
        DesignerPreferences pref = DesignerState.inst().getDesignerPreferences();
        syncSelectButton = new JToggleButton(syncSelect);
        syncSelectButton.setSelected(pref.isSyncOutlineView());

        designerViewButton = new JToggleButton(showDesignerView);
        designerViewButton.setSelected(pref.isShowDesignerView());

        printViewButton = new JToggleButton(showPrintView);

        refreshContent = new JButton(refreshContentAction);

        // Read once, so the print button, the window-size combo and the ruler combo are either all
        // added or all left out.
        boolean canShowPrint = canShowPrintView();

        makeTargetDimensionControls();
        makeZoomControls();
        makeRulerUnits();

        JToolBar toolBar = new ToolbarEx();
        toolBar.add(syncSelectButton);
        addToolbarGap(toolBar, 3);
        toolBar.add(designerViewButton);
        addToolbarGap(toolBar, 3);
        if (canShowPrint) {
            toolBar.add(printViewButton);
            addToolbarGap(toolBar, 3);
        }
        toolBar.add(refreshContent);
        addToolbarGap(toolBar, 3);
        addToolbarGapAndSeparator(toolBar, 3);
        toolBar.add(decreaseFont);
        toolBar.add(resetFont);
        toolBar.add(increaseFont);
        toolBar.add(zoomCombo);
        if (canShowPrint) {
            addToolbarGapAndSeparator(toolBar, 3);
            toolBar.add(dimensionsCombo);
            addToolbarGapAndSeparator(toolBar, 3);
            toolBar.add(rulerSMCombo);
        }
        addToolbarGapAndSeparator(toolBar, 5);
        toolBar.add(fieldsWizard);
        toolBar.setFloatable(false);
        return toolBar;
    }

    private void makeRulerUnits() {
        // The selected index is passed to setRulerScaleMode as the scale mode, so the entries of
        // SHORT_SM_TXT must be in the same order as the Ruler mode values.
        rulerSMCombo = new JComboBox<>(Ruler.SHORT_SM_TXT);
        rulerSMCombo.setToolTipText("Ruler Units");
        // Set before the listener is added, so the initial selection is not sent to the view.
        rulerSMCombo.setSelectedIndex(1);
        // Capping the maximum size at the preferred size stops the toolbar's layout from
        // stretching the combo across spare width; the zoom and window-size combos do the same.
        rulerSMCombo.setMaximumSize(rulerSMCombo.getPreferredSize());
        rulerSMCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // There is no state-change filter here, so each selection change calls
                // setRulerScaleMode twice, once for the deselect and once for the select event,
                // both times with the new index.
                flyingView.setRulerScaleMode(rulerSMCombo.getSelectedIndex());
            }
        });
    }

    private void addToolbarGapAndSeparator(JToolBar toolBar, int gap) {
        // A fixed-width gap, a standard separator, then a second gap of the same width, so the
        // spacing is even on both sides of the divider.
        toolBar.addSeparator(new Dimension(gap, toolBar.getHeight()));
        toolBar.addSeparator();
        toolBar.addSeparator(new Dimension(gap, toolBar.getHeight()));
    }

    private void addToolbarGap(JToolBar toolBar, int gap) {
        toolBar.addSeparator(new Dimension(gap, toolBar.getHeight()));
    }

    private void makeTargetDimensionControls() {
        TargetDimension[] commonDimensions = DesignerState.inst().getDesignerPreferences().getWindowSizes();
        dimensionsCombo = new JComboBox<>();
        dimensionsCombo.setToolTipText("Window Size");
        // The renderer shows each TargetDimension by its description instead of its toString.
        dimensionsCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((TargetDimension)value).description(),
                        index, isSelected, cellHasFocus);
            }
        });
        loadDimensionsCombo(commonDimensions);
        dimensionsCombo.setMaximumSize(dimensionsCombo.getPreferredSize());
    }

    /**
     * Builds a single pixel size for print view from the page's PDF page size and orientation.
     * Landscape swaps width and height, so a 210 by 297 millimetre page on a 96 dpi screen gives
     * 794 by 1123 pixels in portrait and 1123 by 794 in landscape. It returns a plain "none"
     * dimension when there is no page model, when the root is not an EbasePageControl, or when
     * getPageSize does not resolve the size.
     */
    private TargetDimension getPrintDimensions() {
        PageModel model = componentModel.getCurrentPageModel();
        if (model != null) {
            Control rootControl = model.getRootControl();
            if (rootControl instanceof EbasePageControl) {
                EbasePageControl pageControl = (EbasePageControl)rootControl;
                EbasePageControlProperties pageControlProperties = pageControl.getControlProperties();
                String pageSize = pageControlProperties.getPdfPageSize().getRuntimeValueForAllUsers();
                PrintPageSize page = PrintPageSizes.getPageSize(pageSize);
                if (page != null) {
                    // The default page size is described as "none" instead of by its own name.
                    TargetDimension dimension = new TargetDimension(page.isDefault() ? "none" : page.toString());
                    dimension.type = 2;
                    // Uses the screen's reported resolution, so the same page converts to
                    // different pixel sizes on different displays.
                    int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
                    String orientation = pageControlProperties.getPdfOrientation().getRuntimeValueForAllUsers();
                    // A missing or empty orientation counts as portrait.
                    boolean portrait = StringUtil.isStringNullOrEmpty(orientation) || StringUtil.areStringsEqual(orientation, "Portrait", true);
                    dimension.width = convertMillisToPixels(dpi, portrait ? page.getWidth() : page.getHeight());
                    dimension.height = convertMillisToPixels(dpi, portrait ? page.getHeight() : page.getWidth());
                    return dimension;
                }
            }
        }
        return new TargetDimension("none");
    }

    /**
     * Rounds to the nearest pixel: 297 mm at 96 dpi is 28512 / 25.4 = 1122.52, giving 1123.
     */
    private int convertMillisToPixels(int dpi, int value) {
        // 25.4 millimetres per inch
        return Math.round((value * dpi) / 25.4F);
    }

    private void makeZoomControls() {
        Zoom[] commonZooms = DesignerState.inst().getDesignerPreferences().getZoomOptions();
        zoomCombo = new JComboBox<>();
        zoomCombo.setToolTipText("Zoom view");
        zoomCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((Zoom)value).description(),
                        index, isSelected, cellHasFocus);
            }
        });
        loadZoomCombo(commonZooms);
        zoomCombo.setMaximumSize(zoomCombo.getPreferredSize());
    }

    /**
     * Refills the window-size combo with the listener detached. Outside print view it lists
     * "none", then the given sizes, and reselects the view's current size; if that size is not
     * among the entries, the first entry added, "none", stays selected. In print view the only
     * entry is the page's print size and the listener is not attached again.
     */
    private void loadDimensionsCombo(TargetDimension[] dimensions) {
        dimensionsCombo.removeItemListener(dimensionAndZoomListener);
        dimensionsCombo.removeAllItems();
        if (!isPrintView()) {
            dimensionsCombo.addItem(new TargetDimension("none"));
            for (int i = 0; i < dimensions.length; i++)
                dimensionsCombo.addItem(dimensions[i]);
            dimensionsCombo.setSelectedItem(flyingView.getTargetDimension());
            dimensionsCombo.addItemListener(dimensionAndZoomListener);
        } else {
            dimensionsCombo.addItem(getPrintDimensions());
        }
    }

    /**
     * Public entry point that rebuilds the toolbar to match the current print-view state.
     */
    public void setPrintViewButton() {
        setToolbarState();
    }

    /**
     * Same pattern for zoom: a "full width" entry created with 0 comes first, then the preference
     * zooms, and the view's current zoom is reselected. If that zoom is not in the list, "full
     * width" stays selected.
     */
    private void loadZoomCombo(Zoom[] zooms) {
        zoomCombo.removeItemListener(dimensionAndZoomListener);
        zoomCombo.removeAllItems();
        zoomCombo.addItem(new Zoom(0, "full width"));
        for (int i = 0; i < zooms.length; i++)
            zoomCombo.addItem(zooms[i]);
        zoomCombo.setSelectedItem(flyingView.getZoom());
        zoomCombo.addItemListener(dimensionAndZoomListener);
    }

    /**
     * Sends both current selections together, so changing either combo also sends the other's
     * value again; in print view the dimension is the computed page size.
     */
    private void setTargetDimensionAndZoom() {
        TargetDimension dimension = (TargetDimension)dimensionsCombo.getSelectedItem();
        Zoom zoom = (Zoom)zoomCombo.getSelectedItem();
        flyingView.setTargetDimensionAndZoom(dimension, zoom);
    }

    /**
     * Opens the fields wizard and, on OK, adds the new fields and controls for them to the page as
     * one compound edit. With nothing selected the target is the page's root control; otherwise it
     * is the first control returned by the selection's iterator. A target that is not a container
     * is replaced by its parent as the destination.
     */
    private void doFieldsWizard() {
        Collection<DesignerControl> controls = flyingView.getCurrentFlyingViewPanel().getSelectedDesignerControls();
        // Always drop into something...
        Control dropControl;
        if (controls.size() == 0)
            dropControl = componentModel.getCurrentPageModel().getRootControl();
        else
            dropControl = controls.iterator().next().getControl();

        Control destinationControl = !(dropControl instanceof ContainerControl)
                ? dropControl.getParentControl() : dropControl;
        Control beforeControl = null;
        // The root has no parent, and a container drop target receives the controls itself, so
        // nothing is placed before either. Otherwise new controls go in front of the drop
        // control's next sibling.
        if (dropControl.getParentControl() != null && destinationControl != dropControl)
            beforeControl = dropControl.getNextSibling();

        FieldsWizardDialog dialog = new FieldsWizardDialog(componentModel,
                "New field(s) and control(s) wizard");
        // The drop position is worked out before the modal dialog opens, from the selection at
        // that moment.
        String close = dialog.showModal();
        if (StringUtil.areStringsEqual(close, "OK")) {
            // add the fields to the component and the controls to the page
            String destinationCtrl = destinationControl.getUid();
            String beforeCtrl = beforeControl != null ? beforeControl.getUid() : null;
            EbaseCompoundEdit edit = new EbaseCompoundEdit();
            FormField[] fields = dialog.createFields();
            ImportField[] importedFields = dialog.getImportedFields();
            // Edits are built only when the wizard returned created or imported fields. The fields
            // edit is added before the controls edit, which uses the names merged from both
            // arrays.
            if (!CollectionUtil.isEmptyOrNull(fields) || !CollectionUtil.isEmptyOrNull(importedFields)) {
                try {
                    edit.addEdit(new FieldsWizardEdit(componentModel,
                            componentModel.getComponent(), fields,
                            importedFields, flyingView));
                    // construct an edit to add the controls
                    String[] fieldNames = FieldUtility.mergeFieldAndImportFields(fields, importedFields);
                    Page page = componentModel.getCurrentPageModel().getPage();
                    edit.addEdit(new AddFieldControlEdit(componentModel,
                            page.getPageId(), fieldNames,
                            destinationCtrl, beforeCtrl, flyingView, true));
                    edit.setDescription("Add field controls");
                } catch (FormException fe) {
                    // On a FormException neither edit is performed: the error is shown and the
                    // method returns before performEdit.
                    DesignerHelper.displayErrorMessage(null, fe.getMessage());
                    return;
                }
            }
            // The compound edit reaches the editor's performEdit only when isSignificant is true.
            if (edit.isSignificant())
                componentModel.getComponentEditor().performEdit(edit);
        }
    }

    private void displayContent() {
        setLayout(new BorderLayout());

        // Two columns in one row: the toolbar fills and grows, and the editor's options panel sits
        // right-aligned at its preferred width.
        FormLayout layout = new FormLayout("fill:pref:grow, right:pref", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(toolbarWest, cc.xy(1, 1));
        pb.add(componentModel.getComponentEditor().getOptionsPanel(), cc.xy(2, 1));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Refills both combos from the current preferences and keeps the view's current zoom and size
     * selected where they still appear; the rest of the toolbar is not rebuilt.
     */
    public void reload() {
        Zoom[] zooms = DesignerState.inst().getDesignerPreferences().getZoomOptions();
        TargetDimension[] dimensions = DesignerState.inst().getDesignerPreferences().getWindowSizes();
        loadZoomCombo(zooms);
        loadDimensionsCombo(dimensions);
    }

    public void refreshToolBar() {
        // Rebuilds only in print view, and only when the shown page size no longer equals a
        // freshly computed one, for example after the page's PDF size or orientation changed.
        if (isPrintView() && !dimensionsCombo.getSelectedItem().equals(getPrintDimensions()))
            setToolbarState();
    }

    /**
     * True only when the editor supports print view, a current page model exists, and that model
     * is in print view.
     */
    private boolean isPrintView() {
        return canShowPrintView()
                && componentModel.getCurrentPageModel() != null
                && componentModel.getCurrentPageModel().isPrintView();
    }

    private boolean canShowPrintView() {
        return componentModel.getComponentEditor().canShowPrintView();
    }

    private void setToolbarState() {
        // Every child is discarded and rebuilt through initialise, which replaces the buttons and
        // combos. The action fields are not recreated, so the enabled flags set below stay on
        // them.
        removeAll();
        initialise();
        // In print view the font actions and the window-size and ruler combos are disabled and the
        // ruler is forced to millimetres. Otherwise they are enabled and the ruler goes back to
        // pixels.
        boolean enabled = !isPrintView();
        increaseFont.setEnabled(enabled);
        decreaseFont.setEnabled(enabled);
        resetFont.setEnabled(enabled);
        dimensionsCombo.setEnabled(enabled);
        rulerSMCombo.setEnabled(enabled);
        // The combo entry is chosen by its text, but the explicit setRulerScaleMode call below
        // sets the mode by constant in either case.
        rulerSMCombo.setSelectedItem(enabled ? "px" : "mm");
        flyingView.setRulerScaleMode(enabled ? Ruler.SM_PIXELS : Ruler.SM_MILLIMETERS);
        printViewButton.setSelected(!enabled && canShowPrintView());
        // Pushes the rebuilt combos' selections to the view, including the print page size in
        // print view.
        setTargetDimensionAndZoom();
        // Needed because the children were replaced while the panel may already be on screen.
        revalidate();
        repaint();
    }
}
