/*
 * Enum declaring no constants, so it has no values.
 */
package com.solvoria.activities;

public enum IntentType {
    ;
}
