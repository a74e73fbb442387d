/*
 * Builds the designer's property table for a barcode control and validates its message text.
 * loadProperties fills the combo choice arrays, then adds the common Barcode, Barcode Image and
 * Barcode Text groups, then one extra group picked by the barcode type stored in the control's
 * properties. setControlState later enables or disables the rows it created, so it must run after
 * loadProperties; the type-specific rows it touches are null-checked because only one type's group
 * was built. The static validateBarcode is shared by the type row, which only warns, and the
 * message row, which rejects bad input.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.barcode;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyValueException;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.runtime.controls.barcode.BarcodeProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.Txt;

import welteren.barcode.BarcodeFactory;

import java.util.Collection;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * Extends the styled-control loader, so super.loadProperties and super.setControlState supply the
 * inherited style rows before the barcode rows are added and updated.
 */
public class BarcodePropertiesLoader extends StyledControlPropertiesLoader {

    /**
     * Group names used both to create each group and to place rows into it, so every
     * addControlPropertyRow call must pass a name that addGroup has already registered.
     */
    private static final String BARCODE = "Barcode";
    private static final String BARCODE_IMAGE = "Barcode Image";
    private static final String BARCODE_MESSAGE = "Barcode Text";

    /**
     * Choice lists for the combo rows, filled at the start of loadProperties and passed to the row
     * constructors.
     */
    private IdValuePair[] supportedBarcodes;
    private IdValuePair[] barcodeMessagePosition;
    private IdValuePair[] fontFamilyValues;
    private IdValuePair[] orientationValues;
    private IdValuePair[] checkSumValues;
    private IdValuePair[] dataMatrixValues;
    private IdValuePair[] baselinePositionValues;

    /**
     * Built in loadTypeProperties as an anonymous subclass so that a type change also checks the
     * current message against the new type.
     */
    private ControlPropertyTableRow barcodeTypeRow;

    /**
     * Unlike the type-specific rows further down, these common rows are always created by
     * loadProperties, and setControlState uses them without null checks.
     */
    private ControlPropertyTableRow barcodeHeightRow;
    private ControlPropertyTableRow barcodeWidthRow;
    private ControlPropertyTableRow barcodeWideFactorRow;
    private ControlPropertyTableRow quietZoneEnabledRow;
    private ControlPropertyTableRow quietZoneRow;
    private ControlPropertyTableRow barCodeMessagePositionRow;

    private ControlPropertyTableRow imageResolutionRow;
    private ControlPropertyTableRow grayScaleRow;
    private ControlPropertyTableRow orientationRow;

    private ControlPropertyTableRow fontSizeRow;
    private ControlPropertyTableRow fontRow;
    private ControlPropertyTableRow patternRow;
    /**
     * Created only when overrideLocalValueUnsupported() is true, so it can stay null;
     * setControlState tests the same condition before touching it.
     */
    private PropertyTableRow messageRow;

    // Code 39 / Interleaved / POSTNET / EAN / UPC / Royal Mail / USPS
    private ControlPropertyTableRow checkSumRow;
    // Code 39 / Interleaved / POSTNET
    private ControlPropertyTableRow displayCheckSumRow;
    // Code 39 / POSTNET / Royal Mail / USPS
    private ControlPropertyTableRow interCharGapRow;
    // Code 39
    private ControlPropertyTableRow displayStartStop;
    // Data Matrix
    private ControlPropertyTableRow dataMatrixShapeRow;
    // POSTNET
    private ControlPropertyTableRow baselinePositionRow;
    private ControlPropertyTableRow shortBarHeightRow;
    // POSTNET / USPS
    private ControlPropertyTableRow quietVerticalRow;
    // PDF417
    private ControlPropertyTableRow maxRowsRow;
    /**
     * The PDF417 rows are only assigned when the stored type is 6; for every other type they
     * remain null.
     */
    private ControlPropertyTableRow minRowsRow;
    private ControlPropertyTableRow maxColsRow;
    private ControlPropertyTableRow minColsRow;
    private ControlPropertyTableRow widthToHeightRatioRow;
    private ControlPropertyTableRow errorCorrectionLevelRow;
    // EAN 128
    private ControlPropertyTableRow templateRow;
    /**
     * Assigned only by loadEAN128Properties, that is, when the stored type is 13.
     */
    private ControlPropertyTableRow omitBracketsRow;
    // Royal Mail / USPS
    private ControlPropertyTableRow trackHeight;
    /**
     * Shared by the Royal Mail and USPS loaders (types 11 and 12), which both assign trackHeight
     * and ascenderHeight.
     */
    private ControlPropertyTableRow ascenderHeight;

