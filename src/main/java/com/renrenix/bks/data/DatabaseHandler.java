/*
 * Defines the local SQLite schema of four tables and the table and column name constants that
 * other code uses to read and write them. Through the SQLiteOpenHelper base, onCreate builds the
 * tables on first open, and onUpgrade drops and rebuilds them whenever DATABASE_VERSION is raised.
 * truncateDatabase empties every table but keeps the schema, opening and closing its own helper.
 */
package com.renrenix.bks.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler  extends SQLiteOpenHelper {
	
	// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 12;
 
    // Database Name
    private static final String DATABASE_NAME = "DBBHANUSHALI";
 
    // Table names
    public static final String TABLE_NEWS_MASTER = "newsfeed";
    /**
     * The shoksabha table holds prathna records and is described by the KEY_PRATHNA_ constants,
     * whose strings mostly match the general KEY_ constants.
     */
    public static final String TABLE_PRATHNA_MASTER = "shoksabha";
    public static final String TABLE_CLASSIFIED_MASTER = "classifiedfeed";
    /**
     * The swaroop table is created with the same columns as the classified table, so
     * CLASSIFIED_CLS also names every swaroopfeed column.
     */
    public static final String TABLE_SWAROOP_MASTER = "swaroopfeed";
    
 
    // Table column names
    public static final String KEY_ID = "_id";
    public static final String KEY_RECORDID = "recordid";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_MODULEFLAG = "moduleflag";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_LANG = "language";
    public static final String KEY_IMAGEURLS = "imageids";    
    public static final String KEY_ORDERBY = "orderby";
    public static final String KEY_POSTEDDATE = "posteddate";
    public static final String KEY_VALIDTILLDATE = "validtilldate";
    public static final String KEY_ISPUSHED = "ispushed";
    
    /**
     * These keys share their strings with KEY_ID, KEY_RECORDID, KEY_DESCRIPTION and KEY_LANG, and
     * APPLIEDDATE maps to the same posteddate column as KEY_POSTEDDATE. A selection written with
     * either set of keys therefore hits the same column.
     */
    public static final String KEY_PRATHNA_ID = "_id";
    public static final String KEY_PRATHNA_RECORDID = "recordid";
    public static final String KEY_PRATHNA_DESCRIPTION = "description";
    public static final String KEY_PRATHNA_LANGUAGE = "language";
    public static final String KEY_PRATHNA_ADDRESS = "address";
    public static final String KEY_PRATHNA_APPLIEDDATE = "posteddate";
    public static final String KEY_PRATHNA_TIMEOFEVENT = "timeofevent";
    
	/**
	 * Names every newsfeed column, but in a different order from the CREATE TABLE statement. Where
	 * this array is used as a projection, cursor column indexes follow this order.
	 */
	public static final String[] NEWS_CLS = new String[] {KEY_ID,
			KEY_RECORDID, KEY_DESCRIPTION, KEY_LANG, KEY_IMAGEURLS,  KEY_ORDERBY, KEY_POSTEDDATE, KEY_VALIDTILLDATE,  KEY_FLAG, KEY_ISPUSHED, KEY_MODULEFLAG};
	
	/**
	 * Leaves out imageids and orderby, even though onCreate gives the shoksabha table both
	 * columns.
	 */
	public static final String[] PRATHNA_CLS = new String[] {KEY_PRATHNA_ID,
		KEY_PRATHNA_RECORDID, KEY_PRATHNA_DESCRIPTION, KEY_PRATHNA_ADDRESS, KEY_PRATHNA_TIMEOFEVENT, 
		KEY_PRATHNA_APPLIEDDATE, KEY_PRATHNA_LANGUAGE,  KEY_FLAG, KEY_ISPUSHED};
    
	/**
	 * Has no moduleflag entry, because only the newsfeed table has that column.
	 */
	public static final String[] CLASSIFIED_CLS = new String[] {KEY_ID,
		KEY_RECORDID, KEY_DESCRIPTION, KEY_LANG, KEY_IMAGEURLS,  KEY_ISPUSHED, KEY_FLAG,  KEY_ORDERBY, KEY_POSTEDDATE, KEY_VALIDTILLDATE};
	
    /**
     * The null CursorFactory selects default cursors. The database is opened lazily on the first
     * getWritableDatabase or getReadableDatabase call, and at that point the stored version
     * decides whether onCreate or onUpgrade runs.
     */
    public DatabaseHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
	/**
	 * Deletes rows without dropping tables, so _id values and the schema stay as they are. The
	 * deletes run one by one without a transaction, so a failure part way leaves the earlier
	 * tables already empty. The finally block closes the helper even when a DELETE throws.
	 */
	public static void truncateDatabase(Context context){	
		DatabaseHandler dbHandler = new DatabaseHandler(context);		
		try {
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			db.execSQL("Delete from " + TABLE_NEWS_MASTER);
			db.execSQL("Delete from " + TABLE_PRATHNA_MASTER);
			db.execSQL("Delete from " + TABLE_CLASSIFIED_MASTER);
			db.execSQL("Delete from " + TABLE_SWAROOP_MASTER);
		} finally {
			dbHandler.close();
		}
		
		

	}
    
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is declared INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid, so rows
        // inserted without _id get a number assigned. recordid has no UNIQUE constraint, which is
        // why FirebaseManager looks a record up before it chooses between update and insert. The
        // date columns are INTEGER because the sync code stores Date.getTime() milliseconds in
        // them.
        String CREATE_NEWS_TABLE = "CREATE TABLE " + TABLE_NEWS_MASTER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_RECORDID + " INTEGER," 
                + KEY_DESCRIPTION + " TEXT,"   
                + KEY_LANG + " TEXT,"
                + KEY_FLAG + " TEXT,"
                + KEY_MODULEFLAG + " TEXT,"
                + KEY_IMAGEURLS + " TEXT,"
                + KEY_ISPUSHED + " TEXT,"  
                + KEY_ORDERBY + " INTEGER,"
                + KEY_POSTEDDATE + " INTEGER,"
                + KEY_VALIDTILLDATE  + " INTEGER"
                + ")";
        

        // Uses KEY_IMAGEURLS and KEY_ORDERBY from the general set, and its posteddate column comes
        // from KEY_PRATHNA_APPLIEDDATE.
        String CREATE_PRATHNA_TABLE = "CREATE TABLE " + TABLE_PRATHNA_MASTER + "("
                + KEY_PRATHNA_ID + " INTEGER PRIMARY KEY,"
                + KEY_PRATHNA_RECORDID + " INTEGER," 
                + KEY_PRATHNA_DESCRIPTION + " TEXT,"  
                + KEY_PRATHNA_ADDRESS + " TEXT,"
                + KEY_PRATHNA_LANGUAGE + " TEXT,"
                + KEY_PRATHNA_TIMEOFEVENT + " TEXT,"
                + KEY_IMAGEURLS + " TEXT,"    
                + KEY_ORDERBY + " INTEGER,"
                + KEY_ISPUSHED + " TEXT,"
                + KEY_FLAG  + " TEXT,"
                + KEY_PRATHNA_APPLIEDDATE  + " INTEGER"
                + ")";
        
        String CREATE_CLASSIFIED_TABLE = "CREATE TABLE " + TABLE_CLASSIFIED_MASTER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_RECORDID + " INTEGER," 
                + KEY_DESCRIPTION + " TEXT,"   
                + KEY_LANG + " TEXT,"
                + KEY_IMAGEURLS + " TEXT,"
                + KEY_ISPUSHED + " TEXT,"
                + KEY_FLAG + " TEXT,"
                + KEY_ORDERBY + " INTEGER,"
                + KEY_POSTEDDATE + " INTEGER,"
                + KEY_VALIDTILLDATE  + " INTEGER"
                + ")";
        
        String CREATE_SWAROOP_TABLE = "CREATE TABLE " + TABLE_SWAROOP_MASTER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_RECORDID + " INTEGER," 
                + KEY_DESCRIPTION + " TEXT,"   
                + KEY_LANG + " TEXT,"
                + KEY_IMAGEURLS + " TEXT,"
                + KEY_ISPUSHED + " TEXT,"
                + KEY_FLAG + " TEXT,"
                + KEY_ORDERBY + " INTEGER,"
                + KEY_POSTEDDATE + " INTEGER,"
                + KEY_VALIDTILLDATE  + " INTEGER"
                + ")";
        
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // fails, none of the four tables is kept.
        db.execSQL(CREATE_NEWS_TABLE);
        db.execSQL(CREATE_PRATHNA_TABLE);
        db.execSQL(CREATE_CLASSIFIED_TABLE);
        db.execSQL(CREATE_SWAROOP_TABLE);

    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_MASTER);
        // Every cached row is lost on a version change. The last-record-id preferences that
        // FirebaseManager keeps live outside this database and are not touched here.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRATHNA_MASTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLASSIFIED_MASTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SWAROOP_MASTER);
 
        // Create tables again
        onCreate(db);
    }

	


}
