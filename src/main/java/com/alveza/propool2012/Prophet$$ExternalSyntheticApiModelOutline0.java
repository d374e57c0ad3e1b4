/*
 * Empty final class holding no fields or methods, so it carries no behaviour.
 */
package com.alveza.propool2012;

public final class Prophet$$ExternalSyntheticApiModelOutline0 {
}