    /**
     * Builds all rows in a fixed order: inherited rows, combo choice arrays, the Barcode group
     * with type, size and quiet-zone rows, then image, message and type-specific groups. The
     * type-specific group reflects the type stored when this runs, not later edits in the table.
     */
    public void loadProperties() {
        setShowProperties(false, false, true);

        super.loadProperties();

        // load the id/value pairs for all combo rows
        supportedBarcodes = loadSupportedBarcodes();
        // These arrays are loaded before any row is built because the combo rows receive them as
        // their choices; loading them later would hand the rows null lists.
        barcodeMessagePosition = loadMessagePositions();
        fontFamilyValues = loadFonts();
        orientationValues = loadOrientation();
        checkSumValues = loadChecksumValues();
        dataMatrixValues = loadDataMatrixValues();
        baselinePositionValues = loadBaselineValues();

        // load properties
        BarcodeProperties barcodeProperties = getControlProperties();

        // Registered before loadTypeProperties and the size rows, which all add into this group.
        addGroup(BARCODE);

        // barcode properties
        loadTypeProperties(barcodeProperties);
        // Height, module width and quiet zone are plain STRING text rows, so the table applies no
        // numeric check to them here.
        barcodeHeightRow = addControlPropertyRow(BARCODE, "Barcode height", TEXT, STRING, null, barcodeProperties.getBarcodeHeight());
        barcodeWidthRow = addControlPropertyRow(BARCODE, "Barcode module width", TEXT, STRING, null, barcodeProperties.getModuleWidth());
        quietZoneEnabledRow = addControlPropertyRow(BARCODE, "Quiet zone enabled", CHECK, BOOLEAN, null, barcodeProperties.getQuietZoneEnabled());
        quietZoneRow = addControlPropertyRow(BARCODE, "Quiet zone", TEXT, STRING, null, barcodeProperties.getQuietZone());

        // image properties
        loadImageProperties(barcodeProperties);

        // barcode text properties
        loadMessageProperties(barcodeProperties);

        // barcode specific properties
        loadBarcodeSpecificProperties(barcodeProperties);
    }

    @SneakyThrows
    private void loadTypeProperties(BarcodeProperties barcodeProperties) {
        // Built by hand rather than with addControlPropertyRow so that validate can be overridden;
        // the row is then added to the view explicitly below.
        barcodeTypeRow = new ControlPropertyTableRow(this, "Barcode type", COMBO, INTEGER, supportedBarcodes, barcodeProperties.getType()) {
            @Override
            public void validate(Object value) throws PropertyValueException {
                // The base validation runs first, so a value it rejects never reaches the barcode
                // check.
                super.validate(value);
                try {
                    // Checks the existing message, resolved in the default language, against the
                    // newly chosen type, with ignoreBlank true so an empty message is allowed.
                    // Example: switching to type 8 with a 13-character message fails the EAN8
                    // length rule.
                    validateBarcode((Integer) value, getBarcodeMessage(), true);
                } catch (Exception epe) {
                    // The failure is only shown as a warning and not rethrown, so the new type is
                    // still accepted even if the current message no longer fits it.
                    DesignerHelper.displayWarningMessage(null, epe.getMessage());
                }

            }
        };
        propertiesView.addPropertyRow(BARCODE, barcodeTypeRow);
    }

