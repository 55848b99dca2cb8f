/*
 * Empty class with no members, holding no state or behavior.
 */
package com.lanlevan.otussdk;

public class SdkMarker
{

}
