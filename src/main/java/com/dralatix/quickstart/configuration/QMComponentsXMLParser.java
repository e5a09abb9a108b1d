/*
 * Turns the component elements of the application XML into configuration objects. parse builds an
 * ordered list of QMComponent, and parseDetailComponent builds a Hashtable of QMDetailComponent
 * keyed by type. Both read each element's attributes and then pass the same element to parseTabs
 * (only when hasTabs is "true"), parseArguments, parseHeader and parseListItems; parseListItems
 * uses the tab, argument and header parsers again for every listItem it finds. Each sub-parser
 * catches its own exceptions, logs them and returns what it has built so far, so a bad child block
 * leaves only that block partial while the outer loop goes on. No state is shared between calls
 * except the attribute-name constants.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 *	Parser class tailored for the XML application modules.
 *	Unless you're diving down into some of the details of the XML modules, no need to dive into this.
 */
public class QMComponentsXMLParser {
	private static final String TAG = "QMComponentsXMLParser";

	/**
	 * Attribute names compared with String.equals, so case matters: an attribute written
	 * "ClassName" matches nothing and is ignored. They are set once in the static block below and
	 * not changed anywhere in this class.
	 */
	private static String ICON, CLASSNAME, DETAILS_CLASSNAME, TITLE, POSITION, PAGE_NUMBER, HAS_TABS, EXPORT_NOTES, NUMBER_OF_TABS, ANALYTICS_ID, ANALYTICS_KEY, TYPE, DETAILS_VIEW, EXTRA, REQUIRE_LOGIN, BACKGROUND, KEY, VALUE, NUMBER_OF_ARGUMENTS;

	static{
		ICON = "icon";
		CLASSNAME = "className";
		DETAILS_CLASSNAME = "detailsClassName";
		TITLE = "title";
		POSITION = "order";
		PAGE_NUMBER = "pageNumber";
		HAS_TABS = "hasTabs";
		EXPORT_NOTES = "exportNotes";
		NUMBER_OF_TABS = "numberOfTabs";
		ANALYTICS_ID = "analyticsId";
		ANALYTICS_KEY = "analyticsKeys";
		TYPE = "type";
		DETAILS_VIEW = "detailsView";
		EXTRA = "extra";
		REQUIRE_LOGIN = "requireLogin";
		BACKGROUND = "background";
		KEY = "key";
		VALUE = "value";
		NUMBER_OF_ARGUMENTS = "numberOfArguments";
	}

