/*
 * Feeds ScriptHelper.validate one script it should accept and two it should reject, and checks the
 * exact messages.
 */
package com.evvalio.ufs.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvalio.ufs.designer.client.ScriptHelper;

import org.junit.Test;

/**
 * The designer's script check (ScriptHelper.validate) on a well-formed FPL script and on two faulty ones.
 */
public class FPLParserTest {

   @Test
   public void validateReportsStructuralFaultsWithTheirLine() {
      // The valid script mixes a comment, nested brackets, an escaped quote and a semicolon inside
      // a string, a table loop and a URL.
      String script = "// copy the order lines\n"
            + "IF [amount > (limit * 2)]\n"
            + "  message 'Too much; it\\'s over [the] limit';\n"
            + "ELSE\n"
            + "  LOOP AT TABLE lines\n"
            + "    set total = total + price;\n"
            + "  ENDLOOP\n"
            + "ENDIF\n"
            + "gotourl http://localhost/done;\n";
      // null means no fault was found.
      assertNull(ScriptHelper.validate(script));
      // The missing ENDIF is reported at the line of the IF that opens the block.
      assertEquals("Error at line 1: IF without ENDIF",
            ScriptHelper.validate("if [x = 1]\n  set y = 2;\n"));
      assertEquals("Lexical error at line 2: unterminated string literal",
            ScriptHelper.validate("set y = 2;\nmessage 'done;\n"));
   }
}
