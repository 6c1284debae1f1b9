/*
 * Two public fields with no accessors, filled from JSON and read directly.
 */
package com.valrobex.Pojo;

/**
 * The newest version code of the app and where to get it.
 */
public class NeedUpgrade {

    public int version;
    public String url;
}
