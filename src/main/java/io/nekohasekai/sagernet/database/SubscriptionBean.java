/*
 * The subscription side of a ProxyGroup: where its profiles come from, and the quota and expiry
 * that the last update reported.
 */
package io.nekohasekai.sagernet.database;

import java.io.Serializable;

public class SubscriptionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String link = "";
    public String username;
    /** Time of the last successful update, in seconds since the epoch. */
    public int lastUpdated;
    public long bytesUsed;
    public long bytesRemaining;
    /** Expiry in seconds since the epoch, or null when the server gave none. */
    public Integer expiryDate;
    /** The raw subscription-userinfo header of the last update. */
    public String subscriptionUserinfo;
}