    /**
     * Adds the Barcode Image group with a range-checked resolution row, a grayscale checkbox and
     * an orientation combo.
     */
    @SneakyThrows
    private void loadImageProperties(BarcodeProperties barcodeProperties) {
        addGroup(BARCODE_IMAGE);
        // Built as an anonymous row so the resolution can be range-checked on every edit.
        imageResolutionRow = new ControlPropertyTableRow(this, "Resolution", TEXT, INTEGER, null, barcodeProperties.getImageResolution()) {
            @Override
            public void validate(Object value) throws PropertyValueException {
                super.validate(value);
                // A null value is rejected in the else branch; the resolution row cannot be
                // cleared.
                if (value != null) {
                    int res = (Integer) value;
                    // Inclusive bounds: 10 and 2000 pass, while 9 or 2001 throw and the value is
                    // refused.
                    if ((res > 2000) || (res < 10)) {
                        throw new PropertyValueException("Image resolution must be between 10 dpi and 2000 dpi");
                    }
                } else {
                    throw new PropertyValueException("Image resolution cannot be empty");
                }
            }
        };
        propertiesView.addPropertyRow(BARCODE_IMAGE, imageResolutionRow);
        grayScaleRow = addControlPropertyRow(BARCODE_IMAGE, "Grayscaled", CHECK, BOOLEAN, null, barcodeProperties.getImageGrayscale());
        orientationRow = addControlPropertyRow(BARCODE_IMAGE, "Orientation", COMBO, INTEGER, orientationValues, barcodeProperties.getOrientation());
    }

    /**
     * Adds the Barcode Text group with the optional localised message row, the font, size and
     * pattern rows, and the message-position combo, which goes into the Barcode group instead.
     */
    @SneakyThrows
    private void loadMessageProperties(BarcodeProperties barcodeProperties) {
        addGroup(BARCODE_MESSAGE);

        // The message row exists only under this condition, and setControlState repeats the same
        // test before enabling it.
        if (overrideLocalValueUnsupported()) {
            // The row is given the text reference id taken from the message property, the control
            // twice, and the value 20.
            messageRow = new LocalTextPropertyRow(componentPropertiesView(), BARCODE_MESSAGE, EBValueUtil.getTextRefId(barcodeProperties.getMessage()),
                    getControl(), getControl(), 20) {
                @Override
                public void validate(Object value) throws PropertyValueException {
                    super.validate(value);
                    // Reads the type stored in the control's properties, so the message is checked
                    // against the saved type and not an unsaved type edit.
                    int barcode = getBarcodeType();
                    try {
                        // ignoreBlank is false here, so an empty message fails validateNotEmpty
                        // for every type.
                        validateBarcode(barcode, (String) value, false);
                    } catch (Exception e) {
                        // Unlike the type row, the failure is rethrown as a
                        // PropertyValueException, so the table refuses the new text. Example:
                        // "12345A7" for type 8 fails the digit check.
                        throw new PropertyValueException(e.getMessage());
                    }
                }
            };
            // Added through the table model directly, unlike the other rows, which go through
            // addControlPropertyRow or propertiesView.
            getTableModel().addRow(BARCODE_MESSAGE, messageRow);
        }

        // Although it is built inside the message loader, this row is placed in the Barcode group.
        barCodeMessagePositionRow = addControlPropertyRow(BARCODE, "Message position", COMBO, STRING, barcodeMessagePosition,
                barcodeProperties.getMessagePosition());

        // COMBO_EDIT offers the fixed font list while still allowing free text, so the stored font
        // name need not be one of the eight ids.
        fontRow = addControlPropertyRow(BARCODE_MESSAGE, "Font", COMBO_EDIT, STRING, fontFamilyValues, barcodeProperties.getFontName());
        fontSizeRow = addControlPropertyRow(BARCODE_MESSAGE, "Font size", TEXT, INTEGER, null, barcodeProperties.getFontSize());
        patternRow = addControlPropertyRow(BARCODE_MESSAGE, "Pattern", TEXT, STRING, null, barcodeProperties.getPattern());
    }

