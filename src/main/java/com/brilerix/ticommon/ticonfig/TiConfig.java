/*
 * Holds the service name in a static field open to all code.
 */
package com.brilerix.ticommon.ticonfig;

public class TiConfig {

    static public String SERVICENAME;

}
