package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;

import java.text.MessageFormat;
import java.util.HashSet;

/**
 * Abstract Assistant, basics of any Assistant.
 */
abstract public class AbstractAssistant implements AssistantManager {

    // Id manager, manages all idManagement.
    IdManager manager;

    // New name prefix, used when generating new names.
    String newNamePrefix;

    // Pattern used when generating names.
    String pattern = "{0}{1}";

    // Pattern used when name clash on makeUnique.
    String uniquePattern = "{0}_{1}";

    /**
     * Constructor, used by all derived classes.
     */
    AbstractAssistant(IdManager manager, String newNamePrefix) {
        this.manager = manager;
        this.newNamePrefix = newNamePrefix;
    }

    /**
     * Get names of all existing objects.
     */
    abstract HashSet<String> getExistingNames();

    /**
     * Validate a new name.
     */
    abstract void validateName(String newName) throws FormException;

    /**
     * Get the new name prefix.
     */
    protected String getNewNamePrefix() {
        return newNamePrefix;
    }

    /**
     * Generate a new object name, even prefixed by a given string.
     *
     * @param prefix, prefix to new name.
     */
    public String generateNewName(String prefix) {
        // Existing names are read before the prefix, so a ControlAssistant with an unconfigured
        // class still scans the component before it throws.
        HashSet<String> allNames = getExistingNames();
        String p = getNewNamePrefix();
        if (prefix != null) {
            // The caller's prefix goes before the type prefix: "T_" with "FIELD" gives the base
            // "T_FIELD".
            p = prefix + p;
        }
        return generateNewName(allNames, p);
    }

    /**
     * Generate a new object name.
     */
    public String generateNewName() {
        return generateNewName(null);
    }

    /**
     * Generate a new name.
     *
     * @param existingNames, names already used.
     * @param prefix,        prefix used for new name.
     */
    String generateNewName(HashSet<String> existingNames, String prefix) {
        // New names use pattern {0}{1} starting from 1, while makeUnique uses {0}_{1} starting
        // from 2.
        return StringUtil.makeUniqueName(prefix, existingNames, false, pattern, 1, true);
    }

    /**
     * Make a name unique.
     *
     * @param name, to make unique.
     */
    public String makeUnique(String name) {
        HashSet<String> existingNames = getExistingNames();
        return StringUtil.makeUniqueName(name, existingNames, false, uniquePattern, 2, false);
    }

    /**
     * Clean name, default strips no characters.
     *
     * @param name, name to be cleaned of invalid characters.
     */
    public String cleanName(String name) {
        // By default do nothing. Simply return supplied name.
        return name;
    }

    /**
     * Validate supplied name is not in use.
     *
     * @param newName, the new object name.
     * @param oldName, the old object name, may be null.
     */
    void validateNameIsNotInUse(String newName, String oldName) throws FormException {
        HashSet<String> allNames = getExistingNames();
        // A rename that keeps its own name is not reported as a clash; a null oldName removes
        // nothing.
        allNames.remove(oldName);
        if (allNames.contains(newName)) {
            throw new FormException(MessageFormat.format("Name {0} already exists", newName));
        }
    }

    /**
     * Validate a new name. The new name may be cleaned as well.
     *
     * @param newName, new object name.
     * @param oldName, old object name, may be <code>null</code> in certain cases.
     * @param cleanName, clean name before being validated
     * @throws FormException
     */
    public String validateName(String newName, String oldName, boolean cleanName) throws FormException {
        if (cleanName) {
            // Cleaning comes first, so the uniqueness check and the character rules both see the
            // cleaned name.
            newName = cleanName(newName);
        }
        // Uniqueness is checked before the format rules, so a name that is both taken and
        // malformed is reported as already existing.
        validateNameIsNotInUse(newName, oldName);
        validateName(newName);
        return newName;
    }


    /**
     * Validate field name
     *
     * @param name,                   to validate.
     * @param maxLength,              maximum length of name.
     * @param allowColumnPrefix,      specify whether column prefix allowed - true allow false don.
     * @param allowNumericNames,      specify whether numeric names allowed - true allow false don.
     * @param allowComponentPrefixSeparator, allow the component prefix separator __ in the name.
     * @param allowLowerCaseLetters,  specify whether lower case letters allowed - true allow false don.
     * @param typeErrorTxt,           to be used as a prefix to all error messages.
     */
    void validateName(String name, int maxLength, boolean allowColumnPrefix, boolean allowNumericNames, boolean allowComponentPrefixSeparator, boolean allowLowerCaseLetters, String typeErrorTxt) throws FormException {
        // name must not be null; its length is read first.
        HashSet reservedWords = manager.reservedWords();

        // Validate length
        if (name.length() == 0) {
            throw new FormException(typeErrorTxt + " cannot be blank.");
        }
        if (name.length() > maxLength) {
            throw new FormException(typeErrorTxt + " is too long - maximum length is " + maxLength + ".");
        }

        // Check this is not a reserved words
        if (reservedWords != null && reservedWords.contains(name)) {
            throw new FormException(typeErrorTxt + " cannot be " + name + ".  It is a reserved word.");
        } else if (name.charAt(0) == '$') {
            throw new FormException(typeErrorTxt + " cannot begin with $.");
        }

        // Check spaces
        int spaces = name.indexOf(' ');
        if (spaces != -1) {
            throw new FormException(typeErrorTxt + " is invalid - spaces are not allowed.");
        }

        //default allowable characters are: £ $ @ # ? _ .
        String allowableChars = "\u00a3$@#?_.";
        // '-' is accepted only when column prefixes are allowed.
        if (allowColumnPrefix) {
            allowableChars += "-";
        }
        // Check invalid characters
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // With lower case disallowed only upper case letters, digits and the listed characters
            // pass, so "myField" fails unless it has been cleaned first.
            boolean isValid = (allowLowerCaseLetters && Character.isLetterOrDigit(c)) ||
                (!allowLowerCaseLetters && (Character.isUpperCase(c) || Character.isDigit(c))) ||
                (allowableChars.indexOf(c) != -1);

            if (!isValid) {
                throw new FormException(typeErrorTxt + " can contain only alpha characters A-Z, numbers 0-9" +
                                           " and special characters \u00a3,$,@,#,?,_.");
            }
        }

        if (!allowComponentPrefixSeparator) {
            // A single '_' passes the character check, but two in a row, as in "A__B", fail unless
            // the separator is allowed.
            if (name.indexOf("__") > -1) {
                throw new FormException(typeErrorTxt + " cannot contain " + "__" +
                                           " which is a reserved character.");
            }
        }

        // Some names (e.g. field names) cannot be all numbers.
        if (!allowNumericNames) {
            // Checked last, so a name such as "123" reaches this only after passing every other
            // rule.
            if (StringUtil.isStringAnInteger(name)) {
                throw new FormException(typeErrorTxt + " cannot be a number. It must contain at least one " +
                                           "alpha character A-Z or special character \u00a3,$,@,#,?,_.");
            }
        }
    }
}
