package com.evrevio.videopaper.phoneshow.bean;

/**
 * The contact a phone number belongs to: its contact id, display name and photo id (0 for none).
 */
public class NumberInfo {
    public long contactId;
    public String name;
    public long photoId;
}
