/*
 * Keeps a signed-in user's record, event banner strings and login attempts in a local SQLite
 * database at schema version 1, creating three tables on first open. Each insert, delete and query
 * method opens the writable database and catches any exception, so callers see false, zero or a
 * null cursor instead. Methods that return a cursor leave closing it to the caller, while
 * getLoginAttemptsCount closes its own.
 */
package research.srtek.com.research;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Static, so the helper constructed last sets it for all instances.
	 */
	private static Context mContext;
	public static final String DATABASE_Name="DBProject.db";
	
	private static DBHelper mDBHelper;

	private SQLiteDatabase database;
	
	public DBHelper(Context context) {
		// With version 1 fixed here, onCreate runs only when the database file does not yet exist.
		super(context, DATABASE_Name, null, 1);
		mContext=context;
	}
	
	@Override
	public void close() {
		if(database!=null){
			database.close();
		}
	}
	
	/**
	 * The array fills the single ? placeholder, so it must hold exactly one value. True means at
	 * least one row matched; false covers both no match and a failure.
	 */
	public boolean deleteLoginAttempts(String[] emailId){
		boolean res = false;
		try{
			SQLiteDatabase db = getWritableDatabase();
			int count = db.delete("Login_Attempts", "Email_Id=?", emailId);
			if(count>0){
				res=true;
			}
		}catch(Exception ex){}
		return res;
	}
	
	/**
	 * Removes every row of User_Masters. Returns false when the table was already empty or the
	 * delete failed.
	 */
	public boolean deleteUser(){
		boolean res = false;
		try{
			SQLiteDatabase db = getWritableDatabase();
			int count = db.delete("User_Masters", null, null);
			if(count>0){
				res=true;
			}
		}catch(Exception ex){}
		return res;
	}
	
	public Cursor getEventBannerInfo() {
		Cursor cn=null;
		try{
			SQLiteDatabase db = getWritableDatabase();
			String query = "SELECT * FROM Event_Banner_Masters";
			cn=	db.rawQuery(query, null);
		}catch(Exception ex){}
		return cn;
	}
	
	/**
	 * Counts by fetching all matching rows and reading the cursor size, so three stored attempts
	 * for one address give 3. An exception yields 0, the same as no attempts.
	 */
	public int getLoginAttemptsCount(String emailId) {
		Cursor cn=null;
		int count=0;
		try{
			SQLiteDatabase db = getWritableDatabase();
			String query = "SELECT * FROM Login_Attempts Where Email_Id=?";
			cn=	db.rawQuery(query, new String[]{emailId});
			count=cn.getCount();
			cn.close();
		}catch(Exception ex){
			count=0;
		}
		return count;
	}
	
	public Cursor getLoginAttemptsDetails(String emailId) {
		Cursor cn=null;
		try{
			SQLiteDatabase db = getWritableDatabase();
			// Rows come ordered by TimeStamp descending, so the string format passed to
			// insertLoginAttempts decides which row comes first.
			String query = "SELECT * FROM Login_Attempts ORDER BY TimeStamp desc";
			cn=	db.rawQuery(query, null);
		}catch(Exception ex){}
		return cn;
	}
	
	public Cursor getUserInfo(){
		Cursor cn=null;
		try{
			SQLiteDatabase db = getWritableDatabase();
			String query = "SELECT * FROM User_Masters";
			cn=	db.rawQuery(query, null);
		}catch(Exception ex){}
		return cn;
	}
	
	public boolean insertEventBanner(String eventBanner){
		boolean res = false;
		
		try{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Event_Banner", eventBanner);
			
			db.insert("Event_Banner_Masters", null, cv);
			
			// True means the calls finished without an exception; the row id that insert returns
			// is not examined.
			res = true;
		}catch(Exception ex){}
		
		return res;
	}
	
	public boolean insertLoginAttempts(String EmailId, String TimeStamp){
		boolean res = false;
		try{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put("Email_Id", EmailId);
			cv.put("TimeStamp", TimeStamp);
			
			db.insert("Login_Attempts", null, cv);
			res = true;
		}catch(Exception ex){}
		return res;
	}
	
	/**
	 * Each argument goes to one User_Masters column, and null arguments are stored as NULL. The
	 * row is appended, so earlier user rows remain unless deleteUser runs first.
	 */
	public boolean insertUser(String ContactId, String ContactName, String CompanyId, String CompanyName, String EmailId, String Designation, String MobileNo, String OfficeNo, String Address, String PrimaryAccountManager, String PrimaryAccountManagerId, String SecAccountManager, String SecAccountManagerId, String Token){
		boolean res = false;
		
		try{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put("Contact_Id", ContactId);
			cv.put("Contact_Name", ContactName);
			cv.put("Company_Id", CompanyId);
			cv.put("Company_Name", CompanyName);
			cv.put("Designation", Designation);
			cv.put("Email_Id", EmailId);
			cv.put("Address", Address);
			cv.put("Mobile_No", MobileNo);
			cv.put("Office_No", OfficeNo);
			cv.put("Token", Token);
			cv.put("Primary_Account_Mgr", PrimaryAccountManager);
			cv.put("Primary_Account_Mgr_Id", PrimaryAccountManagerId);
			cv.put("Sec_Account_Mgr", SecAccountManager);
			cv.put("Sec_Account_Mgr_Id", SecAccountManagerId);
			
			db.insert("User_Masters", null, cv);
						
			res = true;
		}catch(Exception ex){}
		
		return res;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are all TEXT with no keys or constraints, so duplicate rows are accepted in each
		// table.
		db.execSQL("create table User_Masters("+
				" Contact_Id TEXT,"+
				" Contact_Name TEXT,"+
				" Company_Id TEXT,"+
				" Company_Name TEXT,"+
				" Address TEXT,"+
				" Designation TEXT,"+
				" Email_Id TEXT,"+
				" Mobile_No TEXT,"+
				" Office_No TEXT,"+
				" Token TEXT,"+
				" Primary_Account_Mgr TEXT,"+
				" Primary_Account_Mgr_Id TEXT,"+
				" Sec_Account_Mgr TEXT,"+
				" Sec_Account_Mgr_Id TEXT)");
		
		db.execSQL("create table Event_Banner_Masters("+
				" Event_Banner TEXT)");
		
		// TimeStamp is declared DATETIME, but insertLoginAttempts stores whatever string it is
		// given.
		db.execSQL("create table Login_Attempts("+
				" Email_Id TEXT,"+
				" TimeStamp DATETIME)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