    /**
     * Enables every row this loader created when the control is neither linked nor read-only. The
     * message-position, font, size and pattern rows additionally require a type that shows message
     * text.
     */
    public void setControlState() {
        super.setControlState();

        // A single flag that gates every barcode row below.
        boolean enabled = !isLinkedOrReadonly(getControl());

        // Computed from the saved type, so the text-related rows follow the last stored type.
        boolean showsMessage = showsMessageText();

        // update enablement
        barcodeTypeRow.setEnabled(enabled);
        barcodeHeightRow.setEnabled(enabled);
        barcodeWidthRow.setEnabled(enabled);
        // The wide factor row exists only for the Codabar, Code 39 and Interleaved types, so it is
        // null-checked like the other type-specific rows.
        if (barcodeWideFactorRow != null) {
            barcodeWideFactorRow.setEnabled(enabled);
        }
        quietZoneEnabledRow.setEnabled(enabled);
        quietZoneRow.setEnabled(enabled);
        // Example: with type 6 showsMessage is false, so this row stays disabled even on an
        // editable control.
        barCodeMessagePositionRow.setEnabled(enabled && showsMessage);

        imageResolutionRow.setEnabled(enabled);
        grayScaleRow.setEnabled(enabled);

        fontSizeRow.setEnabled(enabled && showsMessage);
        fontRow.setEnabled(enabled && showsMessage);
        patternRow.setEnabled(enabled && showsMessage);

        orientationRow.setEnabled(enabled);

        // Same guard as in loadMessageProperties, which keeps this away from a null messageRow.
        if (overrideLocalValueUnsupported()) {
            messageRow.setEnabled(enabled);
        }

        // Each null check below covers a row built only by some type loaders; for a type with no
        // loader (for example 1) all of them are skipped.
        if (checkSumRow != null) {
            checkSumRow.setEnabled(enabled);
        }
        if (displayCheckSumRow != null) {
            displayCheckSumRow.setEnabled(enabled);
        }
        if (interCharGapRow != null) {
            interCharGapRow.setEnabled(enabled);
        }
        if (displayStartStop != null) {
            displayStartStop.setEnabled(enabled);
        }
        if (dataMatrixShapeRow != null) {
            dataMatrixShapeRow.setEnabled(enabled);
        }

        if (baselinePositionRow != null) {
            baselinePositionRow.setEnabled(enabled);
        }
        if (shortBarHeightRow != null) {
            shortBarHeightRow.setEnabled(enabled);
        }
        if (quietVerticalRow != null) {
            quietVerticalRow.setEnabled(enabled);
        }

        if (maxRowsRow != null) {
            maxRowsRow.setEnabled(enabled);
        }
        if (minRowsRow != null) {
            minRowsRow.setEnabled(enabled);
        }
        if (maxColsRow != null) {
            maxColsRow.setEnabled(enabled);
        }
        if (minColsRow != null) {
            minColsRow.setEnabled(enabled);
        }
        if (widthToHeightRatioRow != null) {
            widthToHeightRatioRow.setEnabled(enabled);
        }
        if (errorCorrectionLevelRow != null) {
            errorCorrectionLevelRow.setEnabled(enabled);
        }

        if (templateRow != null) {
            templateRow.setEnabled(enabled);
        }
        if (omitBracketsRow != null) {
            omitBracketsRow.setEnabled(enabled);
        }

        if (trackHeight != null) {
            trackHeight.setEnabled(enabled);
        }
        if (ascenderHeight != null) {
            ascenderHeight.setEnabled(enabled);
        }
    }

    /**
     * Decides whether the text-related rows apply, using the type ids named in the comment below.
     */
    private boolean showsMessageText() {
        // data matrix, pdf417 and royal mail do not show message text
        int type = getBarcodeType();
        // Example: type 7 gives true, while 3, 6 or 11 give false.
        return type != 3 && type != 6 && type != 11;
    }

    public BarcodeProperties getControlProperties() {
        return (BarcodeProperties) super.getControlProperties();
    }

    /**
     * Unwraps the type property to its plain value for all users, so the result is an int type id.
     */
    private int getBarcodeType() {
        return getControlProperties().getType().getRuntimeValueForAllUsers();
    }

    /**
     * Resolves the message's text object to its default-language string through the editor's
     * model, which must be a ComponentModel for the cast to succeed.
     */
    private String getBarcodeMessage() {
        Txt txt = getControlProperties().getMessage().getRuntimeValueForAllUsers();
        return ((ComponentModel) propertiesView().getEditor().getModel()).getTextInDefaultLanguage(txt);
    }

