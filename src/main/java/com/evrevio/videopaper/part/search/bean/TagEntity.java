/*
 * Holds the hot tag list that Gson reads from a JSON "hot" array.
 */
package com.evrevio.videopaper.part.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagEntity {

    @SerializedName(value = "hot")
    public ArrayList<TagBean> list;

}
