package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies delta updates (METHOD_TYPES.DATABASE_UPDATE) or downloads a full database file.
 * Progress is reported through DatabaseUpdateProgressInterface, which
 * handleDatabaseUpdateResponse uses unguarded.
 */
public class DatabaseUpdateModule extends WebServiceModule {
	
	private final static String TAG = DatabaseUpdateModule.class.getSimpleName();
	
	public static void startUpdate(WebService ws, DatabaseUpdateProgressInterface cb, String lastUpdateTimestamp, String dbContextName) {
		// Only logs; construction continues with a null callback.
		if (cb == null) Log.e(TAG, "A DatabaseUpdateProgressInterface is required to initiate db update");
		DatabaseUpdateModule md = new DatabaseUpdateModule(cb, lastUpdateTimestamp, dbContextName);
		ws.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE, md, false);
	}
	public static void startDownload(final WebService ws, final DatabaseUpdateProgressInterface cb, final String lastUpdateTimestamp, final String dbContextName, final String newFilePath) {
		// An empty target path returns silently; no callback methods are invoked.
		if (TextUtils.isEmpty(newFilePath)) return;
		final DatabaseUpdateModule md = new DatabaseUpdateModule(cb, lastUpdateTimestamp, dbContextName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				cb.onDatabaseDownloadStart();
				// If the full download fails, the code falls back to requesting the delta update
				// instead.
				if (md.downloadDBFile(newFilePath)) {
					cb.onDatabaseDownloadCompleted(newFilePath, md.mDbContextName);
				} else {
					ws.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE, md, false);
				}
			}
		}).start();
	}
	
	private String mLastUpdateTimestamp;
	private DatabaseUpdateProgressInterface mDbUpCb;
	private String mDbContextName;
	
	private DatabaseUpdateModule(DatabaseUpdateProgressInterface cb, String lastUpdateTimestamp, String dbContextName) {
		mLastUpdateTimestamp = lastUpdateTimestamp;
		mDbUpCb = cb;
		// An empty or null context name resolves to the current context, "Default" as fallback.
		mDbContextName = TextUtils.isEmpty(dbContextName) ? DatabaseInfo.getCurrentContextName("Default") : dbContextName;
	}
	
	private DatabaseUpdateModule() {
		
	}
	
	@Override
	public RequestBundle getRequestParams(int method) {
		RequestBundle bundle = null;
		switch(method){
			case METHOD_TYPES.DATABASE_UPDATE://downloadDeltaDB
				bundle = getDatabaseUpdateParams(method);
				break;
		}
		Log.e(TAG, "No matching Method types found in getRequestParams");
		return bundle;
	}

	private RequestBundle getDatabaseUpdateParams(int method) {
		Object[] params = new Object[]{mDbContextName, mLastUpdateTimestamp};
		RequestBundle bundle = new RequestBundle("downloadDeltaDB", method, "", params);
		return bundle;
	}

	@Override
	public void handleResponse(int method, JSONObject json, WebServiceCallback wsImpl, Bundle bundle)
			throws JSONException {
		if(json.has("isError")){
			// On error, the callback Bundle is null and no progress or completion callback fires.
			wsImpl.webServiceFail(json.get("isError").toString(), null);
		}else{
			switch(method){
				case METHOD_TYPES.DATABASE_UPDATE:
					handleDatabaseUpdateResponse(json, wsImpl);
					break;
			}
		}
	}

	public enum UPDATE_STATUS {
		DownloadingDb,
		UpdatingDb,
		DownloadingUpdates

	}
	  /**
	   * Writes each JSON array (keyed by table name) into ConferenceDB.db row by row, then stores
	   * the response vintage as the new sync point.
	   */
	  private void handleDatabaseUpdateResponse(JSONObject jsonObjectWithDbInfo, WebServiceCallback dbUpdateModel) {
	        if(jsonObjectWithDbInfo == null){
	        //If JSON response has a problem return 
	        return;
	    }
		          //Get a database instance
	           Database db = Database.getInstance(Globals.context, "ConferenceDB.db");

	            // Set once an insert/update fails; failed transactions are then ended without being marked successful
	           boolean errorDuringUpdate = false;

	           //An Iterator that keeps track of the current object being
	            //Cycled through
	          Iterator keys;
	              // Keys come in JSONObject iteration order, so tables are not applied in any
	              // guaranteed order.
	              keys = jsonObjectWithDbInfo.keys();

	             //Holds the total number of JSONObject Keys that represent
	          //  the JSONObject that we will be parsing
	          int totalNumberOfJSONObjectKeys = jsonObjectWithDbInfo.length();

	          //Will hold the JSONObject parsed from the data string
	          JSONObject obj;
	          //Will hold the JSONArray parsed from the data string
	           JSONArray curTable;

	          //Number of tables that were just inserted or updated
	         //Update the DB one table at a time
	          int objectCounter = 0;
	            //The vintage value returned from the server. This represents the date/time that the Database update occurred. Will be used as a parameter to update database
	         String vintage = "0";
	       	       //Iterate through JSONObject fed into the method. Represents all JSON objects returned from server
	           while (keys.hasNext()) {
	                    //Get key from JSONObject that represents one specific package of data
	               String key = (String) keys.next();

	               // Substring match: any key containing these names is skipped, and skipped keys
	               // do not advance objectCounter.
	               if (key.contains("Participant")||
	                 		   key.contains("ImportArticles")||
	                 		  key.contains("AttendeeTrackLinks")) {
	                 	  Log.d(TAG, "Ignoring Participant, ImportArticles or AttendeeTrackLinks from JSON");
	                                  //the DataBaseUpdates, Participant, ImportArticles or AttendeesTrackLinks were returned.
	                                 //Just continue looking through the data    instead         of exceptioning out.
	                            continue;
	                  }

	                  // The denominator counts every key, including skipped and scalar ones. With
	                  // 4 keys where the third is the 2nd counted, progress is 2/4*100 = 50.
	                  // Because of skipped keys, the last report can stay under 100.
	                  int progressPercentage = (int)((float)(++objectCounter) / (float)totalNumberOfJSONObjectKeys * 100);
	                  mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.UpdatingDb, progressPercentage);
	                  try {
	                      //Create a JSONArray object from the key that was just
	                      //Revealed from the while...hasnext loop above
	                     curTable = jsonObjectWithDbInfo.optJSONArray(key);
	                    if (curTable == null) {
	                         // Only the "vintage" scalar is kept; other non-array keys such as
	                         // "count" are ignored.
	                         if (!key.equalsIgnoreCase("count") && key.equalsIgnoreCase("vintage")) {
	                              vintage = jsonObjectWithDbInfo.get(key).toString();
	                           }
	                  }else{
	                            //Get size of JSONArray that will be generated from JSONObject
	                          int size = curTable.length();

	                             //The index value for each object contained inside of the JSONArray(curTable)
	                        int curIndex;

	                        // Each table runs in its own transactions, committed in batches of 10
	                        // rows. For example, 25 rows give batches 0-9, 10-19 and 20-24.
	                        db.beginTransaction();
	                        //Loop through curTable JSONArray
	                      for (curIndex = 0; curIndex < size; curIndex++) 
	                       {

	                          //////////////////////////////////////////////////////////////
	                             //           Commit values into DB every 10 objects
	                              ////////////////////////////////////////////////////
	                             if (curIndex % 10 == 0 && curIndex != 0) {
	                                   // Once errorDuringUpdate is set it stays set. Every later
	                                   // batch, including other tables, is ended without being
	                                   // marked successful.
	                                   if(errorDuringUpdate) {
	                                       //Update was not successful
	                                       db.endTransaction();
	                                 } else {
	                                  //Update was successful
	                                        db.setTransactionSuccessful();
	                                       db.endTransaction();
	                                    }

	                                   db.beginTransaction();
	                            }
	                          try {
	                              //Point to current object in JSONArray being looped through
	                                 obj = curTable.getJSONObject(curIndex);
	                                  //Initialize an ActiveRecord dynamically
	                                  ActiveRecord ac = null;
	                                   // ActiveRecord uses the JSON key as the table name.
	                                   ac = new ActiveRecord(obj, key);
	                                   ac.save();
	                           }catch(NullPointerException nep) {
	                                 nep.printStackTrace();
	                              Log.d(TAG, "NullPointerException: Could not find table in Database: " + key);
	                              // A NullPointerException abandons the rest of this table's rows.
	                              // It does not set errorDuringUpdate, so the rows already saved
	                              // can still be committed.
	                              break;
	                          }catch(Exception exc){
	                             //The current set of data returned from the server has an error
	                                 Log.d(TAG, "Could not initialize or commit JSON update: " + exc.getMessage());

	                                  //Prevent other attempts at inserts/updates, since this is an error
	                                   errorDuringUpdate = true;
	                           }
	                      }
	                          //All data objects for a particular table have been initialized and loaded
	                          //No more data is being stored
	                        if(errorDuringUpdate) {
	                                 // Update was not successful
	                              db.endTransaction();
	                          
	                          } else {
	                              // Update was successful
	                                 db.setTransactionSuccessful();
	                              db.endTransaction();
	                          }
	                     }
	               } catch (JSONException e) {
	                      Log.d(TAG, e.getMessage());
	                      // A JSON error also blocks success for all following transactions.
	                      errorDuringUpdate = true;
	                  } catch (IllegalStateException ise) {
	                            Log.d(TAG, ise.getMessage());
	                     } catch (Exception e) {
	                         Log.d(TAG, e.getMessage());
	                         e.printStackTrace();
	                     }
	           }
	           // The sync point moves only when every row was saved, so failed rows are fetched again;
	           // a failure is told to the caller instead of the completion.
	           if (errorDuringUpdate) {
	               dbUpdateModel.webServiceFail("Could not save every row of the update", null);
	               return;
	           }
	           //Store vintage value for future db updates
	           Database.setLastServerUpdate(Long.parseLong(vintage));

	           mDbUpCb.onDatabaseUpdateCompleted();
	       
	     }
	
	
	
	 /**
	  * Downloads the context's full DB from under DB_DOWNLOAD_URL into newFile. Returns false on a non-200 status
	  * or any exception. Only gzip-encoded responses are written; other encodings return false
	  * without writing.
	  */
	 private boolean downloadDBFile(String newFile) {
	        try {
	            //Send a progress update that the update the local database has begun
	            mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.DownloadingDb, 0);
		        int bufferByteArraySize = 1024;

	            URL url = new URL(Globals.CUSTOM.DB_DOWNLOAD_URL + "/" + mDbContextName + "/ConferenceDB.db");
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
	            conn.setDoOutput(true);
	            int status = conn.getResponseCode();
	            if (status != HttpURLConnection.HTTP_OK) {
	                      conn.disconnect();
	                      return false;
	                  } else {

	                      String encoding = conn.getContentEncoding();

	                      int contentLen = conn.getContentLength();
	                      // any encoding?

	                      if (encoding != null &&
	                              encoding.toLowerCase().compareTo("gzip") == 0) {

	                      	InputStream input;
	                          input = new GZIPInputStream(conn.getInputStream());

	                          // Creates DB_LOCATION with mkdir, which makes a single directory
	                          // level only.
	                          File f = new File(Globals.CUSTOM.DB_LOCATION);
	                          if (!f.exists()) {
	                              //Makes path if it doesn't exist
	                              f.mkdir();
	                          }
	                          FileOutputStream myOutput = new FileOutputStream(newFile);
	                          try {
	                          byte[] buffer = new byte[bufferByteArraySize];
	                          int length;
	                          int bytesRead = 0;
	                          int oldProgress = -1;
	                          int curProgress = 0;
	                          while ((length = input.read(buffer)) > 0) {
	                              bytesRead += length;
	                              myOutput.write(buffer, 0, length);
	                              // Progress is bytes read over Content-Length. For example,
	                              // 512000 of 1024000 gives 50.
	                              curProgress = (int)(bytesRead * 100f / contentLen);
	                              // Capped at 99 and reported once as UpdatingDb. 100 is left for
	                              // completion.
	                              if (curProgress > 99) {
	                                  curProgress = 99;
	                                  if (curProgress != oldProgress) {
	                                	  mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.UpdatingDb, curProgress);
	                                      oldProgress = curProgress;
	                                  }
	                              } else if (curProgress != oldProgress) {
	                                  // Downloading progress is only reported after a rise of more
	                                  // than 15 points, to limit callback volume. Starting from
	                                  // -1, the first report comes at 15 or more.
	                                  if ((curProgress - oldProgress) > 15) {
	                                	  mDbUpCb.onDatabaseUpdateProgress(UPDATE_STATUS.DownloadingDb, curProgress);
	                                      oldProgress = curProgress;
	                                  }
	                              }
	                          }
	                          myOutput.flush();
	                          } finally {
	                              myOutput.close();
	                              input.close();
	                          }
	                      } else {
	                          conn.disconnect();
	                          return false;
	                      }
	                  }
	            //Download and write is now complete
	        } catch (IOException e) {
	            e.printStackTrace();
	            Log.e(TAG, e.getMessage());
	            return false;
	        }catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }
	        return true;
	    }

	/**
	 * Callbacks are invoked on whichever thread runs the module code, not necessarily the UI
	 * thread.
	 */
	public interface DatabaseUpdateProgressInterface {
		void onDatabaseUpdateProgress(UPDATE_STATUS updateStatus, int progress);
		void onDatabaseDownloadStart();
		void onDatabaseDownloadCompleted(String newFilePath, String dbContextName);
		void onDatabaseUpdateCompleted();
	}	

	
}
