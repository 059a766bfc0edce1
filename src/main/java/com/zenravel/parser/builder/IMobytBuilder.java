/*
 * Declares the builder contract used with Parser and MappingFamily: it parses a parameter into a
 * list, reads a single value from a block, and returns JSONObject lists. The setters configure
 * families, a title field id, ICustomParser implementations keyed by Integer, and an
 * IMobytCustomiser. Parsing and value methods throw ParserException.
 */
package com.zenravel.parser.builder;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface IMobytBuilder {
    List<?> parseMobyt(Parser parser, String param, MappingFamily mappingFamilyParser, String targetName, int targetId, int nbLoop) throws ParserException;

    Object getValue(String block, Parser parser) throws ParserException;

    void setMobytFamilies(HashMap<Integer, ?> mobytFamilies);

    void setTitleId(Integer fieldId);

    void setCustomParsing(HashMap<Integer, ICustomParser> customs);

    void setMobytCustomiser(IMobytCustomiser customiser);

    List<JSONObject> getMobytsVo(MappingFamily family, Parser parser, String mobytUid, Integer uid, boolean addTrailingZeros, boolean highDef, int offset, int limit) throws ParserException;
}
