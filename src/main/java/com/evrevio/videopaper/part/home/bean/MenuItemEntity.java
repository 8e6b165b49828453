package com.evrevio.videopaper.part.home.bean;

import java.util.ArrayList;

/**
 * The category list.
 */
public class MenuItemEntity {
    public ArrayList<MenuItemBean> datas;
}
