package com.evvalio.ufs.designer.client.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.idManager.assistants.FieldAssistant;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.text.JTextComponent;

/**
 * Utility code to assist with the validation of field names.
 */
public class FieldNameUtility
{
    public static final String FIELDNAME_PREFIX = "FIELD";

    // ****************************************************************************
    // Public methods to assist with renaming of a field
    // ****************************************************************************

    /**
     * Sets the field name and default label text of the specified field, optionally validating first
     * that the specified field name does not clash with existing field names.
     * 
     * @param field
     *            The field whose name is to be changed.
     * @param newFieldName
     *            The new field name, which when validating will be trimmed of spaces and upper-cased.
     * @param validate
     *            If <code>true</code>, the specified name should be validated before being applied.
     * 
     * @return <code>true</code> if the name and label text have been set; otherwise
     *         <code>false</code>.
     */
    public static boolean renameField(FormFieldI field, String newFieldName, boolean validate)
    {
        return renameField(field.getRootComponent(), field, newFieldName, validate);
    }

    /**
     * @param comp
     * @param field
     * @param newFieldName
     * @param validate
     * @return true if the field name was renamed
     */
    public static boolean renameField(StandaloneUFSComponent comp, FormFieldI field, String newFieldName,
            boolean validate)
    {
        String fName = newFieldName;
        boolean nameOk = true;
        if (validate)
        {
            // The name is normalised before validation, so " my field " is checked and stored as
            // MY_FIELD. When validate is false, the name is stored exactly as given.
            fName = newFieldName.trim().toUpperCase().replace(' ', '_');
            if (!validateFieldNameAndDisplayError(comp, fName))
                nameOk = false;
        }
        if (nameOk)
        {
            // The old key is removed before the rename so the name map never holds the field under
            // two names. The new key is added only after the name and label are set.
            if (field.getFieldName() != null)
                comp.getFieldsByName().remove(field.getFieldName());
            field.setFieldName(fName);

            // The cast requires the field to be a FormField, not just any FormFieldI.
            setDefaultLabelText((FormField) field);
            comp.getFieldsByName().put(fName, field);
        }
        return nameOk;
    }

    /**
     * @param field
     */
    private static void setDefaultLabelText(FormField field)
    {
        String fieldName = field.getFieldName();
        // A label is defaulted only for a named field whose label is a local text that is still
        // blank in the user's language. Shared texts and labels that are already filled in are
        // left alone.
        if (StringUtil.isStringNullOrEmpty(fieldName))
            return;
        TextReference fieldLabelTextReference = field.getFieldLabelTextReference();
        // if it is a local text reference and blank then just default the text based on the field name
        if ((fieldLabelTextReference != null) && fieldLabelTextReference.isLocalText())
        {
            ComponentTextsManager textsManager = field.getRootComponent().getComponentTextsManager();
            if (textsManager != null)
            {
                // get current label text
                String language = DesignerApplet.APPLET.getUserLanguageId();
                String existingText = textsManager.getText(fieldLabelTextReference, language);

                // if label text is empty / null , default to field name.
                if (StringUtil.isStringNullOrEmpty(existingText))
                {
                    // default a text value
                    String text = convertFieldNameToLabel(fieldName, null, field.isColumnField());
                    TextUtil
                            .updateLocalTextInDefaultLanguage(textsManager, fieldLabelTextReference, text);
                }
            }
        }
    }

    // ****************************************************************************
    // Public methods to assist with validation.
    // ****************************************************************************

    /**
     * Validates the specified new field name, displaying an appropriate error message if the new field
     * name is invalid.
     * 
     * @param comp
     *            The component whose existing field names are checked.
     * @param newValue
     *            The new field name.
     * 
     * @return <code>true</code> if the field name is valid; otherwise <code>false</code>.
     */
    public static boolean validateFieldNameAndDisplayError(StandaloneUFSComponent comp, String newValue)
    {
        FieldAssistant assistant = (FieldAssistant) DesignerState.inst().getIdManager()
                .getFieldAssistant(comp, false, false, false);
        // The name is checked as a plain form field, so '-' is rejected, and it is compared with
        // the names the field assistant reports for this component.
        return validateFieldNameAndDisplayError(newValue, false, assistant.getExistingNames());
    }

