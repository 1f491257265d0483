/*
 * Holds 37 string constants, each produced by Strings.decode when the interface is first
 * initialized; as interface fields they are implicitly public, static and final, so callers read
 * them directly or by implementing the interface.
 */
package app.crypto;

import text.Strings;

/**
 * The values are fixed once computed, and Strings.decode is not called again on later reads.
 */
public interface ConfigKeys {

	/**
	 * The fields are evaluated in declaration order during initialization, so an exception from
	 * Strings.decode for any one of them fails the initialization of the whole interface, and none
	 * of its constants can be read afterward.
	 */
	String configValue01 = Strings.decode("", "");

	String configValue02 = Strings.decode("", "");

	String configValue03 = Strings.decode("", "");

	String configValue04 = Strings.decode("", "");

	String configValue05 = Strings.decode("", "");

	String configValue06 = Strings.decode("", "");

	String configValue07 = Strings.decode("", "");

	String configValue08 = Strings.decode("", "");

	String configValue09 = Strings.decode("", "");

	String configValue10 = Strings.decode("", "");

	String configValue11 = Strings.decode("", "");

	String configValue12 = Strings.decode("", "");

	String configValue13 = Strings.decode("", "");

	String configValue14 = Strings.decode("", "");

	String configValue15 = Strings.decode("", "");


	String configValue16 = Strings.decode("", "");

	String configValue17 = Strings.decode("", "");

	String configValue18 = Strings.decode("", "");

	String configValue19 = Strings.decode("", "");

	String configValue20 = Strings.decode("", "");

	String configValue21 = Strings.decode("", "");

	String configValue22 = Strings.decode("", "");

	String configValue23 = Strings.decode("", "");

	String configValue24 = Strings.decode("", "");

	String configValue25 = Strings.decode("", "");

	String configValue26 = Strings.decode("", "");

	String configValue27 = Strings.decode("", "");


	String configValue28 = Strings.decode("", "");

	String configValue29 = Strings.decode("", "");

	String configValue30 = Strings.decode("", "");

	String configValue31 = Strings.decode("", "");

	String configValue32 = Strings.decode("", "");

	String configValue33 = Strings.decode("", "");

	String configValue34 = Strings.decode("", "");

	String configValue35 = Strings.decode("", "");

	String configValue36 = Strings.decode("", "");

	String configValue37 = Strings.decode("", "");
}
