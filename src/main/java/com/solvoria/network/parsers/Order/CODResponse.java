/*
 * Gives the COD parser's result its own type, holding only OrderResponse's fields.
 */
package com.solvoria.network.parsers.Order;

public class CODResponse extends OrderResponse {

    public CODResponse(Boolean success, String title, String message) {
        super(success, title, message);
    }
}
