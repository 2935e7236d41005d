// Stand-in for Firebase's DatabaseReference: a path in the JSON file that FirebaseDatabase names,
// delivered later on the main looper, as the real client does, and again whenever the file changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String file;
    private final String path;

    DatabaseReference(String file, String path)
    {
        this.file = file;
        this.path = path;
    }

    /**
     * Ignored in this stub; Firebase's keepSynced keeps this location cached and synced for
     * offline use.
     */
    public void keepSynced(boolean keepSynced)
    {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener)
    {
        handler.post(() -> deliver(listener, -1));
        return listener;
    }

    /** Delivers the node if the file changed since the time seen, and looks again a second later. */
    private void deliver(ValueEventListener listener, long seen)
    {
        // Changes are found by polling the file's modification time each second, not pushed as
        // Firebase pushes them.
        long modified = new File(file).lastModified();
        handler.postDelayed(() -> deliver(listener, modified), 1000);
        if (modified == seen)
        {
            return;
        }
        DataSnapshot snapshot;
        try
        {
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
            String key = null;
            for (String child : path.split("/"))
            {
                key = child;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(child) : null;
            }
            snapshot = new DataSnapshot(key, node);
        }
        catch (Exception e)
        {
            listener.onCancelled(new DatabaseError(file + ": " + e));
            return;
        }
        listener.onDataChange(snapshot);
    }
}
