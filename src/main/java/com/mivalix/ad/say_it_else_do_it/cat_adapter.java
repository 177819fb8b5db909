/*
 * Lists category names as tappable cards in a RecyclerView, one row per entry of cat_string. Each
 * holder registers itself as its row's click listener and passes the tap, with its adapter
 * position, to the ItemClickListener set through setClickListener, which can map that position
 * back to a name in cat_string.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class cat_adapter extends RecyclerView.Adapter<cat_adapter.ViewHolder> {
    Context context;
    String[] cat_string;
    private ItemClickListener clickListener;
    /**
     * Overwritten on every bind, so it holds the last position bound, not the one tapped.
     */
    int pos = 0;
    String cat_main;

    public cat_adapter(Context context, String[] cat_string, String main_cat) {
        this.context=context;
        this.cat_main=main_cat;
        this.cat_string=cat_string;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.category_item,viewGroup,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        this.pos=i;
        viewHolder.tv_cat.setText(cat_string[i]);
    }

    @Override
    public int getItemCount() {
        // cat_string must be non-null; its length is the row count.
        return cat_string.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_cat;

        private CardView cat_cardview;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_cat=itemView.findViewById(R.id.tv_cat);
            cat_cardview=itemView.findViewById(R.id.cat_cardview);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored; getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the list is being updated.
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }
    }
}
