/*
 * Nothing here assigns name or url, so both stay null unless something outside fills the fields.
 */
package com.ixdetro.voicetypingtamil.helpers;

/**
 * One app under the "english_apps" database node: its name and the url that opens it.
 */
public class Upload
{
    private String name;
    private String url;

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }
}
