/*
 * Empty interface with no members, so implementing it adds no behavior.
 */
package com.evrevio.videopaper.newcommen;

public interface NewCommenMarker {
}
