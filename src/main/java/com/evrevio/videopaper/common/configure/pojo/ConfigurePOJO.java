/*
 * Holds an md5 string, a timestamp, and JSON elements keyed by string.
 */
package com.evrevio.videopaper.common.configure.pojo;

import com.google.gson.JsonElement;

import java.util.HashMap;

public class ConfigurePOJO {
	public String md5;
	public HashMap<String, JsonElement> data;
	public long timestamp;
}
