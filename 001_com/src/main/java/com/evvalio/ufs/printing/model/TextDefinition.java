/*
 * Binds a text primitive on a print page to a text held by the form, by one of its pages or by one
 * of its fields. The binding is stored as a source type code, a text type code and the provider's
 * id in _sourceId1. getSourceObject resolves that id through the form reached from the primitive's
 * PrintPageModel, and getTextReference then picks the provider's text reference for the text type.
 * setTextProvider writes the id back from a provider object, so the source type must already be
 * set when it is called. exportItem and importItem write and read the stored values through a
 * TransportProcessor in the same element order.
 */
package com.evvalio.ufs.printing.model;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class TextDefinition
    implements Cloneable, Serializable
  {
    private TextPrimitive _textPrimitive;
    private String _sourceId1;
    private String _sourceId2;
    private int _textSourceType;
    private int _textType;
    /**
     * Also the entry at index 0 of both name arrays, which lines up with the code 0 that the
     * lookups return for unknown names.
     */
    public static final String NONE = "<none>";
    public static final int SOURCE_TYPE_FORM = 1;
    public static final int SOURCE_TYPE_PAGE = 2;
    public static final int SOURCE_TYPE_FIELD = 4;
    /**
     * These names are public and not final, and SOURCE_TYPE_NAMES copies their values when the
     * class loads. Reassigning one later changes what getSourceTypeCode matches but leaves the
     * array unchanged.
     */
    public static String NAME_FORM = "Form";
    public static String NAME_PAGE = "Page";
    public static String NAME_FIELD = "Field";
    /**
     * Indexed by source code 0 to 3. FIELD has code 4, which lies past the end, so every message
     * builder here substitutes NAME_FIELD for that case instead of indexing.
     */
    public static final String SOURCE_TYPE_NAMES[] = 
    {
        "<none>", NAME_FORM, NAME_PAGE, NAME_FIELD
    };
    /**
     * Each text type code is also its index in TEXT_TYPE_NAMES, so 3 maps to "Trailer".
     */
    public static final int TEXT_TYPE_HEADER = 1;
    public static final int TEXT_TYPE_TITLE = 2;
    public static final int TEXT_TYPE_TRAILER = 3;
    public static final int TEXT_TYPE_LABEL = 4;
    public static final int TEXT_TYPE_INFO = 5;
    public static final int TEXT_TYPE_FINAL_PAGE_HEADER = 6;
    public static final int TEXT_TYPE_FINAL_PAGE_INFO = 7;
    public static final String TEXT_TYPE_NAMES[] = 
    {
        "<none>", "Header", "Title", "Trailer", "Label", "Info", "Final page header", "Final page info"
    } ;

    public static final String ELEMENT_TEXT_DEFINITION = "textDefinition";
    public static final String ELEMENT_SOURCE_ID1      = "sourceId1";
    public static final String ELEMENT_SOURCE_ID2      = "sourceId2";
    public static final String ELEMENT_TEXT_SOURCE_TYPE = "textSourceType";
    public static final String ELEMENT_TEXT_TYPE       = "textType";
    public static final String ELEMENT_OWNER_TYPE      = "ownerType";
    public static final String ELEMENT_CONTAINER_TYPE  = "containerType";

    /**
     * A null or unrecognised name gives 0. For example, "Page" gives 2.
     */
    public static int getSourceTypeCode(String sourceTypeName)
      {
        if (sourceTypeName != null)
          {
            if (sourceTypeName.equals(NAME_FORM))
                return 1;
            if (sourceTypeName.equals(NAME_PAGE))
                return 2;
            if (sourceTypeName.equals(NAME_FIELD))
                return 4;
          }
        return 0;
      }

    public static int getTextTypeCode(String textTypeName)
      {
        for(int i = 0; i < TEXT_TYPE_NAMES.length; i++)
            if(TEXT_TYPE_NAMES[i].equals(textTypeName))
                return i;

        return 0;
      }

    public static ArrayList getTextTypesFor(String sourceTypeName)
      {
        return getTextTypesFor(getSourceTypeCode(sourceTypeName));
      }

    /**
     * Lists the text types each source type allows: a form has Title, Final page header and Final
     * page info (2, 6, 7); a page has Header, Info and Trailer (1, 5, 3); a field has Label and
     * Info (4, 5). Any other code gives an empty list.
     */
    public static ArrayList getTextTypesFor(int sourceType)
      {
        ArrayList results = new ArrayList();
        switch(sourceType)
          {
          case SOURCE_TYPE_FORM:
            results.add(new Integer(2));
            results.add(new Integer(6));
            results.add(new Integer(7));
            break;

          case SOURCE_TYPE_PAGE:
            results.add(new Integer(1));
            results.add(new Integer(5));
            results.add(new Integer(3));
            break;

          case SOURCE_TYPE_FIELD:
            results.add(new Integer(4));
            results.add(new Integer(5));
            break;
          }
        return results;
      }

    /**
     * Returns null for any code other than 1, 2 or 4.
     */
    public static String getSourceId1DisplayName(int sourceType)
      {
        switch(sourceType)
          {
          case SOURCE_TYPE_FORM:
            return "Form";

          case SOURCE_TYPE_PAGE:
            return "Page";

          case SOURCE_TYPE_FIELD:
            return "Field";
          }
        return null;
      }

    /**
     * Leaves both codes at 0 and both ids null, so getSourceObject and getTextReference return
     * null until the fields are set or imported.
     */
    public TextDefinition(TextPrimitive textPrimitive)
      {
        _textPrimitive = textPrimitive;
      }

    public TextDefinition(TextPrimitive textPrimitive, String sourceId1, int textSourceType, int textType)
      {
        this(textPrimitive, sourceId1, null, textSourceType, textType);
      }

    public TextDefinition(TextPrimitive textPrimitive, String sourceId1, String sourceId2, int textSourceType, int textType)
      {
        _textPrimitive = textPrimitive;
        _sourceId1 = sourceId1;
        _sourceId2 = sourceId2;
        _textSourceType = textSourceType;
        _textType = textType;
      }

    /**
     * Throws when the text type is not in getTextTypesFor for the source type; for example, source
     * FORM with text type LABEL fails.
     */
    private void validate()
      throws RuntimeException
      {
        Collection supportedTypes = getTextTypesFor(_textSourceType);
        if(!supportedTypes.contains(new Integer(_textType)))
            throw new RuntimeException("TextDefinition validation failed: source type " + (_textSourceType == SOURCE_TYPE_FIELD ? NAME_FIELD : SOURCE_TYPE_NAMES[_textSourceType]) + " does not support text type " + TEXT_TYPE_NAMES[_textType]);
        else
            return;
      }

    /**
     * Needs _textPrimitive to be set and its model to be a PrintPageModel. Page and field ids are
     * parsed from _sourceId1 as integers, so a non-numeric id throws NumberFormatException. The
     * form case only needs _sourceId1 to be non-null and never parses it.
     */
    private TextProvider getSourceObject()
      {
        TextProvider sourceObj = null;
        Form form = ((PrintPageModel)_textPrimitive.getModel()).getPrintForm().getForm();
        if(_sourceId1 != null && form != null && _textSourceType > 0)
            switch(_textSourceType)
              {
              case SOURCE_TYPE_FORM:
                sourceObj = form;
                break;

              case SOURCE_TYPE_PAGE:
                sourceObj = form.getPage(Integer.parseInt(_sourceId1));
                break;

              case SOURCE_TYPE_FIELD:
                sourceObj = form.getField(Integer.parseInt(_sourceId1));
                break;
              }
        return sourceObj;
      }

    /**
     * Maps the text type to the provider's own reference number, which does not follow the text
     * type code: a page's Info uses 2 and its Trailer uses 3. A text type that its source type
     * does not allow, such as a page Label, gives null.
     */
    public TextReference getTextReference()
      {
        TextReference textRef = null;
        TextProvider sourceObj = getSourceObject();
        if(sourceObj != null && _textSourceType > 0 && _textType > 0)
            switch(_textSourceType)
              {
              case SOURCE_TYPE_FORM:
                Form form = (Form)sourceObj;
                switch(_textType)
                  {
                  case TEXT_TYPE_TITLE:
                    textRef = form.getTextReference(1);
                    break;

                  case TEXT_TYPE_FINAL_PAGE_HEADER:
                    textRef = form.getTextReference(8);
                    break;

                  case TEXT_TYPE_FINAL_PAGE_INFO:
                    textRef = form.getTextReference(9);
                    break;
                  }
                break;

              case SOURCE_TYPE_PAGE:
                Page page = (Page)sourceObj;
                switch(_textType)
                  {
                  case TEXT_TYPE_HEADER:
                    textRef = page.getTextReference(1);
                    break;

                  case TEXT_TYPE_TRAILER:
                    textRef = page.getTextReference(3);
                    break;

                  case TEXT_TYPE_INFO:
                    textRef = page.getTextReference(2);
                    break;
                  }
                break;

              case SOURCE_TYPE_FIELD:
                FormField field = (FormField)sourceObj;
                switch(_textType)
                  {
                  case TEXT_TYPE_LABEL:
                    textRef = field.getTextReference(1);
                    break;

                  case TEXT_TYPE_INFO:
                    textRef = field.getTextReference(2);
                    break;
                  }
                break;

              default:
                sourceObj = null;
                break;
              }
        return textRef;
      }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same TextPrimitive until
     * setTextPrimitive gives it another. Because the class implements Cloneable, the catch is not
     * reached.
     */
    public Object getDeepCopy()
      {
        try
          {
            return super.clone();
          }
        catch(CloneNotSupportedException e)
          {
            e.printStackTrace();
          }
        return null;
      }

    public void setTextPrimitive(TextPrimitive textPrimitive)
      {
        _textPrimitive = textPrimitive;
      }

    public String getSourceId1()
      {
        return _sourceId1;
      }

    public String getSourceId2()
      {
        return _sourceId2;
      }

    public int getTextSourceType()
      {
        return _textSourceType;
      }

    public int getTextType()
      {
        return _textType;
      }

    /**
     * A null provider gives false; otherwise the result depends on the provider's equals method
     * against the currently resolved source object.
     */
    public boolean providedBy(TextProvider provider)
      {
        if(provider != null && provider.equals(getSourceObject()))
            return true;
        else
            return false;
      }

    /**
     * Reads the id that matches the current source type, so the type must be set first; with type
     * 0 nothing changes. On a provider of the wrong class the cast fails, a message is printed and
     * _sourceId1 keeps its old value.
     */
    public void setTextProvider(TextProvider provider)
      {
        try
          {
            switch(_textSourceType)
              {
              case SOURCE_TYPE_FORM:
                Form form = (Form)provider;
                _sourceId1 = form.getId();
                break;

              case SOURCE_TYPE_PAGE:
                Page page = (Page)provider;
                _sourceId1 = "" + page.getPageId();
                break;

              case SOURCE_TYPE_FIELD:
                FormFieldI field = (FormFieldI)provider;
                _sourceId1 = "" + field.getFieldId();
                break;
              }
          }
        catch(ClassCastException cce)
          {
            System.out.println("Server programming error: provider of type " + provider.getClass().getName() + " can not be set on TextDefinition with source type " + (_textSourceType == SOURCE_TYPE_FIELD ? NAME_FIELD : SOURCE_TYPE_NAMES[_textSourceType]));
          }
      }

    /**
     * Writes sourceId2 only when it is non-null, which importItem mirrors by reading it as
     * optional.
     */
    public void exportItem(TransportProcessor tp)
      {
        tp.addNewElementAndRename(ELEMENT_TEXT_DEFINITION, true);
        tp.addNewElement(ELEMENT_SOURCE_ID1,       _sourceId1);
        if(_sourceId2 != null)
            tp.addNewElement(ELEMENT_SOURCE_ID2,   _sourceId2);
        tp.addNewElement(ELEMENT_TEXT_SOURCE_TYPE, "" + _textSourceType);
        tp.addNewElement(ELEMENT_TEXT_TYPE,        "" + _textType);
        tp.moveUpOneLevel(ELEMENT_TEXT_DEFINITION);
      }

    /**
     * Reads the elements written by exportItem. The two type values must be integer strings, or
     * parseInt throws NumberFormatException.
     */
    public void importItem(TransportProcessor tp)
        throws FormException
      {
        tp.moveToChild(ELEMENT_TEXT_DEFINITION);
        _sourceId1      = tp.getValueOfElement(ELEMENT_SOURCE_ID1);
        _sourceId2      = tp.getValueOfOptionalElement(ELEMENT_SOURCE_ID2);
        _textSourceType = Integer.parseInt(tp.getValueOfElement(ELEMENT_TEXT_SOURCE_TYPE));
        _textType       = Integer.parseInt(tp.getValueOfElement(ELEMENT_TEXT_TYPE));
        tp.moveUpOneLevel();
      }
  }
