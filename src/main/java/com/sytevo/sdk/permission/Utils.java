/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.sytevo.sdk.permission;

public class Utils  {

}
