/*
 * Empty class with no members; the annotation silences unused-class warnings.
 */
package com.lanlevan.module.stub;

@SuppressWarnings({"EmptyClass", "UnusedDeclaration"})
public class StubTwo {
}