	 /**
	 *  Entry point for XML to Object 
	 * @param context
	 * @param nodes - the component XML nodes
	 * 
	 * @return ArrayList<QMComponent> - the parsed components
	 */
	public static ArrayList<QMComponent> parse(Context context, NodeList nodes){
		String title;
		Element component;
		Node limitedNode;
		NamedNodeMap attributes;
		String value;

		ArrayList<QMComponent> compos = new ArrayList<QMComponent>();
		try {

			// Each node is cast to Element; a text or comment node in the list throws
			// ClassCastException, which ends the whole loop in the catch below, so only the
			// components before it are returned.
			for (int i=0; i < nodes.getLength(); i++){
				Log.i(TAG, " - Component number : "+ i);
				component = (Element) nodes.item(i); // get the node element
				attributes = component.getAttributes(); // get the node attributes
				QMComponent standardComponent = new QMComponent();

				// Starts false so that a component without a hasTabs attribute never reaches
				// parseTabs.
				standardComponent.hasTabs=false;
				// Attributes not named in this chain are skipped without error.
				for (int x=0; x < attributes.getLength(); x++){
					limitedNode = attributes.item(x);
					Log.i(TAG," ------- Component Key :"+limitedNode.getNodeName()+" -> Value :"+limitedNode.getNodeValue());

					if(limitedNode.getNodeName().equals(ICON)){
						standardComponent.icon = limitedNode.getNodeValue();
					}
					else if (limitedNode.getNodeName().equals(CLASSNAME)) {
						// className and detailsClassName are trimmed, unlike title or icon, so
						// spaces or line breaks around them in the XML do not reach the stored
						// value.
						standardComponent.className = limitedNode.getNodeValue().trim();
					}
					else if (limitedNode.getNodeName().equals(DETAILS_CLASSNAME)) {
						standardComponent.detailsClassName = limitedNode.getNodeValue().trim();
					}
					else if (limitedNode.getNodeName().equals(TYPE)) {
						standardComponent.type = limitedNode.getNodeValue();
					}
					else if(limitedNode.getNodeName().equals(TITLE)){
						title = limitedNode.getNodeValue();
						standardComponent.title = title;
					}
					else if(limitedNode.getNodeName().equals(POSITION)){
						value =limitedNode.getNodeValue();
						// Text that is not an integer, such as "first", throws
						// NumberFormatException, which abandons this component and every later
						// one, not just this attribute.
						standardComponent.position= Integer.parseInt(value);
					}
					else if(limitedNode.getNodeName().equals(PAGE_NUMBER)){
						value=limitedNode.getNodeValue();
						standardComponent.pageNumber = Integer.parseInt(value);

					}
					else if(limitedNode.getNodeName().equals(EXTRA)){
						value=limitedNode.getNodeValue();
						standardComponent.extra = value;
					}
					else if(limitedNode.getNodeName().equals(BACKGROUND)){
						standardComponent.background = limitedNode.getNodeValue();

					}
					else if(limitedNode.getNodeName().equals(HAS_TABS)){
						// Only the exact lower-case string "true" sets the flag; "True" or "1"
						// give false.
						standardComponent.hasTabs = limitedNode.getNodeValue().equals("true");
					}
					else if(limitedNode.getNodeName().equals(DETAILS_VIEW)){
					}
					else if(limitedNode.getNodeName().equals(REQUIRE_LOGIN)) {
						standardComponent.requireLogin = limitedNode.getNodeValue().equals("true");
					}
				}

				if(standardComponent.hasTabs){
					// type and title, with null replaced by "", are passed only so a failure log
					// can name the component.
					standardComponent.tabs = parseTabs (component, 
							(standardComponent.type==null)     ? "" : standardComponent.type,
									(standardComponent.title==null)    ? "" : standardComponent.title);
				}

				// Arguments, headers and list items are read for every component, tabs or not;
				// each comes back empty when the element has none of that block.
				standardComponent.arguments = parseArguments(component,
						(standardComponent.type==null)     ? "" : standardComponent.type,
								(standardComponent.title==null)    ? "" : standardComponent.title);
				
				standardComponent.headers = parseHeader(component,
						(standardComponent.type==null)     ? "" : standardComponent.type,
								(standardComponent.title==null)    ? "" : standardComponent.title);

				standardComponent.listItems = parseListItems(component,
						(standardComponent.type==null)     ? "" : standardComponent.type,
								(standardComponent.title==null)    ? "" : standardComponent.title);

				// Reached only if every attribute parsed; an error above drops the component being
				// built and all later ones.
				compos.add(standardComponent);
			}

		} catch (Exception e) {
			// After this, execution still falls through to the sort and return, so the caller gets
			// the components gathered before the failure.
			Log.e(TAG, "Failed Parsing 'application.xml' in the methode 'parse' - Can't give the Component Detail - You should check the log info above", e);
			Globals.killAppInDebug();
		}
		// With the flag set, components are ordered by their order attribute ascending, e.g.
		// orders 3, 1, 2 become 1, 2, 3; without it they stay in file order.
		if(Globals.CUSTOM.HOME_COMPONENT_SORT){
			Collections.sort(compos, new Comparator<QMComponent>() {
				@Override
				public int compare(QMComponent lhs, QMComponent rhs) {
					// Equal positions compare as 0, so ties keep their order in the file.
					return lhs.position > rhs.position ? 1 : (lhs.position < rhs.position ? -1 : 0);
				}
			});
		}
		
		return compos;
	}

