package com.evvalio.ufs.runtime;

/**
 * A resolved display text together with whether it is HTML (written unescaped) or plain text
 * (escaped on output). Immutable.
 */
public class TextValue {

    private final String text;

    private final boolean html;

    public TextValue(String text, boolean isHtml) {
        this.text = text;
        this.html = isHtml;
    }

    public String getText() {
        return text;
    }

    public boolean isHtml() {
        return html;
    }

    /**
     * True when the text is null or "".
     */
    public boolean isEmpty() {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(TextValue textValue) {
        return textValue == null || textValue.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextValue)) {
            return false;
        }
        TextValue other = (TextValue) obj;
        return html == other.html && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return (text == null ? 0 : text.hashCode()) * 31 + (html ? 1 : 0);
    }

    @Override
    public String toString() {
        return text;
    }
}
