// Stand-in for Firebase's DataSnapshot: a node of the JSON tree (a JSONObject, a leaf, or null).
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot
{
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren()
    {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject)
        {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); )
            {
                String child = keys.next();
                children.add(new DataSnapshot(child, ((JSONObject) value).opt(child)));
            }
        }
        // Keys are in plain string order here, while Firebase puts integer-like keys first, in
        // numeric order.
        children.sort((a, b) -> a.key.compareTo(b.key));
        return children;
    }

    /** Makes the object through its no-argument constructor and sets its fields from the members of the same names. */
    public <T> T getValue(Class<T> valueType)
    {
        try
        {
            // A leaf or null node throws here, while Firebase's getValue returns null for a node
            // with no data.
            JSONObject node = (JSONObject) value;
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getDeclaredFields())
            {
                if (node.has(field.getName()))
                {
                    field.setAccessible(true);
                    field.set(object, node.get(field.getName()));
                }
            }
            return object;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(key, e);
        }
    }
}
