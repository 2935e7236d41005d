/*
 * Holds the caller's list by reference and reads it on every bind and count, so edits to that list
 * reach the screen once the adapter is notified. There is one view type, and the rows carry no
 * listeners of their own.
 */
package com.ixdetro.voicetypingtamil.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.voicetypingtamil.R;
import com.ixdetro.voicetypingtamil.helpers.Upload;

import java.util.List;

/**
 * Shows each app's name in a row of its own, in the order of the list it is given.
 */
public class CrossAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    private final List<Upload> uploads;

    public CrossAppAdapter(Context context, List<Upload> uploads)
    {
        this.context = context;
        this.uploads = uploads;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // ViewHolder is abstract, so an empty anonymous subclass is used. The inflated root must
        // itself be a TextView, or binding fails with a ClassCastException.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cross_app, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((TextView) holder.itemView).setText(uploads.get(position).getName());
    }

    @Override
    public int getItemCount()
    {
        return uploads.size();
    }
}
