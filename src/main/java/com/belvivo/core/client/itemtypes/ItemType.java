package com.belvivo.core.client.itemtypes;

/**
 * Marker for item types.
 */
public interface ItemType {
}
