/*
 * Single-method contract for custom parsing, called with a parser, current value, string arguments
 * and loop count.
 */
package com.zenravel.parser.builder;

import com.zenravel.parser.model.Parser;

import java.util.List;

public interface ICustomParser {
    void executeCustom(Parser parser, Object currentValue, List<String> args, int nbLoop);
}
