package com.obtenex.jdbcado;

/**
 * Recognizes one kind of token at the start of the context. On success it consumes the text,
 * adds its tokens and returns true; on failure it leaves the context unchanged.
 */
interface ITokenizer
{
    boolean parse(ParseContext context, KWToken keyword, KWManager kwManager);
}
