/*
 * An empty public class with no fields or methods.
 */
package com.lanlevan.sphere.ui.live.watch;

public class ScannerStub {}
