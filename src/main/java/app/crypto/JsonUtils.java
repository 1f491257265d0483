/*
 * Wraps org.json's JSONObject so callers never see its checked exceptions. Each opt method returns
 * the stored value when the key is present and readable and the caller's default otherwise, while
 * each put method writes a value and swallows JSONException. The class keeps no state, so its
 * methods can be called in any order.
 */
package app.crypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/*
	* optDouble
	* */
	public static double optDouble (JSONObject obj, String key, double defVal) {

		// has() guards the get, so a missing key yields defVal; a present value the getter can't
		// convert, or a null obj, throws and is caught, which also yields defVal. Every opt method
		// below repeats this pattern.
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


	/*
	* putString
	* */
	public static void putString (JSONObject obj, String key, String value) {

		// Only JSONException is caught, so a null obj still throws NullPointerException to the
		// caller; in org.json a null value removes the key instead of storing it.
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

		// org.json rejects NaN and infinite doubles with JSONException, which is swallowed here,
		// leaving any earlier value under key unchanged.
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
