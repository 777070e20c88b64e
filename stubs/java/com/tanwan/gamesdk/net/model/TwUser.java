/*
 * Stand-in for the user the Tanwan channel SDK hands back on login.
 */
package com.tanwan.gamesdk.net.model;

public class TwUser {

    private final String userID;
    private final String token;

    public TwUser(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
