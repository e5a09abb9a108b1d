/*
 * File helpers that write a one-element XML file, copy a bundled asset to disk and write a text
 * file. The default location, store, is the parent of the app's files directory, read from
 * Globals.context when the class is first loaded, so that context must already be set before any
 * member here is used.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

public class IOUtility {

	/**
	 * Ends with "/" so callers append a bare file name.
	 */
	private static final String store = Globals.context.getFilesDir().getParent() + "/";
	
	/**
	 * Writes a UTF-8 standalone XML document holding a single empty element named tag to store
	 * plus file, replacing any existing file of that name.
	 */
	public static final void writeToXml(String tag,XmlSerializer serializer,String file) throws IllegalArgumentException, IllegalStateException, IOException{
		
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
	    serializer.startDocument("UTF-8", true);
        serializer.startTag("", tag);
        serializer.endTag("", tag);
        serializer.endDocument();
        
        String xmlString = writer.toString();
        
        FileOutputStream fos = new FileOutputStream(store+file);
        Writer out = new OutputStreamWriter(fos, "UTF-8");
        try {
        	out.write(xmlString);
        } finally {
        	out.close();
        }
        
	}
	
	public static final void writeFileToExternal( Context context, String pathToFile ) {
		
		
		
	}
	
	public static final String writeAssetToExternal(Context context,String filename) throws IOException{
		File dir = Environment.getExternalStorageDirectory();
		// Assets are copied into the download folder of external storage; the returned string is
		// the full path of the copy.
		String path = dir.getPath() + "/download/";
		return writeFileFromAsset(context, filename, path);
		
	}
	
	public static final String writeFileFromAsset(Context context,String filename, String path) throws IOException {
		AssetManager lAssetManager = context.getAssets();
		InputStream myInput;
		myInput = lAssetManager.open(filename);
		
		// A null or empty path falls back to store. Any path given must end with a separator,
		// because the file name is appended to it directly.
		if(TextUtils.isEmpty(path)){
			path = store;
		}
		
		File f = new File(path);
		// mkdir creates only the last directory, so its parent must already exist.
		if (!f.exists()) {
 		    f.mkdir();
 		}

		try {
			OutputStream myOutput = new FileOutputStream(path+filename);
			try {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer))>0){
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
		return path+filename;
	}
	
	public static boolean createTextFile(String pathToFile, String outputText){
		File aFile = new File(pathToFile);
		boolean success = false;
		// An existing file is deleted and recreated, so the result holds only the new text.
		if(aFile.exists()){
			aFile.delete();
		}
		
		try {
			aFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(aFile);
			PrintStream ps = new PrintStream(fos);
			// println adds a line separator after the text. The method returns true only if every
			// step succeeded; an IOException is printed and yields false.
			ps.println(outputText);
			ps.close();
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		
		return success;
	}
	
}
