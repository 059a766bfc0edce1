package com.zenravel.plugin.path.parser;

/**
 * Resolves one path segment against the current value of the walk (see PathParser).
 */
public interface IDataTypeParser {

    /**
     * @param source the value reached by the previous segments
     * @param path   the segment to resolve
     * @return the value of the segment, or null when the source does not hold it
     */
    Object getData(Object source, String path);
}
