// Stand-in for Firebase's DataSnapshot: a node of the JSON tree (a JSONObject, a leaf, or null).
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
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

    /** The children in the database's key order: integer keys first, by number, then the rest as strings. */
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
        children.sort((a, b) -> {
            Integer x = asInteger(a.key), y = asInteger(b.key);
            return x != null && y != null ? x.compareTo(y) : x != null ? -1 : y != null ? 1 : a.key.compareTo(b.key);
        });
        return children;
    }

    /** Makes the object through its no-argument constructor and sets its fields from the members of the same names. */
    public <T> T getValue(Class<T> valueType)
    {
        try
        {
            JSONObject node = (JSONObject) value;
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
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

    private static Integer asInteger(String key)
    {
        try
        {
            Integer number = Integer.valueOf(key);
            return number.toString().equals(key) ? number : null;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
