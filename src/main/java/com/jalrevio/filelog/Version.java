/*
 * Holds the package's fixed version string as a public constant.
 */
package com.jalrevio.filelog;

public class Version {
    public final static String VERSION = "1.0.0";
}
