package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;
import com.evvalio.ufs.printing.model.drawingElement.BarcodeProperties;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Configure a barcode print element
 */
public class ConfigureBarcodeAction extends AbstractUndoablePrimitiveAction {

    /**
     * Barcode properties to apply to the primitive on which this action is performed
     */
    private BarcodeProperties _barcodeProps;

    /**
     * Per-victim barcode properties that take precedence over _barcodeProps
     */
    private final Map<Primitive, BarcodeProperties> _victimProps = new IdentityHashMap<Primitive, BarcodeProperties>();

    /**
     * Construct the action that configures the properties of a barcode element. 
     * @param barcodeProps the barcode properties to apply to the primitive on which 
     * this action is performed
     */
    public ConfigureBarcodeAction(BarcodeProperties barcodeProps) {

        // Applied as-is to each barcode victim.
        _barcodeProps = barcodeProps;
    }

    /**
     * Perform the action by setting the properties on the barcode primitive
     * @param p the primitive to act on
     */
    @Override
    public void actOn(Primitive p) {
        // Primitives that are not barcodes are skipped: nothing is changed or recorded.
        if (p instanceof BarcodePrimitive) {
            super.actOn(p);

            BarcodePrimitive bp = (BarcodePrimitive) p;

            // Set the properties
            BarcodeProperties props = _victimProps.get(p);
            bp.setBarcodeProperties(props != null ? props : _barcodeProps);
        }
    }

    /**
     * Create the undo action to represent the action of this. If an existing undo
     * action is already defined, the given set of victims should be applied to that
     * undo action instead of creating a new one.
     * @param p the victim to act on
     */
    @Override
    protected void makeOrUpdateUndoAction(Primitive p) {
        if (p instanceof BarcodePrimitive) {
            BarcodePrimitive bp = (BarcodePrimitive) p;

            if (_undoAction == null) {
                // The undo's default properties are copied from the first barcode. Each victim
                // added to the same undo also records its own properties below.
                _undoAction = new ConfigureBarcodeAction(bp.getPropsCopy());
                _undoAction.setRedoAction(this);
            }
            ((ConfigureBarcodeAction) _undoAction)._victimProps.put(p, bp.getPropsCopy());
            // Only reached for barcodes, because of the type check above.
            _undoAction.addVictim(p);
        }
    }

    public String toString() {
        return "Configure barcode";
    }
}
