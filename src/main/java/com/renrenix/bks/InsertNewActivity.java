/*
 * Screen for writing records into the Firebase "modules" node: the user picks a module in a
 * spinner, fills text fields and taps create. onCreate wires the views and the three spinners,
 * then closes the screen unless it was launched with the action "calledfromsetting". The module
 * spinner's listener shows the delete-target panel for positions 5 and 7. onClick maps the
 * selected positions to module strings through getModuleByIndex and getDeleteModuleByIndex, builds
 * either a CommonUpdates or a CommonObject, and passes it with the shared reference to the
 * matching createNewRecord. The position numbers tested in the listener and in onClick have to
 * stay in step with the order of the spinner array resources.
 */
package com.renrenix.bks;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.renrenix.bks.data.CommonObject;
import com.renrenix.bks.data.CommonUpdates;
import com.renrenix.bks.data.FirebaseManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;

public class InsertNewActivity extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Module keys written into the _moduleFlag and _flag fields; getModuleByIndex and
	 * getDeleteModuleByIndex choose among them by spinner position.
	 */
	public final static String MODULE_NEWS = "news";
	public final static String MODULE_PRATHNA = "prathna";
	public final static String MODULE_CLASSIFIED = "classified";
	public final static String MODULE_DELETION = "deletion";
	public final static String MODULE_VIDEOS = "video";
	public final static String MODULE_IMAGES = "images";
	public final static String MODULE_DELETE = "delete";
	public final static String MODULE_ALL = "all";
	public final static String MODULE_VERSION_UPDATE = "version_update";
	public final static String MODULE_RECORD_UPDATE = "record_update";
	
	SharedPreferences mysettings;
	LinearLayout viewModuleDelete;
    EditText txtDesc;
    EditText txtOrderBy;
    EditText txtRecordId;
    EditText txtImageURL;
    EditText txtUniqueNumber;
    Button btnCreate;
    Button btnClose;
    Spinner ddlModule;
    Spinner ddlModuleDelete;
    Spinner ddlLangauge;
    FirebaseDatabase database;
    private static String[] modules = null;
    
    /**
     * Reference to the "modules" node, set in onCreate; every record that onClick creates is
     * written under it.
     */
    DatabaseReference bhanuappsRef;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Lollipop and later the status and navigation bars get a fixed colour; the
		// system-bar-backgrounds flag is what lets the two setters take effect.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
        	int toolBarColor = Color.parseColor("#b22424");
   		 	Window window = InsertNewActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(toolBarColor);
            window.setNavigationBarColor(toolBarColor);    
		}
		setContentView(R.layout.insert_new_layout);
		viewModuleDelete = (LinearLayout)findViewById(R.id.viewModuleDelete);
	    // The delete-target panel starts hidden; the module listener shows it only for positions 5
	    // and 7.
	    viewModuleDelete.setVisibility(View.GONE);
	    txtUniqueNumber = (EditText)findViewById(R.id.txtUniqueNumber);
		txtDesc = (EditText) findViewById(R.id.txtDesc);
		txtOrderBy = (EditText)findViewById(R.id.txtOrderBy);
		txtRecordId = (EditText)findViewById(R.id.txtRecordId);
		txtImageURL = (EditText)findViewById(R.id.txtImageUrl);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnCreate = (Button)findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);
		ddlModule = (Spinner)findViewById(R.id.ddlModule);
		ddlModuleDelete = (Spinner)findViewById(R.id.ddlModuleDelete);
		
		// Only the selected position of this spinner is stored, as a string in _language, so the
		// order of arrayLanguage matters.
		ddlLangauge = (Spinner)findViewById(R.id.ddlLanguage);
		ArrayAdapter<CharSequence> adapterLang = ArrayAdapter.createFromResource(this,
				R.array.arrayLanguage, android.R.layout.simple_spinner_item);
		adapterLang
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlLangauge.setAdapter(adapterLang);
		
		database = FirebaseDatabase.getInstance();
		bhanuappsRef = database.getReference("modules");
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.arrayModules, android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlModule.setAdapter(adapter);
		ddlModule.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {            	
            	// Position 2 maps to MODULE_PRATHNA in getModuleByIndex; choosing it moves the
            	// language spinner to its second entry.
            	if(position==2)
            	{
            		ddlLangauge.setSelection(1);
            	}
            	// Position 5 (delete) and position 7 (record_update) need a target module, so only
            	// they show ddlModuleDelete.
            	if((position==5) ||(position==7))
            	{
                	viewModuleDelete.setVisibility(View.VISIBLE);
            	}
            	else
            	{
            		viewModuleDelete.setVisibility(View.GONE);
            	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
		ArrayAdapter<CharSequence> adapterModuleDelete = ArrayAdapter.createFromResource(this,
				R.array.arrayModulesDelete, android.R.layout.simple_spinner_item);
		adapterModuleDelete
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlModuleDelete.setAdapter(adapterModuleDelete);
		
		// This runs after all setup, so the views exist even when the activity closes at once; any
		// launch whose action is not "calledfromsetting", compared ignoring case, finishes the
		// screen.
		if(getIntent()==null)
		{
			finish();
		}
		else if(!"calledfromsetting".equalsIgnoreCase(getIntent().getAction()))
		{
			finish();
		}
	}	
	/**
	 * Positions 0 to 7 give news, video, prathna, classified, images, delete, version_update and
	 * record_update. Any other position, such as -1 when nothing is selected, gives the empty
	 * string.
	 */
	public String getModuleByIndex()
	{
		String moduleFlag="";
		
		switch(ddlModule.getSelectedItemPosition())
		{
			case 0:
				moduleFlag = MODULE_NEWS;
				break;
			case 1:
				moduleFlag = MODULE_VIDEOS;
				break;
			case 2:
				moduleFlag = MODULE_PRATHNA;
				break;
			case 3:
				moduleFlag = MODULE_CLASSIFIED;
				break;
			case 4:
				moduleFlag = MODULE_IMAGES;
				break;
			case 5:
				moduleFlag = MODULE_DELETE;
				break;
			case 6:
				moduleFlag = MODULE_VERSION_UPDATE;
				break;
			case 7:
				moduleFlag = MODULE_RECORD_UPDATE;
				break;
				
		}
		
		return moduleFlag;
	}
	/**
	 * Same mapping for ddlModuleDelete, but only positions 0 to 4 are known; for example position
	 * 3 gives "classified", and anything else gives the empty string.
	 */
	public String getDeleteModuleByIndex()
	{
		String moduleFlag="";
		
		switch(ddlModuleDelete.getSelectedItemPosition())
		{
			case 0:
				moduleFlag = MODULE_NEWS;
				break;
			case 1:
				moduleFlag = MODULE_VIDEOS;
				break;
			case 2:
				moduleFlag = MODULE_PRATHNA;
				break;
			case 3:
				moduleFlag = MODULE_CLASSIFIED;
				break;
			case 4:
				moduleFlag = MODULE_IMAGES;
				break;				
		}
		
		return moduleFlag;
	}
		
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnCreate:
				// A record id is required for every module, including deletes and updates; without
				// it nothing is written and only a toast is shown.
				if(txtRecordId.getText().length()<1)
				{
					Toast.makeText(this, "Please enter record id !!", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Position 5 is the delete module.
					if(ddlModule.getSelectedItemPosition()== 5)
					{
						// The break leaves the outer switch, so an empty unique number stops the
						// write.
						if(txtUniqueNumber.getText().length()<1)
						{
							Toast.makeText(this, "Please enter unique Number !!", Toast.LENGTH_LONG).show();
							break;
						}
						// The delete entry carries the target module key in both _Desc and _flag,
						// while _moduleFlag is "delete"; with ddlModuleDelete at 0, both fields
						// become "news".
						CommonUpdates common = new CommonUpdates();
						common._uniqueNumber = txtUniqueNumber.getText().toString();
						common._Desc = getDeleteModuleByIndex();
						common._flag = getDeleteModuleByIndex();
						common._moduleFlag = getModuleByIndex();
						
						
						common._orderBy = txtOrderBy.getText().toString();
						common._recordId = txtRecordId.getText().toString();
						// _postedDate is the device clock at the time of the tap.
						common._postedDate = new Date(System.currentTimeMillis());
						CommonUpdates.createNewRecord(common, bhanuappsRef);
						Toast.makeText(this, "Record deleted successfully", Toast.LENGTH_LONG).show();
						// After the entry is written to the modules node, FirebaseManager removes
						// the record with the typed id from the module chosen in ddlModuleDelete.
						FirebaseManager mgr = new FirebaseManager(this);
						mgr.deleteModuleRecord(getDeleteModuleByIndex(), txtRecordId.getText().toString());
					}
					else if(ddlModule.getSelectedItemPosition()== 7)
					{
						if(txtUniqueNumber.getText().length()<1)
						{
							Toast.makeText(this, "Please enter unique Number !!", Toast.LENGTH_LONG).show();
							break;
						}
						CommonUpdates common = new CommonUpdates();
						common._uniqueNumber = txtUniqueNumber.getText().toString();
						common._Desc = txtDesc.getText().toString();
						common._flag = getDeleteModuleByIndex();
						common._moduleFlag = getModuleByIndex();
						
						
						common._orderBy = txtOrderBy.getText().toString();
						common._recordId = txtRecordId.getText().toString();
						common._postedDate = new Date(System.currentTimeMillis());
						CommonUpdates.createNewRecord(common, bhanuappsRef);
						Toast.makeText(this, "Record updated successfully", Toast.LENGTH_LONG).show();
						
					}
					else if(ddlModule.getSelectedItemPosition()== 6)
					{
						if(txtUniqueNumber.getText().length()<1)
						{
							Toast.makeText(this, "Please enter unique Number !!", Toast.LENGTH_LONG).show();
							break;
						}
						CommonUpdates common = new CommonUpdates();
						common._uniqueNumber = txtUniqueNumber.getText().toString();
						common._Desc = txtDesc.getText().toString();
						common._flag = "new";
						common._moduleFlag = getModuleByIndex();
						common._orderBy = txtOrderBy.getText().toString();
						common._recordId = txtRecordId.getText().toString();
						common._postedDate = new Date(System.currentTimeMillis());
						CommonUpdates.createNewRecord(common, bhanuappsRef);
						Toast.makeText(this, "Record created successfully", Toast.LENGTH_LONG).show();
					}
					else
					{
						CommonObject common = new CommonObject();
						common._Desc = txtDesc.getText().toString();
						common._flag = "new";
						common._imageURLs = txtImageURL.getText().toString();
						common._language =String.valueOf(ddlLangauge.getSelectedItemPosition()); 
						common._moduleFlag = getModuleByIndex();
						common._orderBy = txtOrderBy.getText().toString();
						common._recordId = txtRecordId.getText().toString();
						common._postedDate = new Date(System.currentTimeMillis());
						CommonObject.createNewRecord(common, bhanuappsRef);
						Toast.makeText(this, "Record created successfully", Toast.LENGTH_LONG).show();
					}
				}
				break;
			// Close simply finishes the activity without writing anything.
			case R.id.btnClose:
				finish();
				break;
		}
		
	}	
}
