/*
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2, not served by any
 * registry): the answer to a permission request. The app reads the grant both as granted and
 * under its shrunk-build name b.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    /** The same as granted. */
    public final boolean b;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
        this.b = granted;
    }
}
