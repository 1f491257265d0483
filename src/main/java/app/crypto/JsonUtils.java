package app.crypto;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	/*
	* optDouble
	* */
	public static double optDouble (JSONObject obj, String key, double defVal) {

		try {

			if (obj.has(key))
				return obj.getDouble(key);

		} catch (Exception e) {
		}

		return defVal;

	}


	/*
	* optInt
	* */
	public static int optInt (JSONObject obj, String key, int defVal) {

		try {

			if (obj.has(key))
				return obj.getInt(key);

		} catch (Exception e) {
		}

		return defVal;

	}


	/*
	* optLong
	* */
	public static long optLong (JSONObject obj, String key, long defVal) {

		try {

			if (obj.has(key))
				return obj.getLong(key);

		} catch (Exception e) {
		}

		return defVal;

	}


	/*
	* optString
	* */
	public static String optString (JSONObject obj, String key, String defVal) {

		try {

			if (obj.has(key))
				return obj.getString(key);

		} catch (Exception e) {
		}

		return defVal;

	}


	/*
	* optJSONArray
	* */
	public static JSONArray optJSONArray (JSONObject obj, String key, JSONArray defVal) {

		try {

			if (obj.has(key))
				return obj.getJSONArray(key);

		} catch (Exception e) {
		}

		return defVal;

	}


	/*
	* optJSONObject
	* */
	public static JSONObject optJSONObject (JSONObject obj, String key, JSONObject defVal) {

		try {

			if (obj.has(key))
				return obj.getJSONObject(key);

		} catch (Exception e) {
		}

		return defVal;

	}


	/*
	* optBoolean
	* */
	public static boolean optBoolean (JSONObject obj, String key, boolean defVal) {

		try {

			if (obj.has(key))
				return obj.getBoolean(key);

		} catch (Exception e) {
		}

		return defVal;

	}


}
