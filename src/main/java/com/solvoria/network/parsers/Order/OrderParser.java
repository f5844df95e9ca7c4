/*
 * Declares an empty class with no fields or methods.
 */
package com.solvoria.network.parsers.Order;

public class OrderParser {
}
