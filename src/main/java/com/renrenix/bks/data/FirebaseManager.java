/*
 * Copies records from the Firebase Realtime Database "modules" node into the app's content
 * provider tables and acts on a list of remote commands. getModuleUpdates reads one module once,
 * upserts each child whose _recordId is above a high mark kept in SharedPreferences, saves the new
 * mark and posts a notification for newly inserted rows. getOtherUpdates walks the "Other_Updates"
 * commands above their own mark. It deletes local rows, records a newer app version for
 * showUpdateDialog to announce, or hands a single record to updateModuleRecord for refetching. The
 * callbacks share the contentURI, imageURLForNotification and totalNewRecordsCount fields, and
 * every method depends on MyApplication's static context, activity and settings being set.
 */
package com.renrenix.bks.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.renrenix.bks.InsertNewActivity;
import com.renrenix.bks.MyApplication;
import com.renrenix.bks.Utilities;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class FirebaseManager {
	
    FirebaseDatabase database;
	private Context _context;
	private FragmentActivity _activity;
	/**
	 * Starts as the news URI and is overwritten by getModuleUpdates and updateModuleRecord. Each
	 * of them copies the value into a final local before registering its listener, so a later call
	 * that changes the field does not redirect a pending callback.
	 */
	Uri contentURI = AppContentProvider.CONTENT_URI;
	/**
	 * Root reference for every read, write and delete in this class. Module data and command lists
	 * are children of "modules".
	 */
	DatabaseReference bhanuappsRef;
	
	//Preferences
	public static String PREF_KEY_NEWS_LASTRECORDID = "newslastrecordid";
	/**
	 * Each key stores the highest record id processed for one module. getInt falls back to 0 when
	 * a key is absent, so the first sync takes every record with a positive id.
	 */
	public static String PREF_KEY_VIDEO_LASTRECORDID = "videolastrecordid";
	public static String PREF_KEY_PRATHNA_LASTRECORDID = "prathnalastrecordid";
	public static String PREF_KEY_ClASSIFIED_LASTRECORDID = "classifiedlastrecordid";
	public static String PREF_KEY_IMAGES_LASTRECORDID = "imageslastrecordid";	
	
    String _Desc;
	int _recordId;
	int _orderBy;
	String _flag;
	Date _postedDate;
	Date _validTillDate;
	String _imageURLs;
	String _moduleFlag;

	/**
	 * Set from a version_update command's _Desc in getOtherUpdates.
	 */
	int intVersionCode;
	String strVersionName;
	
	/**
	 * Reset at the start of each getModuleUpdates callback and incremented only on inserts, so
	 * refreshed existing rows never count toward the notification.
	 */
	int totalNewRecordsCount = 0;
	String strDescription;
	/**
	 * Holds the image value of the last record written by either sync path. getModuleUpdates then
	 * uses it as the notification picture.
	 */
	String imageURLForNotification;

	public FirebaseManager(Context context) {	
		
    	// Initialises the Firebase app from the context before FirebaseDatabase.getInstance, which
    	// needs a default app to exist.
    	FirebaseApp.initializeApp(context);
        database = FirebaseDatabase.getInstance();
        bhanuappsRef = database.getReference("modules");
		
        totalNewRecordsCount = 0;
	}
	
	/**
	 * Opens the app's store page through a market: URI. NEW_TASK allows the start from the static
	 * application context setup. If no installed app handles the URI, it shows a toast instead.
	 */
	private static void launchMarket() {
	    Uri uri = Uri.parse("market://details?id=" + MyApplication.mContext.getPackageName());
	    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    myAppLinkToMarket .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	    	MyApplication.mActivity.startActivity(myAppLinkToMarket);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(MyApplication.mContext, "Playstore app not found !!", Toast.LENGTH_LONG).show();
	    }
	}	
	
	/**
	 * Compares the "latestversion" setting, which only getOtherUpdates writes, with the installed
	 * versionCode. For example, a stored 15 against installed 14 shows the dialog. If the package
	 * lookup fails, versionCode stays 0, so any stored positive version shows it. Nothing is saved
	 * on either button, so the dialog appears again on every call while the stored version is
	 * higher.
	 */
	public static void showUpdateDialog(){
		int iVersionFromCloud = MyApplication.mysettings.getInt("latestversion", 0);
		  
	    String packageName = MyApplication.mContext.getPackageName();
		  int versionCode = 0;
		try {
			versionCode = MyApplication.mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}		  
		  
		  if (iVersionFromCloud > versionCode){
		  		AlertDialog.Builder versionUpdateAlertDialog = new AlertDialog.Builder(MyApplication.mActivity);
		  		versionUpdateAlertDialog.setTitle("Update Available");
		  		versionUpdateAlertDialog.setMessage("Please update the app from playstore. !!");
		  		versionUpdateAlertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
		  			public void onClick(DialogInterface versionUpdateAlertDialog, int which) {					
		  				  launchMarket();
		  				  return;
		  			}
		  		});
		  		versionUpdateAlertDialog.setNegativeButton("Ask me later", new DialogInterface.OnClickListener() {
			  			public void onClick(DialogInterface versionUpdateAlertDialog, int which) {
					  		return;
		  		}
		  		});
		  	versionUpdateAlertDialog.show();
		  }    		
	}
	
	public void authoriseAdmin(final String pin, final Activity mActivity){
		
		// The query first filters on the server for children whose _Desc equals the pin. The loop
		// then checks again with equalsIgnoreCase before opening the insert screen. No match opens
		// nothing, and a cancelled read is ignored.
		bhanuappsRef.child("Authorise_Updates").orderByChild("_Desc").equalTo(pin).addListenerForSingleValueEvent(new ValueEventListener() {

		    @Override
		    public void onDataChange(DataSnapshot dataSnapshot) {
		       
		    	for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
		    		        		      
		    		authoriseUpdates retriveditem = postSnapshot.getValue(authoriseUpdates.class);
		    		if (pin.equalsIgnoreCase(retriveditem._Desc)){
			    		Intent dashboardActivityIntent = new Intent(mActivity, InsertNewActivity.class);
				    	// The "calledfromsetting" action marks the intent for InsertNewActivity.
				    	dashboardActivityIntent.setAction("calledfromsetting");
				    	mActivity.startActivity(dashboardActivityIntent);
		    		}
		    	}		    		    	
		    }
		    
		    @Override
		    public void onCancelled(DatabaseError databaseError) {
		    	
		    }		     
		});
		
	}
	
	/**
	 * Removes only the remote node modules/moduleName/recordId, with no completion listener. The
	 * local copy goes away only when a delete command is later processed by getOtherUpdates.
	 */
	public void deleteModuleRecord(String moduleName, String recordId){
        bhanuappsRef.child(moduleName).child(recordId).removeValue();
	}
	
	/**
	 * Maps the module name to its high-mark key and target table. News and video share CONTENT_URI
	 * and are told apart by the moduleflag column. A name not listed here reads the news mark and
	 * reuses whatever contentURI already holds.
	 */
	public void getModuleUpdates(final String moduleName){
		if (Utilities.isNetworkAvailable(MyApplication.mContext)){			
	    	int tempMaxId = MyApplication.mysettings.getInt(PREF_KEY_NEWS_LASTRECORDID, 0);
	    	String PrefKey = PREF_KEY_NEWS_LASTRECORDID;
	    	if (moduleName.equalsIgnoreCase("prathna")){
	    		tempMaxId = MyApplication.mysettings.getInt(PREF_KEY_PRATHNA_LASTRECORDID, 0);
	    		PrefKey = PREF_KEY_PRATHNA_LASTRECORDID;
	    		contentURI = AppContentProvider.CONTENT_URI_PRATHNAS;
	    	} else if(moduleName.equalsIgnoreCase("news")){
	    		tempMaxId = MyApplication.mysettings.getInt(PREF_KEY_NEWS_LASTRECORDID, 0);
	    		PrefKey = PREF_KEY_NEWS_LASTRECORDID;
	    		contentURI = AppContentProvider.CONTENT_URI;
	    	} else if(moduleName.equalsIgnoreCase("video")){
	    		tempMaxId = MyApplication.mysettings.getInt(PREF_KEY_VIDEO_LASTRECORDID, 0);
	    		PrefKey = PREF_KEY_VIDEO_LASTRECORDID;
	    		contentURI = AppContentProvider.CONTENT_URI;
	    	} else if(moduleName.equalsIgnoreCase("images")){
	    		tempMaxId = MyApplication.mysettings.getInt(PREF_KEY_IMAGES_LASTRECORDID, 0);
	    		PrefKey = PREF_KEY_IMAGES_LASTRECORDID;
	    		contentURI = AppContentProvider.CONTENT_URI_SWAROOP;
	    	} else if(moduleName.equalsIgnoreCase("classified")){
	    		tempMaxId = MyApplication.mysettings.getInt(PREF_KEY_ClASSIFIED_LASTRECORDID, 0);
	    		PrefKey = PREF_KEY_ClASSIFIED_LASTRECORDID;
                contentURI = AppContentProvider.CONTENT_URI_CLASSIFIED;
	    	} 	    			    		    	            

			  
	    	// Copied into finals so the asynchronous callback sees this call's values and not
	    	// later changes to the shared contentURI field.
	    	final int finalLastConfigRead = tempMaxId;
	    	final String finalPrefKey = PrefKey;
	    	final Uri finalContentURI = contentURI;
			  
			// A single-value read ordered by _orderBy, so children arrive in that order. The saved
			// mark is the _recordId of the last qualifying child in that order, which is the
			// largest id only when _orderBy and _recordId rise together.
			bhanuappsRef.child(moduleName).orderByChild("_orderBy").addListenerForSingleValueEvent(new ValueEventListener() {
	
			    @Override
			    public void onDataChange(DataSnapshot dataSnapshot) {
			        int tempLastConfigRecord = finalLastConfigRead;
			        totalNewRecordsCount = 0;
			        CommonObject emptyResult = new CommonObject(); 	        	            
			        
			        for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
			        	emptyResult = postSnapshot.getValue(CommonObject.class);	        
			        	// _recordId is a string, parsed here so it can be compared with the stored
			        	// numeric mark. For example, with a stored mark of 3, ids "4" and "9" are
			        	// processed and "2" is skipped.
			        	if (Integer.valueOf(emptyResult._recordId) > finalLastConfigRead){

			        		try{
			        			tempLastConfigRecord = Integer.valueOf(emptyResult._recordId);
			        		} catch (Exception ex){
			        			 				        			
			        		}	  			        	
				        	//Received Unique Record Id from firebase
				            ContentValues values = new ContentValues();
				  	        // Only the newsfeed table has a moduleflag column, so the flag is
				  	        // written only for news and video records.
				  	        if (emptyResult._moduleFlag.equalsIgnoreCase("news") || emptyResult._moduleFlag.equalsIgnoreCase("video")){				  	        	
				  	        	values.put(DatabaseHandler.KEY_MODULEFLAG, emptyResult._moduleFlag);
				  	        }
				  	        values.put(DatabaseHandler.KEY_FLAG, emptyResult._flag);
				  	        values.put(DatabaseHandler.KEY_RECORDID, emptyResult._recordId);
				  	        values.put(DatabaseHandler.KEY_DESCRIPTION, emptyResult._Desc);
				  	        values.put(DatabaseHandler.KEY_LANG, emptyResult._language);
				  	        values.put(DatabaseHandler.KEY_IMAGEURLS, emptyResult._imageURLs);
				  	        imageURLForNotification = emptyResult._imageURLs;
				  	        values.put(DatabaseHandler.KEY_ORDERBY, emptyResult._orderBy);
				  	        // Dates are stored as epoch milliseconds to match the INTEGER columns.
				  	        // _validTillDate is not copied into the row.
				  	        values.put(DatabaseHandler.KEY_POSTEDDATE, emptyResult._postedDate.getTime());
					            String[] selectionArgs = {emptyResult._recordId};
					            String[] projection = { DatabaseHandler.KEY_RECORDID };
	
							    // recordid is not unique in the schema, so existence is checked
							    // first. A found row is updated in place and a missing one is
							    // inserted. A null cursor is treated as "not found" and leads to
							    // an insert.
							    Cursor cursorRecordCheck = MyApplication.mContext.getContentResolver().query(finalContentURI,
							    		projection,                 // projection
							    		DatabaseHandler.KEY_RECORDID+" = ?",                 // selection
							    		selectionArgs,         // selectionArgs
							    		null);
							    
					            if (cursorRecordCheck != null) {	            	
					            	if (cursorRecordCheck.getCount()> 0){					            		
					                    MyApplication.mContext.getContentResolver().update(finalContentURI, values,
					                    		DatabaseHandler.KEY_RECORDID+" = ?",
					                    		selectionArgs);						            		
					            	}else{
					                    MyApplication.mContext.getContentResolver().insert(
					                    		finalContentURI,
					                            values                          // the values to insert
					                    );
					                    // Only inserts are counted, so a run that refreshes
					                    // existing rows raises no notification.
					                    totalNewRecordsCount ++;						            		
					            	}
					            	cursorRecordCheck.close();
					            }else{
			                        MyApplication.mContext.getContentResolver().insert(
			                        		finalContentURI,
				                            values);                          // the values to insert	
						            		totalNewRecordsCount ++;					            	
					            }  
			            }	        		
			        }		        
					// commit writes synchronously. When nothing qualified, the previous mark is
					// written back unchanged.
					MyApplication.mysettings.edit().putInt(finalPrefKey, tempLastConfigRecord).commit();			        
			        // One notification per module, numbered by the module's enum ordinal and
			        // showing how many rows were inserted.
			        if (totalNewRecordsCount > 0 && moduleName.equalsIgnoreCase("news")){
			        	Utilities.notifyWithImage(MyApplication.mContext, Utilities.enumModuleFlag.News.ordinal(), 
			        			totalNewRecordsCount+" new News & Events", 
			        			Utilities.enumModuleFlag.News.name(), imageURLForNotification);	
			        } else if (totalNewRecordsCount > 0 && moduleName.equalsIgnoreCase("video")){
								// For video records the stored image value is treated as a video
								// id and placed into the thumbnail URL template.
								String urlVideoThumbnail = "http://img.youtube.com/vi/VIDEO_ID/0.jpg";
								urlVideoThumbnail = urlVideoThumbnail.replace("VIDEO_ID",  imageURLForNotification);							
			        	Utilities.notifyWithImage(MyApplication.mContext, Utilities.enumModuleFlag.Videos.ordinal(),
			        			totalNewRecordsCount+" new Videos", 
			        			Utilities.enumModuleFlag.Videos.name(), urlVideoThumbnail);	
			        } else if (totalNewRecordsCount > 0 && moduleName.equalsIgnoreCase("prathna")){
			        	Utilities.notifyWithImage(MyApplication.mContext, Utilities.enumModuleFlag.Prathna.ordinal(), 
			        			totalNewRecordsCount+" new Prathna Sabha", 
			        			Utilities.enumModuleFlag.Prathna.name(), imageURLForNotification);	
			        } else if (totalNewRecordsCount > 0 && moduleName.equalsIgnoreCase("classified")){
			        	Utilities.notifyWithImage(MyApplication.mContext, Utilities.enumModuleFlag.Classified.ordinal(), 
			        			totalNewRecordsCount+" new Classifieds", 
			        			Utilities.enumModuleFlag.Classified.name(), imageURLForNotification);	
			        } else if (totalNewRecordsCount > 0 && moduleName.equalsIgnoreCase("images")){
			        	Utilities.notifyWithImage(MyApplication.mContext, Utilities.enumModuleFlag.Images.ordinal(),
			        			totalNewRecordsCount+" new Images", 
			        			Utilities.enumModuleFlag.Images.name(), imageURLForNotification);	
			        }		        
			    }			    
	
			    @Override
			    public void onCancelled(DatabaseError databaseError) {
			    	
			    }		     
			});
		}	   
		
	}
	
	/**
	 * Processes "Other_Updates" commands in Firebase's default key order. Only commands whose
	 * _uniqueNumber is above the stored mark are acted on.
	 */
	public void getOtherUpdates(){
		
		if (Utilities.isNetworkAvailable(MyApplication.mContext)){			
	    	String strPreferenceKey = "otherupdates_"+PREF_KEY_NEWS_LASTRECORDID;
	    	int tempMaxId = MyApplication.mysettings.getInt(strPreferenceKey, 0);
	    			    		    	            
			

	    	final int finalLastConfigRead = tempMaxId;
	    	// The prefix is added again when the mark is saved, so the key read and the key
	    	// written are both "otherupdates_" plus the news key.
	    	final String finalPrefKey = PREF_KEY_NEWS_LASTRECORDID;
			  
			bhanuappsRef.child("Other_Updates").addListenerForSingleValueEvent(new ValueEventListener() {
	
			    @Override
			    public void onDataChange(DataSnapshot dataSnapshot) {
			        int tempLastConfigRecord = finalLastConfigRead;
			        CommonUpdates emptyResult = new CommonUpdates(); 	        	            
			        
			        for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
			        	emptyResult = postSnapshot.getValue(CommonUpdates.class);	        
			        	if (Integer.valueOf(emptyResult._uniqueNumber) > finalLastConfigRead){

			        		try{
			        			tempLastConfigRecord = Integer.valueOf(emptyResult._uniqueNumber);
			        		} catch (Exception ex){
			        			 				        			
			        		}	  			        	
				        	//Received Unique Record Id from firebase
				            
				  	        if (emptyResult._moduleFlag.equalsIgnoreCase("delete")) {
				        		// For a delete command, _flag names the module and _recordId the
				        		// row. News and video both delete from the shared newsfeed table.
				        		if (emptyResult._flag.equalsIgnoreCase("prathna")){
								    MyApplication.mContext.getContentResolver().delete(
								    		AppContentProvider.CONTENT_URI_PRATHNAS, //URI
								    		DatabaseHandler.KEY_RECORDID + "=" + emptyResult._recordId, 
								    		null);
				        		} else if(emptyResult._flag.equalsIgnoreCase("news")){
				        			  MyApplication.mContext.getContentResolver().delete(
					        			    		AppContentProvider.CONTENT_URI, //URI
					        			    		DatabaseHandler.KEY_RECORDID + "=" + emptyResult._recordId, 
					        			    		null);
				        		} else if(emptyResult._flag.equalsIgnoreCase("video")){	    		
				        			  MyApplication.mContext.getContentResolver().delete(
					        			    		AppContentProvider.CONTENT_URI, //URI
					        			    		DatabaseHandler.KEY_RECORDID + "=" + emptyResult._recordId, 
					        			    		null);
				        		} else if(emptyResult._flag.equalsIgnoreCase("classified")){
				        			  MyApplication.mContext.getContentResolver().delete(
					                         AppContentProvider.CONTENT_URI_CLASSIFIED, //URI
					                         DatabaseHandler.KEY_RECORDID + "=" + emptyResult._recordId,
					            		     null);
				        		} else if(emptyResult._flag.equalsIgnoreCase("images")){	
		                              MyApplication.mContext.getContentResolver().delete(
		        	                         AppContentProvider.CONTENT_URI_SWAROOP, //URI
		        	                         DatabaseHandler.KEY_RECORDID + "=" + emptyResult._recordId,
		        	                		 null);
				        		}
				        	} else if (emptyResult._moduleFlag.equalsIgnoreCase("version_update")) {
			        			// For a version_update command, _Desc carries the version code. It
			        			// is stored only when it is newer than the installed build, and
			        			// showUpdateDialog shows the prompt later.
			        			intVersionCode = Integer.valueOf(emptyResult._Desc);
			        			
								String packageName = MyApplication.mContext.getPackageName();
								try {
									int versionCode = MyApplication.mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
									if (intVersionCode > versionCode){
										MyApplication.mysettings.edit().putInt("latestversion", intVersionCode).commit();								
									}
								} catch (PackageManager.NameNotFoundException e1) {
								}				        		        		
				        	} else if (emptyResult._moduleFlag.equalsIgnoreCase("record_update")) {
				        		// For a record_update command, the single record is refetched from
				        		// Firebase and upserted through its own listener.
				        		updateModuleRecord(emptyResult._flag, emptyResult._recordId);				        		
				        	} 
			        	}		        		
			        }		        
					// Saved after the loop, so every command in this read is counted as handled
					// under the new mark.
					MyApplication.mysettings.edit().putInt("otherupdates_" + finalPrefKey, tempLastConfigRecord).commit();
			    }			    
	
			    @Override
			    public void onCancelled(DatabaseError databaseError) {
			    	
			    }		     
			});
		}	   
	}

	/**
	 * Refetches one module record and upserts it locally in the same way getModuleUpdates does,
	 * without counting it or notifying. An unlisted module name keeps whatever contentURI already
	 * holds.
	 */
	public void updateModuleRecord(final String moduleName, final String recordId){
		if (Utilities.isNetworkAvailable(MyApplication.mContext)){			
			
	    	if (moduleName.equalsIgnoreCase("prathna")){
	    		contentURI = AppContentProvider.CONTENT_URI_PRATHNAS;
	    	} else if(moduleName.equalsIgnoreCase("news")){
	    		contentURI = AppContentProvider.CONTENT_URI;
	    	} else if(moduleName.equalsIgnoreCase("video")){
	    		contentURI = AppContentProvider.CONTENT_URI;
	    	} else if(moduleName.equalsIgnoreCase("images")){
	    		contentURI = AppContentProvider.CONTENT_URI_SWAROOP;
	    	} else if(moduleName.equalsIgnoreCase("classified")){
                contentURI = AppContentProvider.CONTENT_URI_CLASSIFIED;
	    	} 
	    	final Uri finalContentURI = contentURI;
									  
			// Matches the child whose key equals recordId. onChildAdded fires once for each
			// existing match. If nothing matches, the listener stays registered until such a child
			// appears.
			final Query recordQuery = bhanuappsRef.child(moduleName).orderByKey().equalTo(recordId);
			recordQuery.addChildEventListener(new ChildEventListener(){	
				 
				@Override
				public void onCancelled(DatabaseError arg0) {
				}
	
				@Override
				public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
			        CommonObject emptyResult = dataSnapshot.getValue(CommonObject.class);	        	        				        	
		            ContentValues values = new ContentValues();
            
		        	if (emptyResult._moduleFlag.equalsIgnoreCase("news") || emptyResult._moduleFlag.equalsIgnoreCase("video")){			        	
		        		values.put(DatabaseHandler.KEY_MODULEFLAG, emptyResult._moduleFlag);
		        	}
		        	values.put(DatabaseHandler.KEY_FLAG, emptyResult._flag);
		        	values.put(DatabaseHandler.KEY_RECORDID, emptyResult._recordId);
		        	values.put(DatabaseHandler.KEY_DESCRIPTION, emptyResult._Desc);
		        	values.put(DatabaseHandler.KEY_LANG, emptyResult._language);
		        	values.put(DatabaseHandler.KEY_IMAGEURLS, emptyResult._imageURLs);
		        	imageURLForNotification = emptyResult._imageURLs;
		        	values.put(DatabaseHandler.KEY_ORDERBY, emptyResult._orderBy);
		        	values.put(DatabaseHandler.KEY_POSTEDDATE, emptyResult._postedDate.getTime());
		            String[] selectionArgs = {emptyResult._recordId};
		            String[] projection = { DatabaseHandler.KEY_RECORDID };
	
				    Cursor cursorRecordCheck = MyApplication.mContext.getContentResolver().query(finalContentURI,
				    		projection,                 // projection
		            	DatabaseHandler.KEY_RECORDID+" = ?",                 // selection
		            	selectionArgs,         // selectionArgs
		            	null);
		            
		            if (cursorRecordCheck != null) {	            	
		            	if (cursorRecordCheck.getCount()> 0){					            		
		                    MyApplication.mContext.getContentResolver().update(finalContentURI, values,
		                    		DatabaseHandler.KEY_RECORDID+" = ?",
		                    		selectionArgs);						            		
		            	}else{
		                    MyApplication.mContext.getContentResolver().insert(
		                    		finalContentURI,
		                            values);                          // the values to insert	
		            	}
		            	cursorRecordCheck.close();
		            }else{
	                    MyApplication.mContext.getContentResolver().insert(
	                    		finalContentURI,
	                            values);                          // the values to insert	
            	            		
		            }  
		            // Detaching after the first match stops later additions or re-syncs of this
		            // query from upserting again.
		            recordQuery.removeEventListener(this);
				}
	
				@Override
				public void onChildChanged(DataSnapshot arg0, String arg1) {
				}
	
				@Override
				public void onChildMoved(DataSnapshot arg0, String arg1) {
				}
	
				@Override
				public void onChildRemoved(DataSnapshot arg0) {
				}
				  
			});
				
		}	   
		
	}	
	
}
