/*
 * Thin wrapper over fastjson that turns objects into JSON text and parses text back into a given
 * reflective type.
 */
package gu.simplemq.json;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON encoder and decoder of messages, through fastjson; a text that is not JSON throws
 * com.alibaba.fastjson.JSONException
 */
public class BaseJsonEncoder {
	/**
	 * One stateless instance, shared through getEncoder.
	 */
	private static final BaseJsonEncoder ENCODER = new BaseJsonEncoder();

	public static BaseJsonEncoder getEncoder() {
		return ENCODER;
	}

	public String toJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}

	public <T> T fromJson(String json, Type type) {
		return JSON.parseObject(json, type);
	}
}
