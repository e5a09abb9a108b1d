package com.dralatix.quickstart.configuration;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Hashtable;

/**
 * Parses the <analytic analyticsId="..." analyticsKeys="..."/> entries of application.xml into a
 * table from analytics id to its keys.
 */
public class QMAnalyticsParser {

	public static Hashtable<String, String> parse(Context context, NodeList analyticNodes) {
		Hashtable<String, String> analytics = new Hashtable<String, String>();
		for (int i = 0; i < analyticNodes.getLength(); i++) {
			Element analytic = (Element) analyticNodes.item(i);
			if (analytic.hasAttribute("analyticsId")) {
				// Every node is cast to Element, so the list must hold only elements; entries
				// without analyticsId are skipped, and a repeated id keeps the last entry's keys.
				analytics.put(analytic.getAttribute("analyticsId"), analytic.getAttribute("analyticsKeys"));
			}
		}
		return analytics;
	}
}
