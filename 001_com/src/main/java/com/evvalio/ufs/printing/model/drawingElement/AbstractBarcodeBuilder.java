package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;

/**
 * Abstract Builder pattern - builds an iText Barcode object from a barcode primitive by:
 * <ol>
 * <li>taking the presentation value of the bound field data</li>
 * <li>left-padding strings with zeros to fixed length</li>
 * </ol>
 */
public abstract class AbstractBarcodeBuilder
{
  public AbstractBarcodeBuilder()
    {
      super();
    }
    
    /**
     * Returns null, after logging to stdout, when the primitive's type is not this builder's type
     * or the code fails validateCode. The code is set before setBarcodeProperties runs.
     */
    public Barcode createBarcode(BarcodePrimitive barcodePrimitive, HeadlessUserState userState)
      {
        if (barcodePrimitive.getBarcodeType() != getSupportedBarcodeType())
          {
            System.out.println("Barcode type " + BarcodeType.NAMES[barcodePrimitive.getBarcodeType()] + " is not supported by class " + getClass().getName());
            return null;
          }
        
        Barcode barcode = createITextBarcodeShell();
        String code = makeCode(barcodePrimitive, userState);
        
        if(!validateCode(code))
          {
            System.out.println("Barcode validation error: code " + code + " is not valid for barcode type " + BarcodeType.NAMES[barcodePrimitive.getBarcodeType()]);
            return null;
          }
        
        barcode.setCode(code);
        setBarcodeProperties(barcode, barcodePrimitive);
        
        return barcode;
      }
    
    protected abstract Barcode createITextBarcodeShell(); // must be implemented by concrete builder classes
    
    /**
     * must be implemented by concrete builder classes
     */
    protected abstract int getSupportedBarcodeType();
    
    /**
     * Generates string that represents the users value, left zero padded to fixed length if required.
     * The form UID, if used, is prefixed before the user data string.
     *  
     * @param primitive Primitive
     * @return The generated string
     */
    public String makeCode(BarcodePrimitive primitive, HeadlessUserState userState)
      {
        // User data is included only when a field to encode is set, meaning its id is greater than
        // 0.
        return makeCode(
            primitive,
            primitive.isUseFormUID(),
            primitive.getFieldToEncodeId() > 0,
            primitive.getFormUIDNumChars(), 
            primitive.getUserDataNumChars(),
            primitive.getSeparatorCharacter(),
            userState);
      }
    
    /**
     * The code is the form UID, then the separator, then the user data, each part padded on the
     * left with zeros. For example, UID "42" with length 5, separator "-" and data "7" with length
     * 3 gives "00042-007". If neither part is used, the result is empty.
     */
    public String makeCode(
        BarcodePrimitive primitive, 
        boolean useFormUID, 
        boolean useUserData, 
        int formUIDlength, 
        int userDataLength,
        String separatorChar,
        HeadlessUserState userState)
      {
        StringBuffer codeBuf = new StringBuffer();
        
        // add form uid, if required
        if(useFormUID)
          {
            String formUID = primitive.getFormUIDString();
          codeBuf.append(Helper.toLeftPadZeros(formUID, formUIDlength));
          } 
        
        // add field value, if required
        if(useUserData)
          {
            // get value as string
            String userData = primitive.getPresentationValue(userState);
            
            // The separator is added only when both parts are present and it is non-empty, so it
            // must be non-null in that case.
            if(useUserData && useFormUID && separatorChar.length() > 0)
              {
                codeBuf.append(separatorChar);
              } 
            
            // set code string
            if(userData != null)
              {
                codeBuf.append(Helper.toLeftPadZeros(userData, userDataLength));
              }
            else
              {
                // Null user data still pads out to userDataLength, so the code keeps a fixed
                // length.
                codeBuf.append(Helper.toLeftPadZeros("", userDataLength));
              }
          }
        
        return codeBuf.toString();
      }
    
    protected abstract boolean validateCode(String code);
    
    protected void setBarcodeProperties(Barcode barcode, BarcodePrimitive barcodePrimitive)
      {
        barcode.setBaseline(barcodePrimitive.getBaseline());
        barcode.setChecksumText(barcodePrimitive.isShowChecksumText());
        barcode.setGenerateChecksum(barcodePrimitive.isGenerateChecksum());
        barcode.setInkSpreading(barcodePrimitive.getInkSpreading());
        barcode.setN(barcodePrimitive.getBarMultiplierForWideBars());
        barcode.setX(barcodePrimitive.getMinBarWidth());
        barcode.setStartStopText(barcodePrimitive.isAddStartStopText());
        barcode.setGuardBars(barcodePrimitive.isShowGuardBars());
      }
    
    public abstract String getValidationFailureMessage();

}
