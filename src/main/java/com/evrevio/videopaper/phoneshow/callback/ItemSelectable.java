package com.evrevio.videopaper.phoneshow.callback;

/**
 * Marks the adapters of the event settings lists.
 */
public interface ItemSelectable {
}
