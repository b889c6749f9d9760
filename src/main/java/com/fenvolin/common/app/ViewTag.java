/*
 * Empty marker interface used as the bound for a fragment's presenter type.
 */
package com.fenvolin.common.app;

public interface ViewTag {

}
