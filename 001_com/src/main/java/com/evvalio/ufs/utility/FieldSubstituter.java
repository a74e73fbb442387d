package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Replaces field references in a text with the values a resolver gives for them. A reference is
 * the substitution string (e.g. &amp;&amp;) followed by a field name made of letters, digits, '_'
 * and '$', and also spaces when the resolver allows them; then the longest name that exists is
 * taken. A name may also be written in braces (&amp;&amp;{NAME}), as the generated SQL of a
 * resource writes it. A reference enclosed in single quotes asks the resolver for the value without
 * quotes.
 * <ul>
 * <li>A name that does not exist is left as it is when the resolver ignores missing fields, and is
 * an error otherwise.</li>
 * <li>A null value leaves the reference as it is when the resolver supports nulls; otherwise the
 * whole substitution gives null.</li>
 * </ul>
 */
public class FieldSubstituter {

    private HeadlessUserState state;
    private RuntimeFieldNameResolver resolver;
    private String substitutionString;
    private boolean keepSubstitutionString;

    public FieldSubstituter(HeadlessUserState state, RuntimeFieldNameResolver resolver, String substitutionString) {
        this.state = state;
        this.resolver = resolver;
        this.substitutionString = substitutionString;
    }

    public FieldSubstituter(RuntimeFieldNameResolver resolver, String substitutionString) {
        this(null, resolver, substitutionString);
    }

    /**
     * @param keepSubstitutionString when true each value is written after the substitution string,
     *            so the result still holds references (used to rename them)
     */
    public FieldSubstituter(RuntimeFieldNameResolver resolver, String substitutionString, boolean keepSubstitutionString) {
        this(null, resolver, substitutionString);
        this.keepSubstitutionString = keepSubstitutionString;
    }

    /**
     * @return the substitution string in use: the designer's when running in the designer
     */
    public static String getSubstitutionString() {
        return RWProperties.getSubstitutionString();
    }

