/*
 * Stand-in for the Tanwan channel SDK's extension message. The stand-in sends none.
 */
package com.tanwan.gamesdk.net.model;

public class ExtensionBean {
}
