package app.crypto;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {

	/*
	* putString
	* */
	public static void putString (JSONObject obj, String key, String value) {

		try {

			obj.put(key, value);

		} catch (JSONException e) {
		}

	}


	/*
	* putLong
	* */
	public static void putLong (JSONObject obj, String key, long value) {

		try {

			obj.put(key, value);

		} catch (JSONException e) {
		}

	}


	/*
	* putInt
	* */
	public static void putInt (JSONObject obj, String key, int value) {

		try {

			obj.put(key, value);

		} catch (JSONException e) {
		}

	}


	/*
	* putDouble
	* */
	public static void putDouble (JSONObject obj, String key, double value) {

		try {

			obj.put(key, value);

		} catch (JSONException e) {
		}

	}


	/*
	* putBoolean
	* */
	public static void putBoolean (JSONObject obj, String key, boolean value) {

		try {

			obj.put(key, value);

		} catch (JSONException e) {
		}

	}


	/*
	* putValue
	* */
	public static void putValue (JSONObject obj, String key, Object value) {

		try {

			obj.put(key, value);

		} catch (JSONException e) {
		}

	}


}
