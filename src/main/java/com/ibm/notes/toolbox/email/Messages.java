package com.ibm.notes.toolbox.email;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class for getting resources
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.notes.toolbox.email.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded when the class is initialised; if it is missing, class initialisation
	 * fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
		// Prevent instantiation
	}

	/**
	 * Return the value of the specified key from the bundle
	 * 
	 * @param key
	 *            the key value
	 * @return the value
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back as "!key!" instead of throwing, for example
			// "!EmailFragmentAction.33!".
			return '!' + key + '!';
		}
	}

	/**
	 * Return the filled in resource string.
	 * 
	 * @param key
	 *            the key
	 * @param values
	 *            the array of values. Placement of values in the array is 0 based 
	 * @return the filled in string
	 */
	public static String getResourceString(String key, String[] values) {
		// Fills the placeholders from values; {0} takes values[0].
		MessageFormat f = new MessageFormat(getString(key));
		return f.format(values);
	}

}
