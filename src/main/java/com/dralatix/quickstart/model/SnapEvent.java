/*
 * Binds an ActiveRecord to the SnapEvents table in the SnapAppDB.db database file, and names that
 * table's columns as string constants for use in queries.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;

public class SnapEvent extends ActiveRecord{
 
 public static final String AppId = "appID";
 public static final String SnapAppVersion = "snapAppVersion";
 public static final String EffectiveDate = "effectiveDate";
 public static final String ExpiryDate = "expiryDate";
 public static final String Url = "url";
 public static final String Access = "access";
 public static final String Languages = "languages";
 public static final String Status = "status";
 public static final String Name = "name";
 public static final String Description = "description";
 public static final String TimeZone = "timeZone";
 public static final String DirectSelectId = "directSelectId";
 /**
  * Public so other code can name the table; the constructor passes it to the superclass together
  * with the database file name.
  */
 public static final String TABLE_NAME = "SnapEvents";
 
 public SnapEvent() {
  super(TABLE_NAME, "SnapAppDB.db");
 }
}
