package com.zenravel.parser.model;

import com.zenravel.parser.exception.ParserException;

import java.util.List;

/**
 * A parsed response document that can be queried by path. Paths are separated by "/"; each
 * implementation states its path syntax and what the elements it returns are.
 */
public abstract class Parser {

    /**
     * Elements found at path from the document root.
     */
    public List<?> getElements(String path) throws ParserException {
        return getElements(path, null);
    }

    /**
     * Elements found at path, read relative to context, or from the document root when context is
     * null. Returns an empty list when nothing matches.
     */
    public abstract List<?> getElements(String path, Object context) throws ParserException;
}
