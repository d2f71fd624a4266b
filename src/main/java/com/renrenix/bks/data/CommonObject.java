/*
 * Holds one record's fields and writes them to a Firebase Realtime Database as a map.
 * createNewRecord calls toMap and stores the result at child(_moduleFlag)/child(_recordId), so
 * records are grouped under their module flag and keyed by record id.
 */
package com.renrenix.bks.data;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonObject {
    public String _recordId;
    public String _orderBy;
    public String _Desc;
    public String _flag;
    public String _moduleFlag;
    public Date _postedDate;
    public Date _validTillDate;
    public String _imageURLs;
    public String _language;

    /**
     * setValue replaces whatever is stored at that path, so writing the same module flag and
     * record id twice overwrites the earlier record.
     */
    public static void createNewRecord(CommonObject commonObject, DatabaseReference mDatabase){
        String modFlag = commonObject._moduleFlag;
        Map<String, Object> updates = commonObject.toMap();
        mDatabase.child(modFlag).child(commonObject._recordId).setValue(updates);
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Keys equal the field names exactly, and null fields are still put in the map.
        HashMap<String, Object> result = new HashMap<>();
        result.put("_recordId", _recordId);
        result.put("_orderBy",_orderBy);
        result.put("_Desc",_Desc);
        result.put("_flag", _flag);
        result.put("_moduleFlag", _moduleFlag);
        result.put("_postedDate", _postedDate);
        result.put("_validTillDate", _validTillDate);
        result.put("_imageURLs", _imageURLs);
        result.put("_language", _language);

        return result;
    }
}
