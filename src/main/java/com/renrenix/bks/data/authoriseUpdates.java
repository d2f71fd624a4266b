/*
 * Record type for the "Authorise_Updates" list. Firebase fills its public fields when
 * authoriseAdmin reads entries. createNewRecord stores one entry under its _recordId using the map
 * built by toMap.
 */
package com.renrenix.bks.data;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class authoriseUpdates {
	public String _Desc;
	public String _recordId;
	public String _orderBy;
	
    // Writes the record under Authorise_Updates, keyed by its record id
	public static void createNewRecord(authoriseUpdates record, final DatabaseReference bhanuappsRef){		
		Map<String, Object> postValues = record.toMap();
		bhanuappsRef.child("Authorise_Updates").child(record._recordId).setValue(postValues);			
	}
	
	@Exclude
	public Map<String, Object> toMap(){
		
		HashMap<String, Object> result = new HashMap<>();
	
		result.put("_recordId", _recordId);
		result.put("_orderBy", _orderBy);
		result.put("_Desc", _Desc);
		
		return result;
		
	}
		
}