    private void loadBarcodeSpecificProperties(BarcodeProperties barcodeProperties) {
        int type = getBarcodeType();
        // Maps each type id to its group loader. An id with no case, such as 1, adds no
        // type-specific group, and all its type-specific fields stay null.
        switch (type) {
            case 0:
                loadCodabarProperties(barcodeProperties);
                break;
            case 2:
                loadCode39Properties(barcodeProperties);
                break;
            case 3:
                loadDataMatrixProperties(barcodeProperties);
                break;
            case 4:
                loadPostNetProperties(barcodeProperties);
                break;
            case 5:
                loadInterleavedBeanProperties(barcodeProperties);
                break;
            case 6:
                loadPDF417Properties(barcodeProperties);
                break;
            case 7:
                // EAN 13, EAN 8, UPC-A and UPC-E (7 to 10) share one loader that differs only in
                // the group title.
                loadChecksumOnlyProperties("EAN 13 Properties", barcodeProperties);
                break;
            case 8:
                loadChecksumOnlyProperties("EAN 8 Properties", barcodeProperties);
                break;
            case 9:
                loadChecksumOnlyProperties("UPC-A Properties", barcodeProperties);
                break;
            case 10:
                loadChecksumOnlyProperties("UPC-E Properties", barcodeProperties);
                break;
            case 11:
                loadRoyalMailProperties(barcodeProperties);
                break;
            case 12:
                loadUSPSProperties(barcodeProperties);
                break;
            case 13:
                loadEAN128Properties(barcodeProperties);
                break;
        }
    }

    /**
     * Codabar gets only the wide factor row.
     */
    private void loadCodabarProperties(BarcodeProperties barcodeProperties) {
        final String group = "Codabar Properties";
        addGroup(group);

        barcodeWideFactorRow = addControlPropertyRow(group, "Wide factor", TEXT, STRING, null, barcodeProperties.getBarcodeWideFactor());
    }

    private void loadCode39Properties(BarcodeProperties barcodeProperties) {
        final String group = "Code 39 Properties";
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
        displayCheckSumRow = addControlPropertyRow(group, "Display checksum", CHECK, BOOLEAN, null, barcodeProperties.getDisplayChecksum());
        // The same barcodeWideFactorRow field is reused by Codabar, Code 39 and Interleaved; only
        // one is assigned because just one loader runs per call.
        barcodeWideFactorRow = addControlPropertyRow(group, "Wide factor", TEXT, STRING, null, barcodeProperties.getBarcodeWideFactor());
        interCharGapRow = addControlPropertyRow(group, "Interchar gap", TEXT, STRING, null, barcodeProperties.getInterCharGap());
        displayStartStop = addControlPropertyRow(group, "Display start stop characters", CHECK, BOOLEAN, null, barcodeProperties.getDisplayStartStop());
    }

    private void loadDataMatrixProperties(BarcodeProperties barcodeProperties) {
        final String group = "Data Matrix Properties";
        addGroup(group);

        dataMatrixShapeRow = addControlPropertyRow(group, "Shape", COMBO, STRING, dataMatrixValues, barcodeProperties.getDataMatrixShape());
    }

    private void loadPostNetProperties(BarcodeProperties barcodeProperties) {
        final String group = "Postnet Properties";
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
        displayCheckSumRow = addControlPropertyRow(group, "Display checksum", CHECK, BOOLEAN, null, barcodeProperties.getDisplayChecksum());
        interCharGapRow = addControlPropertyRow(group, "Interchar gap", TEXT, STRING, null, barcodeProperties.getInterCharGap());
        baselinePositionRow = addControlPropertyRow(group, "Baseline position", COMBO, STRING, baselinePositionValues, barcodeProperties.getBaselinePosition());
        shortBarHeightRow = addControlPropertyRow(group, "Short bar height", TEXT, STRING, null, barcodeProperties.getShortBarHeight());
        quietVerticalRow = addControlPropertyRow(group, "Quiet zone vertical", TEXT, STRING, null, barcodeProperties.getQuietZoneVertical());
    }

