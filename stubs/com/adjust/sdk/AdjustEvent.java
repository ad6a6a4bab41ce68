package com.adjust.sdk;

/** Stand-in for an Adjust event: a token and an optional revenue. */
public class AdjustEvent {
    public String token;
    /** Null until setRevenue is called. */
    public Double revenue;
    public String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
