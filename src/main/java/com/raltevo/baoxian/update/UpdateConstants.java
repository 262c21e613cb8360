/*
 * Version-check request address, plus the JSON key names that parseJson reads from the "data"
 * object of the reply.
 */
package com.raltevo.baoxian.update;

public class UpdateConstants {


    protected static final String CHECK_VERSION = "https://www.update-server.example/rest.php?r=rindex/checkversion&ver=0.1.0&name=com.raltevo.baoxian";

    public  static final String UPDATE_VERSIONCODE = "versioncode";
    public  static final String UPDATE_VERSIONNAME = "ver";
    public  static final String UPDATE_NOTE = "note";
    public  static final String UPDATE_DOWNLOAD = "download";

}
