package com.evrevio.videopaper.part.home.bean;

import java.util.ArrayList;

/**
 * One page of topics, paged like VideoEntity.
 */
public class SpecialEntity {
    public ArrayList<SpecialBean> datas;
    public VideoEntity.Meta meta;
}