    /**
     * Validates the specified new field name, displaying an appropriate error message if the new field
     * name is invalid.
     * 
     * @param newValue
     *            The new field name.
     * @param isTableColumn
     *            Whether the new field name is a table column name.
     * @param existingNames
     *            A set containing all existing field names.
     * 
     * @return <code>true</code> if the field name is valid; otherwise <code>false</code>
     */
    public static boolean validateFieldNameAndDisplayError(String newValue, boolean isTableColumn,
            Set existingNames)
    {
        try
        {
            // skipComponentCheck is false here, so names containing __ are rejected.
            validateFieldName(newValue, isTableColumn, false, existingNames);
            return true;
        }
        catch (FormException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
    }

    /**
     * Validate the field name - no change to existing name allowed.
     * 
     * @param newValue
     *            The new field name.
     * @param isTableColumn
     *            Whether the new field name is a table column name.
     * @param skipComponentCheck
     *            Whether to skip the check for embedded components.
     * @param existingNames
     *            The existing field name (or tablecolumnrefs) that already exist.
     * 
     * @throws FormException
     *             The FormException will contain details about the validation failure.
     */
    public static void validateFieldName(String newValue, boolean isTableColumn, boolean skipComponentCheck,
            Collection existingNames) throws FormException
    {
        // Duplicates are checked first by exact match, so the comparison is case-sensitive.
        // Callers that upper-case names must do so before calling.
        if (existingNames != null && existingNames.contains(newValue))
        {
            throw new FormException(MessageFormat.format("Name {0} already exists", new Object[] { newValue }));
        }

        // This must stay ahead of the charAt(0) check below, which would throw on an empty name.
        if (StringUtil.isStringNullOrEmpty(newValue))
        {
            String message = isTableColumn ? "Column field" : "Form field";
            throw new FormException(MessageFormat.format("{0} name cannot be blank",
                    new Object[] { message }));
        }

        // FIELD length - check for max 100 chars
        if (newValue.length() > 100)
        {
            throw new FormException("Exceeds maximum length of 100");
        }
        else if (isNameAReservedWord(newValue))
        {
            throw new FormException(MessageFormat.format("The name - {0} is a reserved word",
                    new Object[] { newValue }));
        }
        else if (newValue.charAt(0) == '$')
        {
            throw new FormException("Name cannot begin with $");
        }
        else if (newValue.indexOf(' ') != -1)
        {
            throw new FormException("Name is invalid - spaces are not allowed");
        }

        for (int i = 0; i < newValue.length(); i++)
        {
            char ch = newValue.charAt(i);
            // Allowed are any Unicode letter or digit, the characters £ $ @ # ? _ and '.', and '-'
            // only for table column names, where it separates the prefix.
            if (!Character.isLetterOrDigit(ch) && "£$@#?_.".indexOf(ch) == -1
                    && !(isTableColumn && "-".indexOf(ch) != -1))
            {
                throw new FormException(
                        "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_");
            }
        }
        // The double underscore is the separator between a component prefix and an embedded field
        // name, as built in validateComponentFieldName. skipComponentCheck lets names that already
        // carry such a prefix through.
        if (!skipComponentCheck && newValue.indexOf("__") > -1)
        {
            throw new FormException("Name cannot contain __ which is a reserved character.");
        }
        else if (StringUtil.isStringAnInteger(newValue))
        {
            // A name made only of digits, such as 123, is rejected; 12A passes.
            throw new FormException(
                    "Name can not be a number. It must contain at least one alpha character A-Z or special character £,$,@,#,?,_");
        }
    }

    private static boolean isNameAReservedWord(String name)
    {
        return DesignerState.inst().isReservedWord(name);
    }

    /**
     * Validates that a new field name is acceptable and returns the field name.
     * 
     * @param comp
     *            the component
     * 
     * @param newFieldName
     *            The new field name.
     * 
     * @return the field name or null if invalid.
     */
    public static String validateFieldForCreation(StandaloneUFSComponent comp, String newFieldName)
    {
        // The name is validated as given, with no trimming or upper-casing; run it through
        // convertFieldNameForCreation first if that is wanted.
        if (FieldNameUtility.validateFieldNameAndDisplayError(comp, newFieldName))
        {
            return newFieldName;
        }
        else
        {
            return null;
        }
    }

    /**
     * Converts the new field name to a valid field name. Trims spaces and converts to upper case.
     * 
     * @param newFieldName
     *            The new field name.
     * 
     * @return The converted field name.
     */
    public static String convertFieldNameForCreation(String newFieldName)
    {
        // The name is truncated to 50 characters, although validation allows 100. For example, a
        // 60-character name keeps its first 50.
        String fName = newFieldName.trim().toUpperCase().replace(' ', '_');
        if (fName.length() > 50)
            fName = fName.substring(0, 50);

        return fName;
    }

    /**
     * Convert a source field name to a field name. Basically replaces spaces and dots with _'s and
     * upper-cases them.
     * 
     * @param sfName
     *            The source field name.
     * 
     * @return The converted field name
     */
    public static String convertSourceFieldNameToFieldName(String sfName)
    {
        // There is no trimming here: "order.line item" becomes ORDER_LINE_ITEM, but leading or
        // trailing spaces also become underscores.
        String fieldName = sfName.toUpperCase();
        fieldName = fieldName.replace('.', '_');
        fieldName = fieldName.replace(' ', '_');

        return fieldName;
    }

    /**
     * Create a new field name based on the input field.
     * 
     * @param field
     *            The field to create a new field name for.
     * 
     * @return The newly created field name.
     */
    public static String createNewFieldname(FormFieldI field)
    {
        // For a field id of 12 this gives FIELD_12.
        return FIELDNAME_PREFIX + "_" + field.getFieldId();
    }

    /**
     * Converts a field name to label text when no text is given: the first letter is upper-cased, the
     * rest lower-cased, underscores become spaces and, for table columns, the prefix is removed.
     * 
     * @param fieldName
     *            The field name.
     * @param text
     *            The relevant text.
     * @param isTableColumn
     *            Whether the relevant text is a table column.
     * 
     * @return The given text if not empty, otherwise the fieldName converted to label text
     */
    public static String convertFieldNameToLabel(String fieldName, String text, boolean isTableColumn)
    {
        // Only blank text is replaced. CUSTOMER_NAME gives "Customer name", and the column
        // ORDERS-LINE_NO gives "Line no". The name left after any prefix is removed must have at
        // least one character, or substring throws.
        if (StringUtil.isStringNullOrEmpty(text))
        {
            StringBuffer txt = new StringBuffer(fieldName.length());
            String remainder = null;

            if (isTableColumn)
            {
                String nameWithoutPrefix = FieldNameUtility.removeTableColumnPrefix(fieldName);
                txt.append(nameWithoutPrefix.substring(0, 1).toUpperCase());
                remainder = nameWithoutPrefix.substring(1).toLowerCase();
            }
            else
            {
                txt.append(fieldName.substring(0, 1).toUpperCase());
                remainder = fieldName.substring(1).toLowerCase();
            }

            remainder = remainder.replace('_', ' ');
            txt.append(remainder);
            text = txt.toString();
        }
        return text;
    }

    /**
     * Removes the table column prefix from this table column name - table column's must always have
     * their table column prefix added to them so basically this method removes the characters up to and
     * including the "-" character.
     * 
     * @return the table column name without the prefix
     */
    public static String removeTableColumnPrefix(String name)
    {
        String result = name;

        // Only the first '-' counts, so A-B-C becomes B-C; a name without '-' is returned
        // unchanged.
        int index = FieldNameUtility.getIndexOfPrefixSeparator(name);
        if (index != -1)
        {
            String valueWithoutPrefix = name.substring((index + 1), name.length());
            result = valueWithoutPrefix;
        }

        return result;
    }

    /**
     * Get the table column prefix from this table column name - table column's must always have their
     * table column prefix added to them
     * 
     * @param fieldName
     *            The field name to get the prefix from.
     * 
     * @return The table column name prefix.
     */
    public static String getTableColumnPrefix(String fieldName)
    {
        String result = "";
        // Returns the prefix without the '-', so ORDERS-ID gives ORDERS, and an empty string when
        // there is no '-'. makeTableColumnPrefix returns the form with the trailing '-'.
        int separatorIndex = fieldName.indexOf("-");
        if (separatorIndex > -1)
            result = fieldName.substring(0, separatorIndex);
        return result;
    }

    /**
     * Validates that a new table column field name is acceptable.
     * 
     * @param fullFieldName
     *            The full field name.
     * @param isNew
     *            Whether this a new table column.
     * @param component
     *            The component.
     * 
     * @return The converted table column field name, or null if invalid
     */
    public static String validateTableColumnFieldForCreation(String fullFieldName, boolean isNew,
            StandaloneUFSComponent component)
    {

        // table column should be trimmed, uppercased and have spaces replaced with
        // underscore
        String fName = fullFieldName.trim().toUpperCase().replace(' ', '_');

        // The converted name is what gets validated and returned, so " orders-line no " is checked
        // as ORDERS-LINE_NO.
        if (!validateTableColumnFieldName(fName, isNew, component))
            return null;

        return fName;
    }

    /**
     * Validates that a new table column field name is acceptable.
     * 
     * @param fullName
     *            The full field name, which includes the prefix.
     * @param isNew
     *            Whether this a new table column.
     * @param component
     *            The component.
     * 
     * @return <code>true</code> if column field name is acceptable; otherwise <code>false</code>
     *         .
     */
    public static boolean validateTableColumnFieldName(String fullName, boolean isNew,
            StandaloneUFSComponent component)
    {
        String message = null;

        // Without a '-' the offset is -1, and the whole name is treated as the part after the
        // prefix.
        int offSet = fullName.indexOf("-");
        String nameWithoutPrefix = fullName.substring(offSet + 1);

        // Blank is checked first because the later charAt(0) would throw on an empty name.
        if (nameWithoutPrefix.length() == 0)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "{0} name cannot be blank", "Column field");
            return false;
        }
        else if (nameWithoutPrefix.length() > 100)
        {
            message = "Exceeds maximum length of 100";
            DesignerHelper.displayErrorMessage(null, message);
            return false;
        }
        else if (component.getFieldsByName().containsKey(fullName))
        {
            // The duplicate and reserved-word checks use the full name including the prefix; the
            // remaining checks look only at the part after it.
            DesignerHelper.displaySubstitutableErrorMessage(null, "Name $ already exists", fullName);
            return false;
        }
        else if (isNameAReservedWord(fullName))
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "The name - $ is a reserved word", fullName);
            return false;
        }
        else if (nameWithoutPrefix.charAt(0) == '$')
        {
            message = "Name cannot begin with $";
            DesignerHelper.displayErrorMessage(null, message);
            return false;

        }
        else
        {
            int spaces = nameWithoutPrefix.indexOf(' ');

            if (spaces != -1)
            {
                message = "Name is invalid - spaces are not allowed";
                DesignerHelper.displayErrorMessage(null, message);
                return false;
            }
            for (int i = 0; i < nameWithoutPrefix.length(); i++)
            {
                char ch = nameWithoutPrefix.charAt(i);
                // '-' is not allowed here, so a column name can contain only the single '-' that
                // separates the prefix.
                if (!Character.isLetterOrDigit(ch) && "£$@#?_.".indexOf(ch) == -1)
                {
                    message = "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_";
                    DesignerHelper.displayErrorMessage(null, message);
                    return false;
                }
            }
            // Only new columns are refused for __, so existing column names that contain it still
            // validate.
            if (isNew && nameWithoutPrefix.indexOf("__") > -1)
            {
                message = "Name cannot contain __ which is a reserved character.";
                DesignerHelper.displayErrorMessage(null, message);
                return false;
            }
        }

        return true;
    }

    /**
     * Prepares a table column prefix. remove spaces replacing with underscores, uppercases and adds the
     * "-".
     * 
     * @param pName
     *            The table column prefixes.
     * 
     * @return A prepared table column prefix
     */
    public static String makeTableColumnPrefix(String pName)
    {
        String result = null;
        if (pName != null)
        {
            String name = pName.trim().toUpperCase().replace(' ', '_');
            // " my table " gives MY_TABLE-, and a null prefix gives null.
            result = name + "-";
        }

        return result;
    }

    /**
     * Check to check mandatory fields are populated.
     * 
     * @param fieldName
     *            The name of the field.
     * @param component
     *            The text component of the field.
     * 
     * @return <code>true</code> if the specified component contains text; otherwise <code>false</code>.
     */
    public static boolean checkMandatoryField(String fieldName, JTextComponent component)
    {
        // Text of only whitespace counts as empty. Focus moves to the field so the user can
        // correct it.
        if (component.getText() == null || component.getText().trim().length() == 0)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required", fieldName);
            component.requestFocus();
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Validates the specified table column prefix, displaying an appropriate error message if the
     * prefix is invalid.
     * 
     * @param theTableName
     *            .
     * @param theTableColumnPrefix
     *            .
     * @param component
     *            The component.
     * 
     * @return Whether the table column prefix is valid.
     */
    public static boolean validateTableColumnPrefixAndDisplayError(String theTableName,
            String theTableColumnPrefix, StandaloneUFSComponent component)
    {
        try
        {
            validateTableColumnPrefix(theTableName, theTableColumnPrefix, component);
            return true;
        }
        catch (FormException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
    }

    /**
     * Validates the specified table column prefix, throwing an appropriate error message if the prefix is
     * invalid.
     * 
     * @param theTableName
     *            The name of the table.
     * @param theTableColumnPrefix
     *            The table column prefix.
     * @param component
     *            The component.
     * 
     * @throws FormException
     *             The FormException will contain details about the validation failure.
     */
    public static void validateTableColumnPrefix(String theTableName, String theTableColumnPrefix,
            StandaloneUFSComponent component) throws FormException
    {
        // A prefix equal to the table's own name is accepted here without any of the checks below,
        // including the blank and character checks.
        if (theTableColumnPrefix.equals(theTableName))
        {
            // prefix same as table name, is OK
            return;
        }

        if (component.tablesExist())
        {
            Vector _existingTableFields = component.getExistingTableFieldNames();

            int tNum = 0;
            while (tNum < _existingTableFields.size())
            {
                String tName = (String) _existingTableFields.elementAt(tNum);
                // This assumes every name from getExistingTableFieldNames maps to a TableField.
                TableField tableField = (TableField) component.getFieldByName(tName);
                String tColPrefix = tableField.getTableColumnPrefix();

                // The table being edited is skipped, so keeping its current prefix is not reported
                // as a clash.
                if (!tName.equals(theTableName))
                {
                    if (theTableColumnPrefix.equals(tName))
                    {
                        throw new FormException(MessageFormat.format("Table Column Prefix has the same name"
                                + " as an existing table named {0}", new Object[] { tName }));
                    }

                    if (theTableColumnPrefix.equals(tColPrefix))
                    {
                        throw new FormException(MessageFormat.format("Table Column Prefix is the same"
                                + " as an exisiting table column prefix named {0}", new Object[] { tColPrefix }));
                    }
                }
                tNum++;
            }
        }

        // The blank check runs only after the loop. The prefix is then held to the plain
        // field-name rules with '-' disallowed, and it must not match any field name in the
        // component.
        if (StringUtil.isStringNullOrEmpty(theTableColumnPrefix))
        {
            throw new FormException("Please enter a table column prefix");
        }

        // apply the same rules as for a normal field
        FieldNameUtility.validateFieldName(theTableColumnPrefix, false, false, component.getFieldsByName()
                .keySet());
    }

    /**
     * Validates the specified component and field, throwing an appropriate error message if the
     * combination is invalid.
     * 
     * @param component
     * 
     * @param prefix
     *            The new component prefix
     * @param compName
     *            The component name
     * @throws FormException
     *             The FormException will contain details about the validation failure.
     */
    public static void validateComponentFieldName(StandaloneUFSComponent component, String prefix, String compName)
            throws FormException
    {
        IdManager idManager = DesignerState.inst().getIdManager();
        // Embedded component fields are named prefix, double underscore, field name. For example,
        // prefix ADDR and field CITY give ADDR__CITY. This is why __ is refused in plain names and
        // prefixes.
        String name = prefix + "__" + compName;

        idManager.getFieldAssistant(component, false, true, true).validateName(name, null, false);
    }

    /**
     * Validates prefix field name displaying an appropriate error message if the field name is invalid.
     * 
     * @param component
     * 
     * @param newValue
     *            The new prefix field name.
     * @return whether prefix is valid
     */
    public static boolean validatePrefix(StandaloneUFSComponent component, String newValue)
    {
        String message = null;
        // Length is checked before the charAt(0) below, which would throw on an empty prefix.
        if (newValue.length() == 0)
        {
            message = "Component name prefix cannot be blank";
            DesignerHelper.displayErrorMessage(null, message);
            return false;
        }
        else if (newValue.length() > 100)
        {
            message = "Exceeds maximum length of 100";
            DesignerHelper.displayErrorMessage(null, message);
            return false;
        }
        else if (component.getAllComponentPrefixes().contains(newValue + "__"))
        {
            // Stored prefixes carry the trailing __, so the candidate is compared with __
            // appended.
            DesignerHelper.displaySubstitutableErrorMessage(null, "Prefix $ already exists", newValue);
            return false;
        }
        else if (isNameAReservedWord(newValue))
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "The name - $ is a reserved word", newValue);
            return false;
        }
        else if (newValue.charAt(0) == '$')
        {
            message = "Name cannot begin with $";
            DesignerHelper.displayErrorMessage(null, message);
            return false;

        }
        else
        {
            int spaces = newValue.indexOf(' ');

            if (spaces != -1)
            {
                message = "Name is invalid - spaces are not allowed";
                DesignerHelper.displayErrorMessage(null, message);
                return false;
            }
            for (int i = 0; i < newValue.length(); i++)
            {
                char ch = newValue.charAt(i);
                if (!Character.isLetterOrDigit(ch) && "£$@#?_.".indexOf(ch) == -1)
                {
                    message = "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_";
                    DesignerHelper.displayErrorMessage(null, message);
                    return false;
                }
            }
            // The prefix itself may not contain __, since __ is appended to it as the separator.
            if (newValue.indexOf("__") > -1)
            {
                message = "Name cannot contain __ which is a reserved character.";
                DesignerHelper.displayErrorMessage(null, message);
                return false;
            }
            try
            {
                // Only a value that parses as an int is rejected here; a parse failure means the
                // prefix passes.
                Integer.parseInt(newValue);
                message = "Name can not be a number. It must contain at least one alpha character A-Z or special character £,$,@,#,?,_";
                DesignerHelper.displayErrorMessage(null, message);
                return false;
            }
            catch (NumberFormatException nfe)
            {
                // not a number, so the prefix is valid
            }
        }
        return true;
    }

    /**
     * Checks for the maximum length to make sure that no embedded component's field will exceed that max
     * length.
     * 
     * @param componentToInsert
     * @param namePrefix
     *            the name prefix
     * @return whether lengths are ok
     */
    public static boolean validateComponentFieldNameLengths(StandaloneUFSComponent componentToInsert,
            String namePrefix)
    {
        // 255 is the limit for the combined name. Prefix ADDR adds ADDR__, which is 6 characters,
        // so each embedded field name may be at most 249. A component with no fields passes.
        int maxLength = 255 - (namePrefix + "__").length();
        Iterator iter = componentToInsert.getFields().values().iterator();
        while (iter.hasNext())
        {
            FormFieldI field = (FormFieldI) iter.next();
            if (field.getFieldName().length() > maxLength)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a table column prefix if necessary. if the prefix is null then returns the value, if the value
     * already starts with the prefix do nothing and also if the value contains a '-', remove characters
     * up to and including the '-'.
     * 
     * @return the table column name with a prefix
     */
    public static String addTableColumnPrefix(String prefix, String name)
    {
        // The prefix is expected to end with '-', as makeTableColumnPrefix produces. With prefix
        // ORDERS-, ID and OLD-ID both become ORDERS-ID, and ORDERS-ID is left as is. An empty
        // prefix or a lone '-' leaves the name unchanged.
        String result = name;
        // add a prefix to its name
        if (!StringUtil.isStringNullOrEmpty(prefix) && !prefix.equals("-"))
        {
            if (!name.startsWith(prefix))
            {
                int index = name.indexOf("-");
                if (index == -1)
                {
                    // no prefix, just add it
                    result = prefix + name;
                }
                else
                {
                    // modify existing prefix
                    String valueWithoutPrefix = name.substring((index + 1), name.length());
                    result = prefix + valueWithoutPrefix;
                }
            }
        }
        return result;
    }

    /**
     * Returns zero-based index of where the first occurrence of the prefix separator character is located
     * within the field name or -1 if no such occurrence can be found.
     * 
     * @param fieldName
     *            name of field
     * @return index of where prefix separator is located.
     */
    public static int getIndexOfPrefixSeparator(String fieldName)
    {
        int result = -1;
        // This is the same as indexOf("-"): the position of the first '-', or -1.
        int separatorIndex = fieldName.indexOf("-");
        if (separatorIndex > -1)
            result = separatorIndex;
        return result;
    }
}
