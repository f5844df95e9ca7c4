/*
 * Shared constant values: fallbacks for missing strings and numbers, service keys, the order page
 * address and the text for sharing a show by email. The subject has one %s and the HTML share body
 * three, filled in order by format-style substitution.
 */
package com.solvoria.Utils;

public class GenericConstants {

    public static final String DEFAULT_STRING_NULL_VALUE        = "N/A";

    public static final Double DEFAULT_NUMBER_VALUE             = -1D;

    public static final Double DEFAULT_DOUBLE_VALUE             = -1D;

    public static final String ONESIGNAL_KEY                    = "N/A";

    public static final String GOOGLE_ANALYTICS_KEY             = "N/A";

    public static final String ORDER_URL_PAGE                   = "http://www.cinema-listings.example/process-order.php";

    public static final String SHOWTIME_EMAIL                   = "info@cinema-listings.example";

    public static final String SHOWTIME_EMAIL_SUBJECT           = "Want to watch %s";

    public static final String SHOWTIME_EMAIL_SHARE_BODY        = "<p>Hey do you want to go watch %s at %s? " +
                                                                    "Check out showtimes at %s and get back to me.</p>";
}
