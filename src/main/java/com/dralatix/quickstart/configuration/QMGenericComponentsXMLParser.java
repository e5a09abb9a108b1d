package com.dralatix.quickstart.configuration;

import android.content.Context;

/**
 * Hook for generic component sections of application.xml; no section of this application needs
 * it, so the document is left as QMGlobalsXMLParser read it.
 */
public class QMGenericComponentsXMLParser {

	/**
	 * The body is empty, so a call never reads or changes the document.
	 */
	public static void parse(Context context, org.w3c.dom.Document doc) {
	}
}
