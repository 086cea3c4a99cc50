/*
 * Parses a text literal of nested lists, maps, double-quoted strings and non-negative integers
 * into ArrayList, HashMap, String, Integer or Long values. The parser walks a char array with a
 * single cursor, recursing through parse for each element. Only the first value is read, and any
 * text after it is ignored. Malformed input raises a RuntimeException that reports the position.
 */
package com.soldator.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
Parses a String containing a valid Python expression over strings, lists,
maps, and integers.  Whitespace is ignored.  Strings use double quotes.
*/

public class PythonParser
{
	/**
	 * With all bits set this is the char 0xFFFF, so a literal 0xFFFF in the input would read as
	 * end of input.
	 */
	private static final char EOF = (char) (~0);
	private char[] _a;
	private int _i;
	
	public static Object parse(String s)
	{
		return new PythonParser(s).parse();
	}
	
	private PythonParser(String s)
	{
		_a = s.toCharArray();
		_i = 0;
	}
	
	private char nextChar()
	{
		if( _i < _a.length )
			return _a[_i++];
		// The cursor still advances past the end, so an ungetchar after EOF returns it exactly to
		// the array length.
		_i++;
		return EOF;
	}
	
	/**
	 * The increment in nextChar leaves _i one past the char last read, also at end of input,
	 * so _i past length marks end of input.
	 */
	private char nextNonBlankChar()
	{
		while( isWhitespace(nextChar()));
		if( _i <= _a.length )
			return _a[_i-1];
		return EOF;
	}
	
	private void ungetchar()
	{
		--_i;
	}
	
	private Object error( String msg )
	{
		throw new RuntimeException( "Error parsing \""
			+ new String(_a) + "\" at position " + (_i-1)
			+ ": " + msg );
	}
	
	private Object parse()
	{
		char c = nextNonBlankChar();
		if( c == EOF )
			return null;
		if( c == '[' )
			return parseList();
		else if( c == '{' )
			return parseMap();
		else if( c == '\"' )
			return parseString();
		else if( isDigit(c) )
		{
			// Pushes the digit back so that parseNumber collects it as the first digit.
			ungetchar();
			return parseNumber();
		}
		// error always throws; its Object return type lets it stand in a return statement.
		return error( "unexpected character: " + c );
	}
	
	private boolean isWhitespace(char c)
	{
		return ( c==' ' || c=='\t' || c=='\n' || c=='\r');
	}
	
	private boolean isDigit(char c)
	{
		return ('0'<=c && c<='9');
	}
	
	private Object parseList()
	{
		List list = new ArrayList();
		while( true )
		{
			char c = nextNonBlankChar();
			if( c == ']' )
				return list;
			else if( c == ',' )
				;
			else
			{
				if( c == EOF )
					error( "EOF in the middle of a List" );
				ungetchar();
				list.add( parse() );
			}
		}
	}
	
	private Object parseMap()
	{
		Map map = new HashMap();
		Object key = null;
		while( true )
		{
			char c = nextNonBlankChar();
			if( c == '}' )
				return map;
			else if( c == ',' || c == ':' )
				;
			else
			{
				if( c == EOF )
					error( "EOF in the middle of a Map" );
				ungetchar();
				if( key == null )
					key = parse();
				else
				{
					map.put( key, parse() );
					key = null;
				}
			}
		}
	}
	
	private Object parseString()
	{
		StringBuffer sb = new StringBuffer();
		boolean escaped = false;
		while( true )
		{
			char c = nextChar();
			// A backslash escapes the next char; \n, \t and \r are decoded.
			if( c == '\\' && !escaped )
				escaped = true;
			else if( c == '\"' && !escaped )
				return sb.toString();
			else
			{
				if( c == EOF )
					error( "EOF in the middle of a String" );
				// Any other escaped char, such as a quote or a backslash, is appended as it
				// stands.
				if( escaped && c == 'n' )
					c = '\n';
				else if( escaped && c == 't' )
					c = '\t';
				else if( escaped && c == 'r' )
					c = '\r';
				sb.append(c);
				escaped = false;
			}
		}
	}
	
	private Object parseNumber()
	{
		StringBuffer sb = new StringBuffer();
		while( true )
		{
			char c = nextChar();
			if( isDigit(c) )
				sb.append(c);
			else
			{
				// A suffix like "1164936574795748L" yields a Long. Without the suffix, more digits
				// than fit in an int make the Integer constructor throw NumberFormatException.
				if( c == 'L' || c == 'l' )
					return new Long( sb.toString() );
				else
				{
					// The terminating char belongs to the enclosing list or map, so it is pushed
					// back.
					ungetchar();
					return new Integer( sb.toString() );
				}
			}
		}
	}
	
	public static void main(String[] arg)
	{
		// Sample input of three node maps with nested link lists, trailing commas and Long values.
		String s = 
 "[{\"node\":\"workstation1\",\"realm\":\"Realm Zero\",\"gwaddr\":\"\",\"aport\":\"9090\",\"pport\":\"3002\",\"iport\":\"4040\",\"isroot\":\"true\",\"t0\":1164936574795748L,\"seqnum\":45700,\"age\":48,\"links\":[{\"cost\":100,\"bw\":0,\"node\":\"Zero\",\"out\":1},]},{\"node\":\"Zero\",\"realm\":\"Realm Zero\",\"gwaddr\":\"10.255.132.139\",\"aport\":\"9090\",\"pport\":\"3002\",\"iport\":\"4040\",\"isroot\":\"true\",\"t0\":1164937299209075L,\"seqnum\":45592,\"age\":46,\"links\":[{\"cost\":100,\"bw\":0,\"node\":\"Three\",\"out\":0},{\"cost\":100,\"bw\":0,\"node\":\"workstation1\",\"out\":0},]},{\"node\":\"Three\",\"realm\":\"Realm Three\",\"gwaddr\":\"\",\"aport\":\"\",\"pport\":\"\",\"iport\":\"\",\"isroot\":\"false\",\"t0\":1164936829240552L,\"seqnum\":45682,\"age\":50,\"links\":[{\"cost\":100,\"bw\":0,\"node\":\"Zero\",\"out\":1},]},]";

		Object o = parse( s );
		System.out.println( "Parsed a " + o.getClass().getName() + ": " + o );
	}
}
