package com.zenravel.parser.builder;

import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.List;

/**
 * Builder that turns a parameter into a list of values, and reads a single value from a block.
 */
public interface IMobytBuilder {
    List<?> parseMobyt(Parser parser, String param, MappingFamily mappingFamilyParser, String targetName, int targetId, int nbLoop) throws ParserException;

    Object getValue(String block, Parser parser) throws ParserException;
}
