/*
 * Wraps one character as a token that formatting appends unless it is NUL.
 */
package com.obtenex.jdbcado;

class CharToken implements IToken {

    final char ch;

    // CONSTRUCTION

    CharToken(char ch) {
        this.ch = ch;
    }

    // FORMATTING

    public void format(StringBuffer result) {
        if (ch != '\0')
            result.append(ch);
    }

}
