/*
 * Shows up to eight saved links in a RecyclerView, followed by one extra row that clears the
 * history. Links come from the database link helper: the constructor loads them, and saveLink
 * stores a new one after deleting a matching record, then reloads the list. Clicking a link row
 * passes its label to the registered callback. Clicking the last row empties the list and deletes
 * all stored links.
 */
package com.lanlevan.sphere.ui.live.watch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.link.DataLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinkHistoryDataManager
{
    RecyclerView recyclerView;


    HistoryAdapter adapter;

    List< DataLink > links;

    public LinkHistoryDataManager(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;

        links = DatabaseManager.getInstance().getLinkHelper().queryAll();
        // With nine or more results only indexes 0 to 7 are kept, so at most eight links show;
        // exactly eight are kept whole.
        if( links != null && links.size() >= 9 )
        {
            links = links.subList( 0, 8 );
        }

        // The blank DataLink serves as the clear-history row and is added only when there is at
        // least one link; a null or empty result becomes an empty list with no rows.
        if( links != null && !links.isEmpty() )
        {
            DataLink dataLink = new DataLink();
            links.add( dataLink );
        }
        else
        {
            links = new ArrayList< DataLink >();
        }

        adapter = new HistoryAdapter();

        recyclerView.setLayoutManager( new LinearLayoutManager( recyclerView.getContext(), LinearLayoutManager.VERTICAL, false ) );
        recyclerView.setAdapter( adapter );
    }

    public void saveLink(String link )
    {
        // Deletes at most one record, the first with an id whose label equals the new link, so
        // re-entering a link replaces its record rather than adding a second.
        List< DataLink > saveLinks = DatabaseManager.getInstance().getLinkHelper().queryAll();
        if( saveLinks != null && !saveLinks.isEmpty() )
        {
            Iterator< DataLink > iterator = saveLinks.iterator();
            while( iterator.hasNext() )
            {
                DataLink savedLink = iterator.next();
                if( savedLink.getLabel().equals( link ) && savedLink.getId() != null )
                {
                    DatabaseManager.getInstance().getLinkHelper().deleteById( savedLink.getId() );
                    iterator.remove();

                    break;
                }
            }
        }


        DataLink dataLink = new DataLink();
        // Line breaks are removed before storing, and the current time is stored as the number.
        dataLink.setLabel( link.replace( "\n", "" ) );
        dataLink.setNumber( System.currentTimeMillis() );
        DatabaseManager.getInstance().getLinkHelper().insert( dataLink );

        links.clear();

        // Reloads with the same eight-link cap; the clear row is then appended without the
        // emptiness check the constructor makes.
        links = DatabaseManager.getInstance().getLinkHelper().queryAll();
        if( links != null && links.size() >= 9 )
        {
            links = links.subList( 0, 8 );
        }

        DataLink dataLink2 = new DataLink();
        links.add( dataLink2 );

        adapter.notifyDataSetChanged();
    }

    public void clearHistory()
    {
        // Emptying the in-memory list also removes the clear row, so the list shows nothing until
        // the next reload.
        links.clear();
        adapter.notifyDataSetChanged();

        DatabaseManager.getInstance().getLinkHelper().deleteAll();
    }

    class HistoryAdapter extends RecyclerView.Adapter
    {
        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
        {
            bindItemView( ( HistoryItemViewHolder ) holder, position );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            return createItemView( parent, viewType );
        }

        public HistoryItemViewHolder createItemView( ViewGroup parent, int viewType )
        {
            View v = View.inflate( recyclerView.getContext(), R.layout.item_link, null );

            HistoryItemViewHolder itemViewHolder = new HistoryItemViewHolder( v );

            return itemViewHolder;
        }

        public void bindItemView( HistoryItemViewHolder holder, final int position )
        {
            if( getItemCount() > 0 )
            {
                RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams ) holder.linkText.getLayoutParams();

                // The last position is always the clear row: its text is centered, the time icon
                // is hidden, and a click clears the history.
                if( position == getItemCount() - 1 )
                {
                    layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );

                    holder.timeIcon.setVisibility( View.GONE );
                    holder.linkText.setText( R.string.clear_search_history );

                    holder.itemView.setOnClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            clearHistory();
                        }
                    } );
                }
                else
                {
                    // Holders are recycled, so the centering rule and icon visibility set for the
                    // clear row must be undone for link rows.
                    layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, 0 );

                    holder.timeIcon.setVisibility( View.VISIBLE );
                    DataLink dataLink = links.get( position );
                    holder.linkText.setText( dataLink.getLabel() );

                    holder.itemView.setOnClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            // The position is captured at bind time, and dispatchItemClick checks
                            // it against the current list size.
                            dispatchItemClick( position );
                        }
                    } );
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return links == null ? 0 : links.size();
        }
    }

    class HistoryItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView timeIcon;
        TextView linkText;

        public HistoryItemViewHolder( View itemView )
        {
            super( itemView );

            timeIcon = (ImageView) itemView.findViewById(R.id.iv_time);
            linkText = (TextView) itemView.findViewById(R.id.tv_link);
        }
    }

    LinkHistoryItemClickCallBack clickCallback;

    public interface LinkHistoryItemClickCallBack
    {
        void onClickHistoryLinkItem( String link );
    }

    public void setItemClickCallBack( LinkHistoryItemClickCallBack callBack )
    {
        this.clickCallback = callBack;
    }

    private void dispatchItemClick( int position )
    {
        // Ignores positions past the current list and labels that are null or empty, so such rows
        // never reach the callback.
        if( links != null && position < links.size() )
        {
            DataLink dataLink = links.get( position );

            String link = dataLink.getLabel();
            if( clickCallback != null && !TextUtils.isEmpty( link ) )
            {
                clickCallback.onClickHistoryLinkItem( link );
            }
        }
    }
}
