/*
 * Extends OrderResponse with an order id, amount and redirect URL for a successful reply, plus a
 * booking type that no constructor sets; only setBookingType sets it.
 */
package com.solvoria.network.parsers.Order;

public class NonCODResponse extends OrderResponse {
    private String orderId;
    private String redirectUrl;
    private String bookingType;
    private String amount;

    public NonCODResponse(Boolean success, String title, String message) {
        super(success, title, message);
    }

    /**
     * Passes "" for title and message, so a successful result carries no text, while the
     * three-argument constructor leaves these extra fields null.
     */
    public NonCODResponse(Boolean success, String orderId, String amount, String redirectUrl) {
        super(success, "", "");
        this.redirectUrl = redirectUrl;
        this.amount = amount;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public String getBookingType() {
        return bookingType;
    }
}
