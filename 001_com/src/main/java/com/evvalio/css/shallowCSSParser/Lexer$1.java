/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.css.shallowCSSParser;

class Lexer$1
{
}
