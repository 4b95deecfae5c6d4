/*
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2, not served by any
 * registry): the answer to a permission request.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
