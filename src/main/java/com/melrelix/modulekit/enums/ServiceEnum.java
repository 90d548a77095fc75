/*
 * Holds one enum constant, Once, usable wherever a ServiceEnum is expected.
 */
package com.melrelix.modulekit.enums;

public enum ServiceEnum {
    Once
}
