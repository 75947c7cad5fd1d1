/*
 * Holds the push settings that NaPushLibrary.Init_NAPushLibrary stores, and builds server URLs
 * from BaseAddress.
 */
package com.na.pushlibrary;

public class IDs
{
    public static String GCM_ProjectNumber;
    public static String PushPanel_AppSignature;
    public static String BaseAddress;
    public static String getPath(String RelativeURL)
    {
        // For example, base B and "createappuser" give B/api/v1/createappuser.
        return BaseAddress+"/api/v1/"+RelativeURL;
    }
    public static String getFilePath(String FileName)
    {
        return BaseAddress+"/uploads/images/"+FileName;
    }
}
