/*
 * Holds one update entry and writes it to Firebase under the fixed Other_Updates node. Entries
 * there are keyed by _uniqueNumber, not by record id or module flag, and toMap supplies the eight
 * stored values.
 */
package com.renrenix.bks.data;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonUpdates {
    public String _uniqueNumber;
    public String _recordId;
    public String _orderBy;
    public String _Desc;
    public String _flag;
    public String _moduleFlag;
    public Date _postedDate;
    public Date _validTillDate;

    public static void createNewRecord(CommonUpdates commonObject, DatabaseReference mDatabase){
        Map<String, Object> updates = commonObject.toMap();
        // setValue replaces the node, so reusing a _uniqueNumber overwrites that entry.
        mDatabase.child("Other_Updates").child(commonObject._uniqueNumber).setValue(updates);
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("_uniqueNumber", _uniqueNumber);
        result.put("_recordId", _recordId);
        result.put("_orderBy",_orderBy);
        result.put("_Desc",_Desc);
        result.put("_flag", _flag);
        result.put("_moduleFlag", _moduleFlag);
        result.put("_postedDate", _postedDate);
        result.put("_validTillDate", _validTillDate);

        return result;
    }
}