	/**
	 * Same attribute and child-block steps as parse, but the result is a table keyed by type
	 * instead of a list, and it is never sorted.
	 */
	public static Hashtable<String, QMDetailComponent> parseDetailComponent(Context context, NodeList nodes) {
		String title;
		Element component;
		Node limitedNode;
		NamedNodeMap attributes;
		String value;

		Hashtable<String, QMDetailComponent> compos = new Hashtable<String, QMDetailComponent>();
		try{
			for (int i=0; i < nodes.getLength(); i++){
				Log.i(TAG, " - Component number : "+ i);
				component = (Element) nodes.item(i); // get the node element
				attributes = component.getAttributes(); // get the node attributes
				QMDetailComponent standardComponent = new QMDetailComponent();

				standardComponent.hasTabs=false;
				for (int x=0; x < attributes.getLength(); x++){
					limitedNode = attributes.item(x);
					Log.i(TAG," ------- Component Detail Key :"+limitedNode.getNodeName()+" -> Value :"+limitedNode.getNodeValue());

					if(limitedNode.getNodeName().equals(ICON)){
						standardComponent.icon = limitedNode.getNodeValue();
					}else if (limitedNode.getNodeName().equals(CLASSNAME)) {
						standardComponent.className = limitedNode.getNodeValue().trim();
					}else if (limitedNode.getNodeName().equals(DETAILS_CLASSNAME)) {
						standardComponent.detailsClassName = limitedNode.getNodeValue().trim();
					}else if(limitedNode.getNodeName().equals(TITLE)){
						title = limitedNode.getNodeValue();
						standardComponent.title = title;
					}else if(limitedNode.getNodeName().equals(POSITION)){
						value =limitedNode.getNodeValue();
						standardComponent.position= Integer.parseInt(value);
					}else if(limitedNode.getNodeName().equals(PAGE_NUMBER)){
						value=limitedNode.getNodeValue();
						standardComponent.pageNumber = Integer.parseInt(value);
					}else if(limitedNode.getNodeName().equals(EXTRA)){
						value=limitedNode.getNodeValue();
						standardComponent.extra = value;
					}else if(limitedNode.getNodeName().equals(BACKGROUND)){
						standardComponent.background = limitedNode.getNodeValue();
					}else if(limitedNode.getNodeName().equals(HAS_TABS)){
						standardComponent.hasTabs = limitedNode.getNodeValue().equals("true");
					} else if(limitedNode.getNodeName().equals(REQUIRE_LOGIN)) {
						standardComponent.requireLogin = limitedNode.getNodeValue().equals("true");
					} else if(limitedNode.getNodeName().equals(TYPE)) {
						standardComponent.type = limitedNode.getNodeValue();
					}
				}

				if(standardComponent.hasTabs){
					standardComponent.tabs = parseTabs (component, 
							(standardComponent.type==null)     ? "" : standardComponent.type,
									(standardComponent.title==null)    ? "" : standardComponent.title);
				}

				standardComponent.arguments = parseArguments(component,
						(standardComponent.type==null)     ? "" : standardComponent.type,
								(standardComponent.title==null)    ? "" : standardComponent.title);

				standardComponent.headers = parseHeader(component,
						(standardComponent.type==null)     ? "" : standardComponent.type,
								(standardComponent.title==null)    ? "" : standardComponent.title);
				standardComponent.listItems = parseListItems(component,
						(standardComponent.type==null)     ? "" : standardComponent.type,
								(standardComponent.title==null)    ? "" : standardComponent.title);

				// A later element with the same type replaces an earlier one; a missing type makes
				// put throw NullPointerException, since Hashtable forbids null keys, which ends
				// the loop in the catch below.
				compos.put(standardComponent.type, standardComponent);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed Parsing 'application.xml' in the methode 'parseDetailComponent' - Can't give the Component Detail - You should check the log info above", e);
			Globals.killAppInDebug();
		}
		return compos;
	}

	 
	/**
	 * Collects key/value attribute pairs from argument elements found at any depth under a direct
	 * child named arguments.
	 */
	private static Hashtable<String,String> parseArguments(Element component, String type, String title) {
		Hashtable<String,String> argument = new Hashtable<String,String> ();
		try {
			NodeList argumentsNodeList = component.getChildNodes();
			Element _node;
			Log.i(TAG," ------- Component argument ");
			for(int i = 0; i < argumentsNodeList.getLength(); i++){

				// Skips the text and comment nodes between elements, so whitespace in the XML is
				// harmless here.
				if(argumentsNodeList.item(i) instanceof Element){
					_node =  (Element) argumentsNodeList.item(i);
					// Only direct children are checked, so an arguments block inside a listItem
					// does not feed the parent component's map.
					if(_node.getTagName()!=null && _node.getTagName().equals("arguments")){
						NodeList argumentNodeList = _node.getElementsByTagName("argument");

						for (int j=0; j < argumentNodeList.getLength(); j++){
							Log.i(TAG," ------- --------- argument number :"+j);
							NamedNodeMap attributes = argumentNodeList.item(j).getAttributes();

							String nodeName = "";
							String nodeValue = "";

							for (int x=0; x < attributes.getLength(); x++){
								Node argNode = attributes.item(x);
								Log.i(TAG," ------- --------- argument Key : "+argNode.getNodeName()+" -> Value :"+argNode.getNodeValue());

								if(argNode.getNodeName().equals(KEY)){
									nodeName = argNode.getNodeValue();
								}
								else if(argNode.getNodeName().equals(VALUE)){
									nodeValue = argNode.getNodeValue();
								}
							}

							// Pairs missing either attribute, or with an empty one, are dropped;
							// for a repeated key the later value overwrites the earlier.
							if(nodeName.length()>0 && nodeValue.length()>0 ){
								argument.put(nodeName, nodeValue);
							}
						}		
					}
				}
			}
		} catch (Exception e) {
			// The caller still receives the pairs stored before the failure.
			throwExceptionXmlParsing("parseArguments", type, title, e);
		}
		return argument;
	}
	

	/**
	 * Reads header elements under a direct child named headers into QMHeader objects, in file
	 * order.
	 */
	private static ArrayList<QMHeader> parseHeader(Element component, String type, String title) {
		ArrayList<QMHeader> headerList = new ArrayList<QMHeader>();
		try {
			NodeList headersNodeList = component.getChildNodes();
			Element _node;
			QMHeader qmHeader;
			Log.i(TAG," ------- Component header ");
			for(int i = 0; i < headersNodeList.getLength(); i++){

				if(headersNodeList.item(i) instanceof Element){
					_node =  (Element) headersNodeList.item(i);
					if(_node.getTagName()!=null && _node.getTagName().equals("headers")){
						NodeList headerNodeList = _node.getElementsByTagName("header");

						for (int j=0; j < headerNodeList.getLength(); j++){
							Log.i(TAG," ------- --------- header number :"+j);
							NamedNodeMap attributes = headerNodeList.item(j).getAttributes();
							qmHeader = new QMHeader();
							for (int x=0; x < attributes.getLength(); x++){
								Node argNode = attributes.item(x);
								Log.i(TAG," ------- --------- header Key : "+argNode.getNodeName()+" -> Value :"+argNode.getNodeValue());

								if(argNode.getNodeName().equals("key")){
									qmHeader.key = argNode.getNodeValue();
								}
								else if(argNode.getNodeName().equals("icon")){
									qmHeader.icon = argNode.getNodeValue();
								}
								else if(argNode.getNodeName().equals("titleOfActionClass")){
									qmHeader.titleOfActionClass = argNode.getNodeValue();
								}
								else if(argNode.getNodeName().equals("actionClass")){
									qmHeader.actionClass = argNode.getNodeValue();
								}
								else if(argNode.getNodeName().equals("gone")){
									qmHeader.gone = argNode.getNodeValue().equals("true");
								}
							}
							// A header without a key is discarded; for kept ones, gone defaults to
							// false and titleOfActionClass to "", so those two fields are never
							// null in the result.
							if(qmHeader.key != null){
								if(qmHeader.gone == null){
									qmHeader.gone = false;
								}
								if(qmHeader.titleOfActionClass == null){
									qmHeader.titleOfActionClass = "";
								}

								// Skip headers that are already in the list
								if (!headerList.contains(qmHeader)){
									// Whether two headers count as the same is decided by
									// QMHeader's equals.
									headerList.add(qmHeader);
								}
							}
						}		
					}
				}
			}
		} catch (Exception e) {
			throwExceptionXmlParsing("parseHeader", type, title, e);
		}
		return headerList;
	}

	/**
	 * Unlike the argument and header parsers, this search covers every depth, so a listItem nested
	 * inside another listItem also appears in this one flat list.
	 */
	private static ArrayList<QMListItem> parseListItems(Element _component,  String type, String title) {
		ArrayList<QMListItem> items = new ArrayList<QMListItem>();
		NodeList itemsNodeList = _component.getElementsByTagName("listItem");
		try {
			for(int i = 0; i < itemsNodeList.getLength(); i++){
				Log.i(TAG," ------- ** Component listItem ** ------- ");
				Log.i(TAG," ------- --------- listItem number :" +i);
				Element item = (Element) itemsNodeList.item(i);
				NamedNodeMap attributes = item.getAttributes();
				QMListItem qmListItem = new QMListItem();
				for(int i1 = 0; i1 < attributes.getLength(); i1++){
					Node node = attributes.item(i1);
					Log.i(TAG," ------- --------- listItem Key : " +node.getNodeName()+" -> Value :"+node.getNodeValue());

					if(node.getNodeName().equals(CLASSNAME)) {
						qmListItem.className = node.getNodeValue().trim();
					} else if(node.getNodeName().equals(TYPE)) {
						qmListItem.type = node.getNodeValue();
					} else if(node.getNodeName().equals(TITLE)) {
						qmListItem.title = node.getNodeValue();
					} else if(node.getNodeName().equals(BACKGROUND)) {
						qmListItem.background = node.getNodeValue();
					} else if(node.getNodeName().equals(ICON)) {
						qmListItem.icon = node.getNodeValue();
					} else if(node.getNodeName().equals(EXTRA)) {
						qmListItem.extra = node.getNodeValue();
					} else if(node.getNodeName().equals(REQUIRE_LOGIN)) {
						qmListItem.requireLogin = node.getNodeValue().equals("true");
					} else if(node.getNodeName().equals(HAS_TABS)){
						qmListItem.hasTabs = node.getNodeValue().equals("true");
					}
				} 
				// As for components, tabs are read only when hasTabs is the exact string "true"; a
				// list item gets no list items of its own.
				if(qmListItem.hasTabs){
					qmListItem.tabs = parseTabs (item, 
							(qmListItem.type==null)  ? "" : qmListItem.type,
									(qmListItem.title==null) ? "" : qmListItem.title);
				}

				// Arguments and headers come from the item's own direct children.
				qmListItem.arguments = parseArguments(item, 
						(qmListItem.type==null) ? "" : qmListItem.type,
								(qmListItem.title==null) ? "" : qmListItem.title);
				
				qmListItem.headers = parseHeader(item, 
						(qmListItem.type==null) ? "" : qmListItem.type,
								(qmListItem.title==null) ? "" : qmListItem.title);
				

				items.add(qmListItem);
			}

		} catch (Exception e) {
			throwExceptionXmlParsing("parseListItems", type, title, e);
		}
		return items;
	}
 
	/**
	 * Builds numberOfTabs tabs by position: tab k takes the text of the k-th title, argument and
	 * icon element. With numberOfTabs="2" and titles A and B, the result is two tabs titled A and
	 * B.
	 */
	private static ArrayList<QMTab> parseTabs(Element component, String type, String title) {
		ArrayList<QMTab> tabsList = new ArrayList<QMTab>();
		try {
			Node _node;
			Element tabsElements;
			NodeList titleNodeList;
			NodeList argNodeList;
			NodeList iconNodeList;
			NodeList headerNodeList;
			
			// Searches every depth and uses only the first tab element; with none, item(0) is null
			// and getAttributes throws, giving an empty list through the catch.
			NodeList tabs = component.getElementsByTagName("tab");
			Log.i(TAG," ------- Component Tab ");
			// Stays 0 when the numberOfTabs attribute is absent, and then the loop below builds no
			// tab.
			int numberOfTabs = 0;
			QMTab aTab;

			tabsElements = (Element) tabs.item(0);
			NamedNodeMap tabsEleAttributes = tabsElements.getAttributes(); 

			for(int j = 0, _size=tabsEleAttributes.getLength(); j<_size; j++ ) {
				_node = tabsEleAttributes.item(j);

				if(_node.getNodeName().equals(NUMBER_OF_TABS)){
					numberOfTabs = Integer.parseInt( _node.getNodeValue() );
					Log.i(TAG," ------- --------- Tab Key :"+NUMBER_OF_TABS+" -> Value :"+numberOfTabs);
				}
			}

			// These searches also cover every depth, so the first titles, arguments and icons
			// element in document order is used, wherever it sits under the component.
			titleNodeList = component.getElementsByTagName("titles");
			argNodeList = component.getElementsByTagName("arguments");
			iconNodeList = component.getElementsByTagName("icons");
			headerNodeList = component.getElementsByTagName("headers");
			Node titleNode=null;
			Node argumentNode=null;
			Node iconNode=null;
			Node headerNode=null;

			titleNode = titleNodeList.item(0);
			argumentNode = argNodeList.item(0);
			iconNode  = iconNodeList.item(0);
			headerNode  = headerNodeList.item(0);

			for(int k=0;k<numberOfTabs;k++){
				aTab = new QMTab();
				Log.i(TAG," ------- --------- Tab number : "+k);

				// If there is no titles block, titleNode is null and this throws; the catch keeps
				// only the tabs added in earlier iterations.
				if(titleNode.getNodeType()== Node.ELEMENT_NODE){
					Element titleElement = (Element) titleNode;
					NodeList _titleElementNodeList = titleElement.getElementsByTagName("title");
					// With fewer title elements than numberOfTabs, item(k) is null and the next
					// line throws, leaving only k tabs.
					Element fstTitleElementNode = (Element)  _titleElementNodeList.item(k);

					NodeList fstTitleEleNodeList = fstTitleElementNode.getChildNodes();
					// The title is the value of the element's first child node; an empty title
					// element has no child and throws.
					aTab.title = fstTitleEleNodeList.item(0).getNodeValue();
					Log.i(TAG," ------- --------- Tab Key :title -> Value :"+aTab.title);
				}

				if(argumentNode.getNodeType()== Node.ELEMENT_NODE){
					Element argumentElement = (Element) argumentNode;
					NodeList _argumentElementNodeList = argumentElement.getElementsByTagName("argument");
					Element fstArgElementNode = (Element)  _argumentElementNodeList.item(k);

					NodeList fstArgEleNodeList = fstArgElementNode.getChildNodes();
					// Each argument here is the element's text, not the key and value attributes
					// parseArguments reads, so one arguments block can feed both parsers in
					// different ways.
					aTab.argument = fstArgEleNodeList.item(0).getNodeValue();
					Log.i(TAG," ------- --------- Tab Key :argument -> Value :"+aTab.argument);
				}

				if(iconNode.getNodeType()== Node.ELEMENT_NODE){
					Element iconElement = (Element) iconNode; 
					NodeList _iconElementNodeList = iconElement.getElementsByTagName("icon");
					Element fstIconElementNode = (Element)  _iconElementNodeList.item(k);
					NodeList fstIconEleNodeList = fstIconElementNode.getChildNodes();
					aTab.icon = fstIconEleNodeList.item(0).getNodeValue();
					Log.i(TAG," ------- --------- Tab Key :icon -> Value :"+aTab.icon);
				}

				tabsList.add(aTab);
			}

		} catch (Exception e) {
			throwExceptionXmlParsing("parseTabs", type, title, e);
		}
		return tabsList;

	}

	/**
	 * Logs the failing method with the component's type and title, then calls
	 * Globals.killAppInDebug; it rethrows nothing itself, so the calling parser goes on to return
	 * its partial result.
	 */
	private static void throwExceptionXmlParsing(String parseMethode, String type, String title, Exception e) {
		Log.e(TAG,"Failed Parsing 'application.xml' in the method '"+parseMethode+"' - ERROR in the Component with Type : '"+type+"' and Title : '"+title+"'", e);
		Globals.killAppInDebug();
	}
}
