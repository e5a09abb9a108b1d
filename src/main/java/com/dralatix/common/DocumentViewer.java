/*
 * Shows a document, given as a URL or a packaged asset, by handing it to another app through an
 * open-document intent, and caches downloads in the external storage folder /DralaTix/.
 * bindContents picks the source from the launching intent or from the current component's
 * settings, then calls launchDocument or openExistingDocument. launchDocument opens an earlier
 * download when one matches the derived file name, and otherwise starts a background download.
 * Both paths finish this activity, except when no app can open the document.
 */
package com.dralatix.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DownloadNotificationCenter;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.SearchFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class DocumentViewer extends QMActivity implements FilenameFilter {

    private static final String TAG = DocumentViewer.class.getSimpleName();

    private static final String FOLDER_NAME = "/DralaTix/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);
        bindContents();
    }

    @Override
    protected void bindContents() {

        // An explicit URL extra wins over the component. After that the order is the settings
        // literal's AndroidStr value, then the component's extra, then its Asset argument.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL)) {
            String docUrl = bundle.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
            launchDocument(docUrl);
        } else if (qComponent != null) {
            String keyValue = Literal.getLiteralByKey(qComponent.getArgument("SettingKey")).getString("AndroidStr");

            if (!TextUtils.isEmpty(keyValue)) {
                launchDocument(keyValue);
            } else if (!TextUtils.isEmpty(qComponent.extra)) {
                launchDocument(qComponent.extra);
            } else if (!TextUtils.isEmpty(qComponent.arguments.get("Asset"))) {
                String assetName = qComponent.arguments.get("Asset");
                try {
                    // The asset is copied to external storage and the returned path is opened
                    // directly, skipping launchDocument's download and naming.
                    String path = IOUtility.writeAssetToExternal(this, assetName);
                    openExistingDocument(path);
                } catch (IOException e) {
                    ActivityUtility.showDebugMessage(this, "Failed to load assets");
                }
            } else {
                ActivityUtility.showDebugMessage(this, "No URL specified in the applicatoin.xml.");
            }
        } else {
            String docUrl = bundle.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
            launchDocument(docUrl);
        }
    }

    private void openExistingDocument(String path) {
        try {
            Intent share = ActivityUtility.getOpenDocumentIntent(path);
            // finish runs only after startActivity succeeds; when no app handles the intent, a
            // toast is shown and this activity stays open.
            startActivity(share);
            finish();
        } catch (android.content.ActivityNotFoundException e) {
            ActivityUtility.showShortToastMessage(this, "No Application Available to View Document");
        }
    }

    private void launchDocument(String docUrl) {
        if (!docUrl.startsWith("http")) {
            docUrl = "http://" + docUrl;
        }

        File dir = Environment.getExternalStorageDirectory();

        // The cache name is the last path segment, prefixed with the app name and context name,
        // with spaces turned to underscores and the text from the last dot removed. With app name
        // "App", context "Conf" and segment "Guide v2.pdf", the name is "App_Conf_Guide_v2".
        int indexOfLastSlash = docUrl.lastIndexOf("/");
        String docFileName = docUrl.substring(indexOfLastSlash + 1);
        docFileName = getString(R.string.AppName) + " " + DatabaseInfo.getCurrentContextName("Default") + " " + docFileName;
        docFileName = docFileName.replace(" ", "_");
        int indexOfLastDot = docFileName.lastIndexOf(".");
        if (indexOfLastDot != -1)
            docFileName = (String) docFileName.subSequence(0, indexOfLastDot);

        File myFile = null;
        File files = new File(dir.getPath() + FOLDER_NAME);
        if (!files.exists()) {
            files.mkdirs();
        }

        // SearchFile matches against the extension-less name; when several files match, only the
        // first one listed is used and the extra matches are logged.
        FilenameFilter filenameFilter = new SearchFile(docFileName);
        File[] fileList = files.listFiles(filenameFilter);
        if (fileList != null && fileList.length != 0) {
            myFile = fileList[0];
            if (fileList.length > 1) {
                Log.e(TAG, "There are more than one file named : " + docFileName + " in the folder " + dir.getPath() + FOLDER_NAME);
            }
        }

        // A matching directory is deleted; if that succeeds, exists() below is false and the
        // document is downloaded again.
        if (myFile != null && myFile.isDirectory())
            myFile.delete();

        if (myFile != null && myFile.exists()) {  //if file already downloaded open file
            openExistingDocument(myFile.getAbsolutePath());
        } else {  //if file has not been downloaded download file
            // The destination passed is the folder plus the extension-less name that the filter
            // above searches for; the activity finishes right away without waiting for the
            // download.
            DownloadNotificationCenter dl = new DownloadNotificationCenter(getApplicationContext(), true, "Downloading " + docUrl, "Downloads", docUrl, dir.getPath() + FOLDER_NAME + docFileName);
            dl.start();
            Toast.makeText(this, "Start Downloading", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean accept(File dir, String filename) {
        return false;
    }

}
