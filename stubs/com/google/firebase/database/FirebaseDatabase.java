// Stand-in for the Firebase Realtime Database, client and server in one (it is not served here): the
// JSON file that the system property firebase.database names, by default stubs/firebase-database.json.
package com.google.firebase.database;

public class FirebaseDatabase
{
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance()
    {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path)
    {
        return new DatabaseReference(System.getProperty("firebase.database", "stubs/firebase-database.json"), path);
    }
}