    private void loadInterleavedBeanProperties(BarcodeProperties barcodeProperties) {
        final String group = "Interleaved Properties";
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
        displayCheckSumRow = addControlPropertyRow(group, "Display checksum", CHECK, BOOLEAN, null, barcodeProperties.getDisplayChecksum());
        barcodeWideFactorRow = addControlPropertyRow(group, "Wide factor", TEXT, STRING, null, barcodeProperties.getBarcodeWideFactor());
    }

    /**
     * Takes the group title as an argument so the four checksum-only types can share it; it
     * assigns only checkSumRow.
     */
    private void loadChecksumOnlyProperties(String group, BarcodeProperties barcodeProperties) {
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
    }

    private void loadPDF417Properties(BarcodeProperties barcodeProperties) {
        final String group = "PDF417 Properties";
        addGroup(group);

        maxRowsRow = addControlPropertyRow(group, "Max rows", TEXT, INTEGER, null, barcodeProperties.getMaxRows());
        minRowsRow = addControlPropertyRow(group, "Min rows", TEXT, INTEGER, null, barcodeProperties.getMinRows());
        maxColsRow = addControlPropertyRow(group, "Max columns", TEXT, INTEGER, null, barcodeProperties.getMaxCols());
        minColsRow = addControlPropertyRow(group, "Min columns", TEXT, INTEGER, null, barcodeProperties.getMinCols());
        widthToHeightRatioRow = addControlPropertyRow(group, "Width to height ratio", TEXT, STRING, null, barcodeProperties.getWidthToHeightRatio());
        errorCorrectionLevelRow = addControlPropertyRow(group, "Error correction level", TEXT, INTEGER, null, barcodeProperties.getErrorCorrectionLevel());
    }

    private void loadEAN128Properties(BarcodeProperties barcodeProperties) {
        final String group = "EAN128 Properties";
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
        templateRow = addControlPropertyRow(group, "Template", TEXT, STRING, null, barcodeProperties.getTemplate());
        omitBracketsRow = addControlPropertyRow(group, "Omit brackets", CHECK, BOOLEAN, null, barcodeProperties.getOmitBrackets());
    }

    private void loadRoyalMailProperties(BarcodeProperties barcodeProperties) {
        final String group = "Royal Mail Properties";
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
        interCharGapRow = addControlPropertyRow(group, "Interchar gap", TEXT, STRING, null, barcodeProperties.getInterCharGap());
        trackHeight = addControlPropertyRow(group, "Track height", TEXT, STRING, null, barcodeProperties.getTrackheight());
        ascenderHeight = addControlPropertyRow(group, "Ascender height", TEXT, STRING, null, barcodeProperties.getAscenderHeight());
    }

    private void loadUSPSProperties(BarcodeProperties barcodeProperties) {
        final String group = "USPS Properties";
        addGroup(group);

        checkSumRow = addControlPropertyRow(group, "Checksum", COMBO, STRING, checkSumValues, barcodeProperties.getChecksum());
        interCharGapRow = addControlPropertyRow(group, "Interchar gap", TEXT, STRING, null, barcodeProperties.getInterCharGap());
        trackHeight = addControlPropertyRow(group, "Track height", TEXT, STRING, null, barcodeProperties.getTrackheight());
        ascenderHeight = addControlPropertyRow(group, "Ascender height", TEXT, STRING, null, barcodeProperties.getAscenderHeight());
        quietVerticalRow = addControlPropertyRow(group, "Quiet zone vertical", TEXT, STRING, null, barcodeProperties.getQuietZoneVertical());
    }

    /**
     * Turns the library's supported barcode collection into combo pairs of the library's id and
     * name, in the collection's iteration order. The type row stores those ids, and the switches
     * in this class compare against them.
     */
    private IdValuePair[] loadSupportedBarcodes() {
        Collection<BarcodeFactory.Barcode> availableBarcodes = BarcodeFactory.SUPPORTED_BARCODES;
        // Sized from the collection so that every entry gets a slot; with 14 barcodes, indices 0
        // to 13 are filled in turn.
        IdValuePair<Integer, String>[] barcodes = new IdValuePair[availableBarcodes.size()];
        int index = 0;
        for (Iterator<BarcodeFactory.Barcode> iterator = availableBarcodes.iterator(); iterator.hasNext();) {
            BarcodeFactory.Barcode barcode = iterator.next();
            // Example: a barcode with id 7 appears in the type combo under its library name and is
            // stored as 7.
            barcodes[index++] = new IdValuePairImpl<Integer, String>(barcode.getId(), barcode.getName());
        }
        return barcodes;
    }

