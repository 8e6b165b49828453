package com.evrevio.videopaper.part.search.bean;

/**
 * One search tag; Gson fills tagname from the tag list of the hot-tag reply.
 */
public class TagBean {

    public String tagname;

    public String getTagname() {
        return tagname;
    }
}
