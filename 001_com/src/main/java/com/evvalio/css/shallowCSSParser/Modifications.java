/*
 * Builds text edits for a parsed stylesheet instead of changing the text itself, returning them as
 * a TextChanges list that the caller applies. Positions come from the start and stop character
 * indexes that tree nodes carry. Replacing a selector is a single edit. Setting a property can
 * produce a replace, deletes of duplicates and an insert, ordered from the highest text position
 * to the lowest.
 */
package com.evvalio.css.shallowCSSParser;

import com.evvalio.common.StringUtil;
import com.evvalio.common.TextChange;
import com.evvalio.common.TextChanges;
import com.evvalio.common.TextRange;

import java.util.List;

public class Modifications
{
    /**
     * Produces one REPLACE covering the rule's selector text from its start index to its stop
     * index.
     */
    public static TextChanges makeSetSelectorTextChanges(StyleRule rule, String newSelectorText)
    {
        TextChanges changes = new TextChanges();

        int start = rule.getSelectors().getStartCharIndex();
        int end   = rule.getSelectors().getStopCharIndex();

        changes.add(new TextChange(TextChange.Type.REPLACE,
                                   new TextRange(start, end),
                                   newSelectorText));

        return changes;
    }

    /**
     * A null or empty newValue deletes every declaration whose property text equals propertyName
     * and inserts nothing. Otherwise the last such declaration with a value has its expression
     * replaced, each other match is deleted along with its ':' and ';' boundaries, and an insert
     * is added only when no match had a value.
     */
    public static TextChanges makeSetPropertyTextChanges(Declarations decls, String propertyName, String newValue)
    {
        boolean valueIsEmpty = StringUtil.isStringNullOrEmpty(newValue);

        TextChanges changes = new TextChanges();
        boolean done = false;

        List<Declaration> decs = decls.getDeclarations();

        // Walking backwards makes the last matching declaration the one kept, and adds changes in
        // descending position order.
        for(int i=decs.size()-1; i>-1; i--) // run in reverse order
        {
            Declaration dec = decs.get(i);

            if (StringUtil.areStringsEqual(dec.getProperty().getText(), propertyName))
            {
                if (!done && !valueIsEmpty && dec.getExpression() != null)
                {
                    Expression expr = dec.getExpression();

                    int start = expr.getStartCharIndex();
                    int stop  = expr.getStopCharIndex();

                    TextRange range = new TextRange(start, stop);

                    changes.add(new TextChange(TextChange.Type.REPLACE,
                                               range,
                                               newValue));

                    done = true;             // replace last occurrence with new value
                }
                else
                    changes.add(new TextChange(TextChange.Type.DELETE, dec.getNaturalBoundaries()));    // delete any others
            }
        }

        // When no declaration with a value matched, it is inserted at the block's stop index.
        // Nothing is prefixed after '{'; "; " is prefixed after any other character except ';'. For
        // "{a:1}" this inserts "; b:2;\n" before '}'.
        if (!done && !valueIsEmpty)
        {
            StringBuffer text = new StringBuffer();

            int  stopChar = decls.getStopCharIndex();
            String inputText = decls.inputText();

            // With no non-whitespace character before the stop index, the index is -1 and the
            // character becomes '\0', so the "; " prefix is used. For "{a:1;}", ';' is found and
            // ';' sits right before '}', so a single space is prefixed.
            int prevCharIgnoreWSIndex = StringUtil.prevCharIndex(inputText,stopChar-1,Lexer.WHITESPACE_AND_NEWLINE_CHARS);
            char prevCharIgnoreWS = prevCharIgnoreWSIndex == -1?'\0':inputText.charAt(prevCharIgnoreWSIndex);

            if (prevCharIgnoreWS != '{')
            {
                if (prevCharIgnoreWS != ';')
                    text.append(';').append(' ');
                else if(!Lexer.isWhitespaceOrNL(inputText.charAt(stopChar-1))) text.append(' ');
            }

            text.append(propertyName);
            text.append(':');
            text.append(newValue);
            text.append(';');
            text.append('\n');

            int insertPoint = decls.getStopCharIndex();

            // Inserted first, as it lies after the declarations deleted above.
            changes.getChanges().add(0, new TextChange(TextChange.Type.INSERT,
                                       new TextRange(insertPoint, insertPoint),
                                       text.toString()));
        }

        return changes;
    }
}