    /**
     * The ids "none", "top" and "bottom" are stored as the message position and are also shown as
     * the labels.
     */
    private IdValuePair[] loadMessagePositions() {
        IdValuePair<String, String>[] positions = new IdValuePair[3];
        positions[0] = new IdValuePairImpl<String, String>("none", "none");
        positions[1] = new IdValuePairImpl<String, String>("top", "top");
        positions[2] = new IdValuePairImpl<String, String>("bottom", "bottom");
        return positions;
    }

    /**
     * The ids are the stored font names and the values are display labels; "OCR-B" keeps its case
     * as an id, while the others are lower-case.
     */
    private IdValuePair[] loadFonts() {
        IdValuePair<String, String>[] fonts = new IdValuePair[8];
        fonts[0] = new IdValuePairImpl<String, String>("arial", "Arial");
        fonts[1] = new IdValuePairImpl<String, String>("courier", "Courier");
        fonts[2] = new IdValuePairImpl<String, String>("courier new", "Courier New");
        fonts[3] = new IdValuePairImpl<String, String>("helvetica", "Helvetica");
        fonts[4] = new IdValuePairImpl<String, String>("OCR-B", "OCR-B");
        fonts[5] = new IdValuePairImpl<String, String>("sans-serif", "Sans-serif");
        fonts[6] = new IdValuePairImpl<String, String>("times new roman", "Times New Roman");
        fonts[7] = new IdValuePairImpl<String, String>("verdana", "Verdana");
        return fonts;
    }

    /**
     * The degree value serves as both the stored id and the label, so an orientation is always 0,
     * 90, 180 or 270.
     */
    private IdValuePair[] loadOrientation() {
        IdValuePair<Integer, Integer>[] orientation = new IdValuePair[4];
        orientation[0] = new IdValuePairImpl<Integer, Integer>(0, 0);
        orientation[1] = new IdValuePairImpl<Integer, Integer>(90, 90);
        orientation[2] = new IdValuePairImpl<Integer, Integer>(180, 180);
        orientation[3] = new IdValuePairImpl<Integer, Integer>(270, 270);
        return orientation;
    }

    /**
     * Shared by every checksum row; the lower-case ids are stored and the capitalised names are
     * shown.
     */
    private IdValuePair[] loadChecksumValues() {
        IdValuePair<String, String>[] checksum = new IdValuePair[4];
        checksum[0] = new IdValuePairImpl<String, String>("auto", "Auto");
        checksum[1] = new IdValuePairImpl<String, String>("ignore", "Ignore");
        checksum[2] = new IdValuePairImpl<String, String>("add", "Add");
        checksum[3] = new IdValuePairImpl<String, String>("check", "Check");
        return checksum;
    }

    /**
     * "force-none" is shown as "Default", so the label differs from the stored id.
     */
    private IdValuePair[] loadDataMatrixValues() {
        IdValuePair<String, String>[] matrix = new IdValuePair[3];
        matrix[0] = new IdValuePairImpl<String, String>("force-none", "Default");
        matrix[1] = new IdValuePairImpl<String, String>("force-square", "Square");
        matrix[2] = new IdValuePairImpl<String, String>("force-rectangle", "Rectangle");
        return matrix;
    }

    /**
     * Choices for the POSTNET baseline position row.
     */
    private IdValuePair[] loadBaselineValues() {
        IdValuePair<String, String>[] baseline = new IdValuePair[2];
        baseline[0] = new IdValuePairImpl<String, String>("top", "Top");
        baseline[1] = new IdValuePairImpl<String, String>("bottom", "Bottom");
        return baseline;
    }

