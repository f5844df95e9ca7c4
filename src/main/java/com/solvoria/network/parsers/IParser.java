package com.solvoria.network.parsers;

/**
 * Responsible parse a JSON string.
 */
public interface IParser {
    /**
     * Returns the parsed model, or null when parsing fails.
     */
    Object parse(String jsonString);
}
