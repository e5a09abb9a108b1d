/*
 * Keeps an app-private copy of the bundled application.xml up to date and loads its attributes
 * into the static Globals fields. start must run first: it sets XML_PATH, copies the asset to disk
 * when no copy exists, when running in debug mode, or when the asset's version attribute is higher
 * than the one stored in shared preferences, and then calls parse. getVersion reads that version
 * attribute, and the preference key "applicationXMLMostRecentVersion" is the state that start and
 * the web-service callback compare against. parse walks the application, style, background,
 * settings, database, nested and components sections in a fixed order and hands the component,
 * detail and analytics lists to other parsers.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.utility.QMSharePreferenceUtility;
import com.dralatix.webservice.WebServiceCallback;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QMGlobalsXMLParser {

    private static final String TAG = QMGlobalsXMLParser.class.getSimpleName();

    /**
     * Compared case-sensitively with the value of the type attribute; any other value, for example
     * "conference", sets IS_CONFERENCE to false.
     */
    private static String TYPE_CONFERENCE = "Conference";
    // APPLICATION Variables
    private static String APP_SHORT_NAME = "shortname";
    private static String APP_LONG_NAME = "longName";
    private static String APP_ANALYTICS_URL = "analyticsURL";
    private static String APP_KEY = "appKey";
    private static String APP_LOGIN_TYPE = "loginType";
    private static String APP_TIMEZONE = "timezone";
    private static String APP_TYPE = "type";
    /**
     * The value read for this attribute lands in Globals.APPLICATION.APP_XML_URL, which
     * getNewApplicationXMLViaWebservice checks before doing anything.
     */
    private static String APP_XML_URL = "applicationXMLUpdateUrl";
    /**
     * Both getVersion and parse read this attribute with Float.parseFloat, so versions compare as
     * decimals: "1.10" becomes 1.1 and counts as lower than "1.9".
     */
    private static String APP_VERSION = "version";
    /**
     * getVersion skips this attribute by name, and parse stores it as a plain string, so it never
     * affects the update decision.
     */
    private static String APP_RELEASE = "release";
    private static String APP_BASE_URL = "baseURL";
    private static String APP_RPC_VERSION = "rpcVersion";
    private static String APP_EVENT_LOCATION = "location";
    private static String APP_EVENT_DATE = "eventDate";
    private static String APP_TRUSTED_HOST = "trustedHost";
    // STYLE Variables
    private static String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    private static String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    private static String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    private static String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    private static String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    private static String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
    // Main Variables
    private static String MAIN_VERTICAL_BACKGROUND = "portrait";
    private static String MAIN_HORIZONTAL_BACKGROUND = "landscape";
    // Settings Variables
    private static String SETTINGS_MESSAGING_TYPE = "messagingType";
    private static String SETTINGS_RECEIVE_MESSAGES = "receiveMessage";
    private static String SETTINGS_SHOW_EMAIL = "showEmail";
    private static String SETTINGS_SHOW_PHONE = "showPhone";
    private static String SETTINGS_DOCUMENT_VIEW_TYPE = "documentViewType";
    private static String SETTINGS_MY_SCHEDULE_TYPE = "myScheduleType";
    private static String SETTINGS_INTRO_VIDEO_NAME = "settingIntroVideoName";
    private static String SETTINGS_COMPONENT_SORT = "componentSort";
    // Database Variables
    private static String DB_NAME = "name";
    private static String DB_FILENAME = "bundled";
    /**
     * Read with new Long, so the value must be decimal integer text; anything else throws and ends
     * the rest of parse.
     */
    private static String DB_POLL_TIME = "pollTime";
    private static String DB_POLL_TIME_INFREQUENT = "pollTimeInFrequent";
    private static String DB_UPDATE_TIME = "vintage";
    /**
     * Only the exact lowercase value "true" turns encryption on; "True" or "yes" leave it false.
     */
    private static String DB_IS_ENCRYPTED = "encrypt";
    private static String DB_UPDATE_THRESHOLD = "updateThreshold";
    // Home Variables
    private static String HOME_NUM_OF_COLUMNS = "numOfColumns";
    private static String HOME_NUM_OF_ROWS = "numOfRows";
    private static String HOME_TABLET_NUM_OF_COLUMNS = "tabletNumOfColumns";
    private static String HOME_TABLET_NUM_OF_ROWS = "tabletNumOfRows";
    private static String HOME_SPLASH_COUNT = "splashCount";
    private static String HOME_SPLASH_DURATION = "splashDuration";
    private static String HOME_ALLOW_UNIVERSAL_SEARCH = "allowUniversalSearch";
    private static String HOME_MENU_TYPE = "menuType";
    private static String HOME_ALLOW_BANNER_AD = "allowBannerAd";
    private static String HOME_HAS_INTERACTIVE_MAP = "hasInteractiveMap";
    // Nested Variables
    private static String NESTED_IS_NESTED_APP = "isNestedApp";
    private static String NESTED_FIRST_CLASS_LAUNCH = "firstClassLaunch";
    private static String NESTED_SHOW_EVENT_DETAILS = "showEventDetails";
    // RUNTIME Variables
    private static String XML_PATH = "";
    private static String PUSH_URL = "pushUrl";
    /**
     * Used both as the asset name inside the APK and as the file name of the on-disk copy under
     * XML_PATH.
     */
    private static String APPLICATION_XML = "application.xml";

    /**
     * Example: the asset has version 3.0 and the stored version is 2.5, so the disk copy is
     * overwritten and 3.0 is stored. With asset 2.5, stored 2.5, an existing file and a release
     * build, the disk copy is kept, so a newer file written by the web-service callback survives
     * restarts.
     */
    public static void start(Context context) {
        Globals.CUSTOM.PACKAGE_NAME = context.getPackageName();
        // Points at an "xml" folder beside the app's files directory; the trailing slash lets the
        // file name be appended directly.
        XML_PATH = context.getFilesDir().getParent() + "/xml/";

        try {
            File check = new File(XML_PATH + APPLICATION_XML);

            boolean isDebuggable = false;
            if (Globals.isRunningDebugMode(context)) {
                isDebuggable = true;
            }

            boolean isNewApplicationVersion;
            // The asset is read on every start, even when the disk copy will be kept, because its
            // version is needed for the comparison below.
            InputStream input = context.getAssets().open(APPLICATION_XML);
            String qApplicationXMLFromAssetsContent = getApplicationXMLContents(context, input);
            float applicationXMLVersionFromAsset = getVersion(qApplicationXMLFromAssetsContent);
            // The default of 0 means that on the first run any positive asset version counts as
            // new.
            float currentVersionOfApplicationXML = QMSharePreferenceUtility.getFloatSharedPreferences(context, "applicationXMLMostRecentVersion", 0);
            if (applicationXMLVersionFromAsset > currentVersionOfApplicationXML)
                isNewApplicationVersion = true;
            else
                isNewApplicationVersion = false;

            // The disk copy is replaced if it is missing, if the app runs in debug mode, or if the
            // asset is newer; any one condition is enough.
            if (!check.exists() || isDebuggable || isNewApplicationVersion) {
                File f = new File(XML_PATH);
                if (!f.exists()) {
                    // mkdir creates only the last level, the xml folder itself;
                    // writeContentsToFile fails if this folder does not exist.
                    f.mkdir();
                }
                writeContentsToFile(XML_PATH + APPLICATION_XML, qApplicationXMLFromAssetsContent);
                // The stored version changes only when the asset is newer or in debug mode. In
                // debug mode it is written even when lower: a stored 3.0 with a 2.0 asset becomes
                // 2.0.
                if (isNewApplicationVersion) {
                    QMSharePreferenceUtility.putFloatSharedPreferences(context, "applicationXMLMostRecentVersion", applicationXMLVersionFromAsset);
                } else if (isDebuggable) {
                    QMSharePreferenceUtility.putFloatSharedPreferences(context, "applicationXMLMostRecentVersion", applicationXMLVersionFromAsset);
                }
            }

            if (input != null)
                input.close();

        } catch (IOException e) {
            Log.e(TAG, "Failed Parsing 'application.xml'", e);
        }

        // The databases folder sits beside the xml folder, and mkdirs also creates any missing
        // parent folders.
        Globals.CUSTOM.DB_LOCATION = context.getFilesDir().getParent() + "/databases/";
        new File(Globals.CUSTOM.DB_LOCATION).mkdirs();
        // parse runs last because it reads the file that the steps above may just have written.
        parse(context);
    }

    private static final void encrypt(String xmlpath) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            KeySpec spec = new PBEKeySpec("dralatix".toCharArray(), SecureRandom.getSeed(8), 1024, 128);
            SecretKey tmp = factory.generateSecret(spec);
            SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");

            // AES-128
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secret);
            AlgorithmParameters params = cipher.getParameters();
            IvParameterSpec ivSpec = params.getParameterSpec(IvParameterSpec.class);
            byte[] iv = ivSpec.getIV();

            InputStream input = new FileInputStream(xmlpath);
            CipherOutputStream os = new CipherOutputStream(new FileOutputStream(XML_PATH), cipher);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = input.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            input.close();

        } catch (Exception e) {
            Log.e(TAG, "Failed Parsing 'application.xml'", e);
        }
    }

    private static final void decrypt() {
    }

    /**
     * Does anything only when the device is online and APP_XML_URL is non-empty, and that URL is
     * filled in by parse, so it only has an effect after start has run.
     */
    public static void getNewApplicationXMLViaWebservice(final Context context) {
        // Check to see if User has Network Connectivity
        if (Globals.isOnline(context)) {

            // Check to see app has an Update URL
            if (!TextUtils.isEmpty(Globals.APPLICATION.APP_XML_URL)) {
                // The callback compares the downloaded document's version with the stored one and
                // replaces, records and re-parses the file only when the new version is strictly
                // higher.
                WebServiceCallback webServiceCallback = new WebServiceCallback() {

                    @Override
                    public void webServiceCallback(ArrayList<? extends ActiveRecord> aList, Bundle b) {
                        String xml = b.getString("");
                        // If the download cannot be parsed, getVersion returns 0, which is never
                        // higher than the stored default of 0, so nothing is written.
                        float newVersion = getVersion(xml);
                        float currentVerison = QMSharePreferenceUtility.getFloatSharedPreferences(context, "applicationXMLMostRecentVersion", 0);

                        // An equal version, for example 2.0 against a stored 2.0, is ignored, so
                        // re-downloading the same file does not cause a re-parse.
                        if (newVersion > currentVerison) {
                            try {
                                // The file is written before the version is stored and before
                                // parse runs, because parse reads from disk. If the write throws,
                                // neither later step happens.
                                writeContentsToFile(XML_PATH + APPLICATION_XML, xml);
                                QMSharePreferenceUtility.putFloatSharedPreferences(context, "applicationXMLMostRecentVersion", newVersion);
                                parse(context);
                            } catch (IOException e) {
                                Log.e(TAG, "Failed Parsing 'application.xml'", e);
                            }
                        }
                    }

                    @Override
                    public void webServiceFail(String aMsg, Bundle b) {
                        // On failure the message is only logged; the globals from the last
                        // successful parse stay in place.
                        Log.e(TAG, "Failed to download application.xml: " + aMsg);
                    }
                };
            }

        }
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and decodes it with the platform default
     * charset. Any exception is logged and an empty string is returned. The stream is not closed
     * here; start closes it.
     */
    private static String getApplicationXMLContents(Context context, InputStream inputStream) {
        try {
            final int bufferSize = 1024;
            ByteArrayOutputStream stringOutPut = null;
            stringOutPut = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            int dataLength;
            // InputStream.read with a non-empty buffer returns at least one byte or -1 at end of
            // stream, so the loop ends exactly at end of input.
            while ((dataLength = inputStream.read(buffer)) > 0) {
                stringOutPut.write(buffer, 0, dataLength);
            }
            String s = new String(stringOutPut.toByteArray());
            stringOutPut.close();
            return s;

        } catch (Exception e) {
            Log.e(TAG, "Failed Parsing 'application.xml'", e);
        }
        return "";
    }

    /**
     * FileWriter truncates any existing file at this path before writing. An IOException, for
     * example when the folder is missing, goes to the caller.
     */
    private static void writeContentsToFile(String fileLocation, String contents) throws IOException {
        File f = new File(fileLocation);
        f.deleteOnExit();
        FileWriter fw = new FileWriter(fileLocation);
        BufferedWriter out = new BufferedWriter(fw);
        out.write(contents);
        out.close();
    }

    /**
     * Parses the XML string into a DOM, takes the first application element and returns the float
     * value of its version attribute. It returns 0 when that attribute is absent or when parsing
     * fails.
     */
    private static float getVersion(String contents) {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        float version = 0;
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource source = new InputSource(new StringReader(contents));

            // Parser and I/O errors are caught below and leave the result at 0. A missing
            // application element or a non-numeric version is not caught and throws out of this
            // method.
            Document doc = db.parse(source);
            doc.getDocumentElement().normalize();

            // Start in the Application Section
            NodeList list = doc.getElementsByTagName("application");
            Element ele = (Element) list.item(0);
            NamedNodeMap nodeList = ele.getAttributes();

            // loop through all of the application attributes
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                if (!node.getNodeName().equals(APP_RELEASE)) {
                    // The App Version is compared against the stored one to
                    // determine whether a newer XML file is available
                    if (node.getNodeName().equals(APP_VERSION)) {
                        version = Float.parseFloat(node.getNodeValue());
                        // Stops at the first version attribute, since attribute names are unique
                        // within one element.
                        break;
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Failed Parsing 'application.xml'", e);
        } catch (SAXException e) {
            Log.e(TAG, "Failed Parsing 'application.xml'", e);
        } catch (IOException e) {
            Log.e(TAG, "Failed Parsing 'application.xml'", e);
        }

        return version;
    }

    /**
     * getElementsByTagName searches the whole document, so each section is taken from the first
     * element with that tag in document order, wherever it is nested. Any exception stops the
     * remaining sections, so globals from later sections keep their earlier values, and
     * killAppInDebug is called.
     */
    private static void parse(Context context) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();

            // The reader is closed in the finally block, even if parsing throws.
            FileReader reader = new FileReader(XML_PATH + APPLICATION_XML);
            InputSource source = new InputSource(reader);

            Document doc;
            try {
                doc = db.parse(source);
            } finally {
                reader.close();
            }
            // normalize merges adjacent text nodes; the attribute values read below are not
            // affected.
            doc.getDocumentElement().normalize();

            // Start in the Application Section
            NodeList list = doc.getElementsByTagName("application");
            Log.i(TAG, " - Application");
            Element ele = (Element) list.item(0);
            // A NamedNodeMap does not promise document order, which is fine because every
            // attribute is matched by name on its own.
            NamedNodeMap nodeList = ele.getAttributes();

            // loop through all the application variables
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                Log.i(TAG, " ------- Application Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                // PARSE all of the Application Settings
                if (node.getNodeName().equals(APP_SHORT_NAME)) {
                    Globals.APPLICATION.APP_SHORT_NAME = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_KEY)) {
                    Globals.APPLICATION.APP_KEY = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_ANALYTICS_URL)) {
                    Globals.APPLICATION.ANALYTICS_URL = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_TRUSTED_HOST)) {
                    Globals.APPLICATION.TRUSTED_HOST = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_LOGIN_TYPE)) {
                    try {
                        // valueOf needs the exact name of an enum constant; a misspelled value or
                        // one in the wrong case falls back to none instead of stopping the parse.
                        Globals.APPLICATION.LOGIN_TYPE = NestedEvent.LOGIN_TYPE.valueOf(node.getNodeValue());
                    } catch (Exception e) {
                        Globals.APPLICATION.LOGIN_TYPE = NestedEvent.LOGIN_TYPE.none;
                    }
                    continue;
                }
                if (node.getNodeName().equals(APP_TIMEZONE)) {
                    Globals.APPLICATION.TIMEZONE = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_TYPE)) {
                    if (node.getNodeValue().equals(TYPE_CONFERENCE)) {
                        Globals.APPLICATION.IS_CONFERENCE = true;
                    } else {
                        Globals.APPLICATION.IS_CONFERENCE = false;
                    }
                    continue;
                }
                if (node.getNodeName().equals(APP_XML_URL)) {
                    Globals.APPLICATION.APP_XML_URL = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_RELEASE)) {
                    Globals.APPLICATION.RELEASE = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_VERSION)) {
                    Globals.APPLICATION.VERSION = Float.parseFloat(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(APP_BASE_URL)) {
                    String url = node.getNodeValue();
                    // Removes one trailing slash, so "host/api/" becomes "host/api" and
                    // "host/api//" becomes "host/api/". An empty value makes charAt throw, which
                    // ends the whole parse.
                    if (url.charAt(url.length() - 1) == '/') {
                        url = url.substring(0, url.length() - 1);
                    }
                    Globals.setBaseUrl(url);
                    continue;
                }
                if (node.getNodeName().equals(APP_RPC_VERSION)) {
                    String rpcVersion = node.getNodeValue();
                    Globals.APPLICATION.RPC_VERSION = rpcVersion;
                    continue;
                }
                if (node.getNodeName().equals(PUSH_URL)) {
                    Globals.APPLICATION.PUSH_URL = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_EVENT_LOCATION)) {
                    Globals.APPLICATION.EVENT_LOCATION = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(APP_EVENT_DATE)) {
                    Globals.APPLICATION.EVENT_DATE = node.getNodeValue();
                    continue;
                }
            }

            // Continue in the Style Section
            list = doc.getElementsByTagName("style");
            Log.i(TAG, " - Style");
            // The style element must exist; if it does not, item(0) returns null, and the
            // NullPointerException on the next line ends parse through the outer catch.
            ele = (Element) list.item(0);
            nodeList = ele.getAttributes();

            // loop through all the style variables
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                Log.i(TAG, " ------- Style Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                if (node.getNodeName().equals(STYLE_PRIMARY_RGB_COLOR)) {
                    Globals.STYLE.PRIMARY_RGB_COLOR = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(STYLE_SECONDARY_RGB_COLOR)) {
                    Globals.STYLE.SECONDARY_RGB_COLOR = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(STYLE_TERTIARY_RGB_COLOR)) {
                    Globals.STYLE.TERTIARY_RGB_COLOR = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(STYLE_QUATERNARY_RGB_COLOR)) {
                    Globals.STYLE.QUATERNARY_RGB_COLOR = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(STYLE_QUINARY_RGB_COLOR)) {
                    Globals.STYLE.QUINARY_RGB_COLOR = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(STYLE_BAR_TINT_RGB_COLOR)) {
                    Globals.STYLE.BAR_TINT_RGB_COLOR = node.getNodeValue();
                    continue;
                }
            }

            // Continue in the Background Section
            list = doc.getElementsByTagName("background");
            Log.i(TAG, " - Background");
            // Like style, the background element is required; only the settings section below
            // checks for null.
            ele = (Element) list.item(0);
            nodeList = ele.getAttributes();

            // loop through all the background variables
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                Log.i(TAG, " ------- Background Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                if (node.getNodeName().equals(MAIN_VERTICAL_BACKGROUND)) {
                    Globals.SETTINGS.HOME_VERTICAL_BACKGROUND = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(MAIN_HORIZONTAL_BACKGROUND)) {
                    Globals.SETTINGS.HOME_HORIZONTAL_BACKGROUND = node.getNodeValue();
                    continue;
                }
            }

            // Continue in the Settings Section
            list = doc.getElementsByTagName("settings");
            Log.i(TAG, " - Settings");
            ele = (Element) list.item(0);
            // Settings is the only optional section: if it is missing, its globals keep their
            // previous values.
            if (ele != null) {
                nodeList = ele.getAttributes();

                // loop through all of the settings
                for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                    Node node = nodeList.item(j);
                    Log.i(TAG, " ------- Settings Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                    // new Boolean(String) is true only for "true", ignoring case; any other text,
                    // including an empty value, gives false.
                    if (node.getNodeName().equals(SETTINGS_RECEIVE_MESSAGES)) {
                        // check to see if the configuration wants to enable
                        // In-App Messaging
                        Globals.SETTINGS.SETTINGS_RECEIVE_MESSAGES = new Boolean(node.getNodeValue());
                    } else if (node.getNodeName().equals(SETTINGS_MESSAGING_TYPE)) {
                        try {
                            // An unknown messaging type falls back to InApp.
                            Globals.SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.valueOf(node.getNodeValue());
                        } catch (Exception e) {
                            Globals.SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.InApp;
                        }
                        continue;
                    } else if (node.getNodeName().equals(SETTINGS_SHOW_EMAIL)) {
                        // Check to see if the configuration wants to share
                        // email
                        Globals.SETTINGS.SETTINGS_SHOW_EMAIL = new Boolean(node.getNodeValue());
                    } else if (node.getNodeName().equals(SETTINGS_SHOW_PHONE)) {
                        // Check to see if the configuration wants to share
                        // phone number
                        Globals.SETTINGS.SETTINGS_SHOW_PHONE = new Boolean(node.getNodeValue());
                    } else if (node.getNodeName().equals(SETTINGS_MY_SCHEDULE_TYPE)) {
                        try {
                            // An unknown schedule type falls back to local.
                            Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.valueOf(node.getNodeValue());
                        } catch (Exception e) {
                            Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;
                        }
                        continue;
                    } else if (node.getNodeName().equals(SETTINGS_DOCUMENT_VIEW_TYPE)) {
                        try {
                            // The fully qualified name is needed because the model class Document
                            // has the same simple name as the imported DOM Document.
                            Globals.CUSTOM.DOCUMENT_VIEW_TYPE_OPTION = com.dralatix.quickstart.model.Document.DOCUMENT_VIEW_TYPE.valueOf(node.getNodeValue());
                        } catch (Exception e) {
                            Globals.CUSTOM.DOCUMENT_VIEW_TYPE_OPTION = com.dralatix.quickstart.model.Document.DOCUMENT_VIEW_TYPE.DOWNLOAD_NOW;
                        }
                        continue;
                    }
                }
            }

            // Continue in the Database Section
            list = doc.getElementsByTagName("database");
            Log.i(TAG, " - Database");
            ele = (Element) list.item(0);
            nodeList = ele.getAttributes();

            // loop through all of the database variables
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                Log.i(TAG, " ------- Database Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                if (node.getNodeName().equals(DB_POLL_TIME)) {
                    // A non-numeric poll time throws here and ends parse, so the database, nested
                    // and components sections and everything after them are not applied.
                    Globals.SETTINGS.DB_POLL_TIME = new Long(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(DB_POLL_TIME_INFREQUENT)) {
                    Globals.SETTINGS.DB_POLL_TIME_INFREQUENT = new Long(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(DB_UPDATE_TIME)) {
                    // the configured value is read but the update time is always reset to 0
                    String dbUpdateTime = node.getNodeValue();
                    Globals.CUSTOM.DB_UPDATE_TIME = new Integer(0);
                    continue;
                }
                if (node.getNodeName().equals(DB_IS_ENCRYPTED)) {
                    // Check to see if database is encrypted
                    Globals.CUSTOM.DB_IS_ENCRYPTED = node.getNodeValue().equals("true");
                    continue;
                }
                if (node.getNodeName().equals(DB_UPDATE_THRESHOLD)) {
                    // Must be a decimal integer; for example "30" gives 30, while "30s" throws and
                    // ends the parse.
                    Globals.SETTINGS.DB_UPDATE_THRESHOLD = Integer.parseInt((node.getNodeValue()));
                    continue;
                }
            }

            // Continue in the Nested Section
            list = doc.getElementsByTagName("nested");
            Log.i(TAG, " - Nested");
            ele = (Element) list.item(0);
            nodeList = ele.getAttributes();

            // loop through all of the Nested variables
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                Log.i(TAG, " ------- Nested Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                if (node.getNodeName().equals(NESTED_FIRST_CLASS_LAUNCH)) {
                    // Stored as the raw string, without any validation.
                    Globals.SETTINGS.NESTED_FIRST_CLASS_LAUNCH = node.getNodeValue();
                    continue;
                }
                if (node.getNodeName().equals(NESTED_SHOW_EVENT_DETAILS)) {
                    Globals.SETTINGS.NESTED_SHOW_EVENT_DETAILS = new Boolean(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(NESTED_IS_NESTED_APP)) {
                    Globals.SETTINGS.NESTED_IS_NESTED_APP = new Boolean(node.getNodeValue());
                    continue;
                }

            }

            // Continue in the Components Section
            list = doc.getElementsByTagName("components");
            Log.i(TAG, " - Components for Home");
            // The same components element is looked up again below for its component children;
            // here only its own attributes are read.
            ele = (Element) list.item(0);
            nodeList = ele.getAttributes();

            // loop through all of the components variables
            for (int j = 0; j < ele.getAttributes().getLength(); j++) {
                Node node = nodeList.item(j);
                Log.i(TAG, " ------- Home Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
                if (node.getNodeName().equals(HOME_NUM_OF_COLUMNS)) {
                    // new Integer needs decimal integer text; for example "3" gives a 3-column
                    // home grid.
                    Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS = new Integer(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_NUM_OF_ROWS)) {
                    Globals.SETTINGS.HOME_NUMBER_OF_ROWS = new Integer(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_TABLET_NUM_OF_COLUMNS)) {
                    Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS = new Integer(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_TABLET_NUM_OF_ROWS)) {
                    Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS = new Integer(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(SETTINGS_COMPONENT_SORT)) {
                    // The component-sort setting is read from the components element, not from
                    // settings, even though it uses a SETTINGS_ constant.
                    Globals.CUSTOM.HOME_COMPONENT_SORT = new Boolean(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_SPLASH_COUNT)) {
                    Globals.CUSTOM.SPLASH_COUNT = new Integer(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_SPLASH_DURATION)) {
                    Globals.SETTINGS.SPLASH_DURATION = new Integer(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_ALLOW_BANNER_AD)) {
                    Globals.SETTINGS.BANNER_AD_ENABLED = new Boolean(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_ALLOW_UNIVERSAL_SEARCH)) {
                    Globals.SETTINGS.SEARCH_UNIVERSAL_ENABLED = new Boolean(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(HOME_MENU_TYPE)) {
                    try {
                        // An unknown menu type falls back to setting.
                        Globals.SETTINGS.HOME_MENU_TYPE_OPTION = Globals.CUSTOM.HOME_MENU_TYPE.valueOf(node.getNodeValue());
                    } catch (Exception e) {
                        Globals.SETTINGS.HOME_MENU_TYPE_OPTION = Globals.CUSTOM.HOME_MENU_TYPE.setting;
                    }
                    continue;
                }
                if (node.getNodeName().equals(HOME_HAS_INTERACTIVE_MAP)) {
                    Globals.SETTINGS.INTERACTIVE_MAP_ENABLED = new Boolean(node.getNodeValue());
                    continue;
                }
                if (node.getNodeName().equals(SETTINGS_INTRO_VIDEO_NAME)) {
                    Globals.SETTINGS.VIDEO_INTRO_NAME = node.getNodeValue();
                    continue;
                }
            }

            NodeList homeList = doc.getElementsByTagName("components");
            Log.i(TAG, " - Components");
            Element homeEle = (Element) homeList.item(0);
            // getElementsByTagName on an element finds component descendants at any depth, not
            // only direct children.
            NodeList componentNodeList = homeEle.getElementsByTagName("component");
            Globals.components = QMComponentsXMLParser.parse(context, componentNodeList);

            NodeList detailsList = doc.getElementsByTagName("detailsViews");
            Log.i(TAG, " - DetailsViews");
            // The detailsViews element is required; if it is missing, the next line throws and the
            // analytics and generic-component steps are skipped.
            Element detailsEle = (Element) detailsList.item(0);
            NodeList detailsComponentNodeList = detailsEle.getElementsByTagName("component");
            Globals.detailComponents = QMComponentsXMLParser.parseDetailComponent(context, detailsComponentNodeList);

            NodeList analyticsList = doc.getElementsByTagName("analytics");
            Log.i(TAG, " - Analytics");
            Element analyticsEle = (Element) analyticsList.item(0);
            // Only analytic elements inside the first analytics element are passed on; the
            // analytics element must exist.
            NodeList analyticsComponentNodeList = analyticsEle.getElementsByTagName("analytic");
            Globals.analytics = QMAnalyticsParser.parse(context, analyticsComponentNodeList);

            // Gets the whole document and runs last, so it only runs when every earlier section
            // has been read without an exception.
            QMGenericComponentsXMLParser.parse(context, doc);

        } catch (Exception e) {
            // Catches every exception, including number-format and null-pointer errors from the
            // sections above, so a bad application.xml does not propagate to start.
            Log.e(TAG, "Failed Parsing 'application.xml' in the methode 'parse' - You should check the log info above", e);
            Globals.killAppInDebug();
        }
    }

}
