// Stand-in for Firebase's DatabaseReference: a path in the JSON file that FirebaseDatabase names,
// delivered later on the main looper, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference
{
    private final String file;
    private final String path;

    DatabaseReference(String file, String path)
    {
        this.file = file;
        this.path = path;
    }

    public void keepSynced(boolean keepSynced)
    {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        try
        {
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
            String key = null;
            for (String child : path.split("/"))
            {
                key = child;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(child) : null;
            }
            DataSnapshot snapshot = new DataSnapshot(key, node);
            handler.post(() -> listener.onDataChange(snapshot));
        }
        catch (Exception e)
        {
            DatabaseError error = new DatabaseError(file + ": " + e);
            handler.post(() -> listener.onCancelled(error));
        }
        return listener;
    }
}
