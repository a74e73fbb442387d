/*
 * Node in a tree of tokenizers. parse runs this node's tokenizer, then tries each child in order,
 * and succeeds on the first child path that parses. All work happens on copies of the parse
 * context. The caller's context is updated only on success, so failed branches leave it unchanged.
 */
package com.obtenex.jdbcado;

import java.util.Vector;

class TokenizerNode
{
	TokenizerNode( ITokenizer tokenizer )
	{
		this.tokenizer = tokenizer;
	}

	TokenizerNode( ITokenizer tokenizer, TokenizerNode next )
	{
		this( tokenizer );
		addNode( next );
	}

	TokenizerNode( ITokenizer current, ITokenizer next )
	{
		this( current, new TokenizerNode( next ) );
	}
	
	void addNode( TokenizerNode node )
	{
		nextNodes.addElement( node );
	}

	boolean parse( ParseContext pc, KWToken beginningToken, KWManager kwManager )
	{
		ParseContext pcTry = new ParseContext( pc );
		if( tokenizer.parse( pcTry, beginningToken, kwManager ) )
		{
			// The keyword kwManager finds at the start of the remaining text becomes the beginning
			// token passed to the children.
			KWToken myToken = kwManager.findAtBegin( pcTry.string );
			if( nextNodes.size() == 0 )
			{
				pc.updateFrom( pcTry );
				return true;
			}
			for( int n = 0;n < nextNodes.size();n++ )
			{
				ParseContext pcNext = new ParseContext( pcTry );
				TokenizerNode cur = (TokenizerNode)nextNodes.elementAt( n );
				if( cur.parse( pcNext, myToken, kwManager ) )
				{
					pc.updateFrom( pcNext );
					return true;
				}
			}
		}
		return false;
	}

    protected Vector nextNodes = new Vector();
	final ITokenizer tokenizer;
}
