package com.evrevio.videopaper.phoneshow.bean;

import java.io.Serializable;

/**
 * One contact's own call show: the file and its type ("isimage" or "isvideo"), kept in the
 * database by contact id.
 */
public class ContactInfo implements Serializable {
    public long contactId;
    public String contactName;
    public String showFilePath;
    public String showFileType;
}
