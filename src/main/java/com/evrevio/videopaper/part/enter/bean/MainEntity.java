package com.evrevio.videopaper.part.enter.bean;

/**
 * The Main config the welcome screen fetches: the channel entries and the search config.
 */
public class MainEntity {

    public ChannelBean channel;
    public SearchApiBean search;

    @Override
    public String toString() {
        return "MainEntity{channel=" + channel + ", search=" + search + "}";
    }
}