    /**
     * Checks a message for a type id and throws EditPropertyException on the first rule broken.
     * Empty text fails only when ignoreBlank is false. Types 7 to 10 then get a length check
     * followed by a digit check, and every other type gets no client-side check.
     */
    public static void validateBarcode(int barcode, String msg, boolean ignoreBlank) throws EditPropertyException {
        // ignore messages containing parameters
        if (!StringUtil.isStringNullOrEmpty(msg) && msg.startsWith(DesignerState.inst().getServerProperties().getParameterSubstituteString())) {
            return;
        }

        // Runs before the switch so that an empty message is rejected for every type when
        // ignoreBlank is false.
        validateNotEmpty(msg, ignoreBlank, barcode);

        // The length checks come before the digit checks, so a message that is both too short and
        // non-numeric reports the length error.
        switch (barcode) {
            case 7:
                validateEAN13Barcode(msg);
                validateDigitOnlyBarcode(msg, barcode);
                break;
            case 8:
                validateEAN8Barcode(msg);
                validateDigitOnlyBarcode(msg, barcode);
                break;
            case 9:
                validateUPCABarcode(msg);
                validateDigitOnlyBarcode(msg, barcode);
                break;
            case 10:
                validateUPCEBarcode(msg);
                validateDigitOnlyBarcode(msg, barcode);
                break;
            default:
                // no checking needed at client
                break;
        }
    }

    /**
     * Looks up the barcode by key only to put its name in the error message.
     */
    private static void validateNotEmpty(String msg, boolean ignoreBlank, int barcodeKey) throws EditPropertyException {
        // The lookup happens even when the message is not empty, so the key must be a known
        // barcode id.
        BarcodeFactory.Barcode barcode = BarcodeFactory.getBarcode(barcodeKey);
        if (!ignoreBlank && StringUtil.isStringNullOrEmpty(msg)) {
            throw new EditPropertyException(barcode.getName() + " barcode text must not be empty");
        }
    }

    /**
     * Allows 7 or 8 characters, presumably with or without a check digit. Example: "1234567"
     * passes and "123456" throws; an empty message passes, leaving emptiness to validateNotEmpty.
     */
    private static void validateEAN8Barcode(String msg) throws EditPropertyException {
        if (!StringUtil.isStringNullOrEmpty(msg) && (msg.length() < 7 || msg.length() > 8)) {
            throw new EditPropertyException("EAN8 barcode text must be 7 or 8 characters long. Message: " + msg);
        }
    }

    /**
     * Allows 12 or 13 characters, so "123456789012" passes and an 11-character text throws.
     */
    private static void validateEAN13Barcode(String msg) throws EditPropertyException {
        if (!StringUtil.isStringNullOrEmpty(msg) && (msg.length() < 12 || msg.length() > 13)) {
            throw new EditPropertyException("EAN13 barcode text must be 12 or 13 characters long. Message: " + msg);
        }
    }

    private static void validateUPCABarcode(String msg) throws EditPropertyException {
        if (!StringUtil.isStringNullOrEmpty(msg) && (msg.length() < 11 || msg.length() > 12)) {
            throw new EditPropertyException("UPC-A barcode text must be 11 or 12 characters long. Message: " + msg);
        }
    }

    private static void validateUPCEBarcode(String msg) throws EditPropertyException {
        if (!StringUtil.isStringNullOrEmpty(msg) && (msg.length() < 7 || msg.length() > 8)) {
            throw new EditPropertyException("UPC-E barcode text must be 7 or 8 characters long. Message: " + msg);
        }
    }

    /**
     * Skipped for null or empty text. Otherwise it scans every character and throws on the first
     * one outside '0' to '9' (char codes 48 to 57).
     */
    private static void validateDigitOnlyBarcode(String msg, int barcodeKey) throws EditPropertyException {
        if (!StringUtil.isStringNullOrEmpty(msg)) {
            BarcodeFactory.Barcode barcode = BarcodeFactory.getBarcode(barcodeKey);
            for (int i = 0; i < msg.length(); i++) {
                char c = msg.charAt(i);
                // Example: in "12345A78", 'A' has code 65, which is above 57, so the check throws.
                if (c < 48 || c > 57) {
                    throw new EditPropertyException(barcode.getName() + " has invalid characters found. " + "Valid are 0-9 only. Message: " + msg);
                }
            }
        }
    }
}
