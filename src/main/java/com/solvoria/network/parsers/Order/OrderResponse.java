/*
 * Holds the outcome flag, title and message shared by order results. The constructor is protected,
 * so only subclasses or this package create instances, and only the getters are public.
 */
package com.solvoria.network.parsers.Order;

public class OrderResponse {
    protected String title;
    protected String message;
    protected Boolean success;

    protected OrderResponse(Boolean success, String title, String message) {
        this.title = title;
        this.message = message;
        this.success = success;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