    public String substitute(String text) throws InvalidSubstitutionException {
        if (text == null || substitutionString == null || substitutionString.length() == 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        int idx;
        while ((idx = text.indexOf(substitutionString, pos)) != -1) {
            int nameStart = idx + substitutionString.length();
            String name = findFieldName(text, nameStart, resolver.supportsSpacesInSubstitutableFieldNames(), new RuntimeCheck());
            if (name == null) {
                String ref = readName(text, nameStart, false);
                if (ref.length() > 0 && !resolver.ignoreMissingSubstitutableFields()) {
                    throw new InvalidSubstitutionException("Field substitution error, reference to field " + ref
                            + " which does not exist in " + resolver.getSubstitutableSourceType() + " "
                            + resolver.getSubstitutableSourceName());
                }
                out.append(text, pos, nameStart + ref.length());
                pos = nameStart + ref.length();
                continue;
            }
            int nameEnd = nameStart + name.length();
            boolean unquoted = idx > 0 && text.charAt(idx - 1) == '\'' && nameEnd < text.length() && text.charAt(nameEnd) == '\'';
            String value = resolver.resolveFieldValue(state, unbraced(name), unquoted);
            if (value == null) {
                if (!resolver.isNullSupportedForSubstitutableField()) {
                    return null;
                }
                out.append(text, pos, nameEnd);
            } else {
                out.append(text, pos, idx);
                if (keepSubstitutionString) {
                    out.append(substitutionString);
                }
                out.append(value);
            }
            pos = nameEnd;
        }
        out.append(text, pos, text.length());
        return out.toString();
    }

    /**
     * @return true when the text refers to at least one field that exists
     */
    public boolean hasFields(String text) {
        return !getFieldNames(text, substitutionString, resolver.supportsSpacesInSubstitutableFieldNames(), new RuntimeCheck()).isEmpty();
    }

    /**
     * @return the names the text refers to, in order: an existing field's name, else the name
     *         characters that follow the substitution string (so new fields can be made for them)
     * @throws InvalidSubstitutionException when a substitution string is followed by no name
     */
    public static List<String> getFieldNamesFromString(String text, DesignerFieldNameResolver resolver)
            throws InvalidSubstitutionException {
        List<String> names = new ArrayList<String>();
        String subString = getSubstitutionString();
        if (text == null || subString == null || subString.length() == 0) {
            return names;
        }
        NameCheck check = new DesignerCheck(null, resolver);
        int idx = 0;
        while ((idx = text.indexOf(subString, idx)) != -1) {
            idx += subString.length();
            String name = findFieldName(text, idx, resolver.supportsSpacesInSubstitutableFieldNames(), check);
            if (name == null) {
                name = readName(text, idx, false);
            }
            if (name.length() == 0) {
                throw new InvalidSubstitutionException("The substitution string " + subString
                        + " at position " + (idx - subString.length()) + " is not followed by a field name");
            }
            names.add(unbraced(name));
            idx += name.length();
        }
        return names;
    }

    /**
     * Checks that every field the text refers to exists, either in the fields or for the resolver.
     * The first one that does not is shown in an error message.
     *
     * @param label names the checked text in the message
     * @param parent the component the message is shown over, if it is one
     * @return true when all references are valid
     */
    public static boolean checkSubstitutions(Map<String, ?> fields, String text, String label,
            DesignerFieldNameResolver resolver, Object parent) {
        String subString = getSubstitutionString();
        if (text == null || subString == null || subString.length() == 0) {
            return true;
        }
        NameCheck check = new DesignerCheck(fields, resolver);
        int idx = 0;
        while ((idx = text.indexOf(subString, idx)) != -1) {
            int nameStart = idx + subString.length();
            String ref = readName(text, nameStart, false);
            if (ref.length() > 0 && findFieldName(text, nameStart, resolver.supportsSpacesInSubstitutableFieldNames(), check) == null) {
                JOptionPane.showMessageDialog(parent instanceof Component ? (Component) parent : null,
                        label + ": field " + ref + " does not exist", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            idx = nameStart;
        }
        return true;
    }

    private static List<String> getFieldNames(String text, String subString, boolean spaces, NameCheck check) {
        List<String> names = new ArrayList<String>();
        if (text == null || subString == null || subString.length() == 0) {
            return names;
        }
        int idx = 0;
        while ((idx = text.indexOf(subString, idx)) != -1) {
            idx += subString.length();
            String name = findFieldName(text, idx, spaces, check);
            if (name != null) {
                names.add(unbraced(name));
                idx += name.length();
            }
        }
        return names;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }

    /**
     * @return the name in braces with its braces, else the run of name characters (with spaces
     *         when allowed) at the start, trailing spaces removed
     */
    private static String readName(String text, int start, boolean spaces) {
        int close = text.startsWith("{", start) ? text.indexOf('}', start) : -1;
        if (close != -1) {
            return text.substring(start, close + 1);
        }
        int end = start;
        while (end < text.length() && (isNameChar(text.charAt(end)) || spaces && text.charAt(end) == ' ')) {
            end++;
        }
        while (end > start && text.charAt(end - 1) == ' ') {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * @return the longest name at the start that exists (names with spaces are cut back a word at
     *         a time), or null
     */
    private static String findFieldName(String text, int start, boolean spaces, NameCheck check) {
        String name = readName(text, start, spaces);
        if (name.startsWith("{")) {
            return check.exists(unbraced(name)) ? name : null;
        }
        while (name.length() > 0) {
            if (check.exists(name)) {
                return name;
            }
            int space = name.lastIndexOf(' ');
            if (space == -1) {
                return null;
            }
            name = name.substring(0, space).trim();
        }
        return null;
    }

    private static String unbraced(String name) {
        return name.startsWith("{") ? name.substring(1, name.length() - 1) : name;
    }

    private interface NameCheck {
        boolean exists(String name);
    }

    private class RuntimeCheck implements NameCheck {
        public boolean exists(String name) {
            return resolver.doesSubstitutableFieldExist(state, name);
        }
    }

    private static class DesignerCheck implements NameCheck {
        private Map<String, ?> fields;
        private DesignerFieldNameResolver resolver;

        DesignerCheck(Map<String, ?> fields, DesignerFieldNameResolver resolver) {
            this.fields = fields;
            this.resolver = resolver;
        }

        public boolean exists(String name) {
            return fields != null && fields.containsKey(name) || resolver.doesSubstitutableFieldExist(name);
        }
    }
}
