package com.zenravel.appconnector;

import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.appconnector.parser.XmlParserAndroid;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

/**
 * Builds the parser matching a connector response's data type.
 */
public class ParserFactory {

    public Parser createXmlParser(String content) throws ParserException {
        return new XmlParserAndroid(content);
    }

    public Parser createJsonParser(String content) throws ParserException {
        return new JsonParserAndroid(content);
    }
}
