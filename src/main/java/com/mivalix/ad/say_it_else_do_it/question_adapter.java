/*
 * Fills the question grid with one cell per id in que_string, each showing a QR image. Every cell
 * encodes the same fixed text, so cells look alike and the id is not visible; the per-question
 * code is built by ThirdActivity when a cell is tapped. Taps go, with the cell's adapter position,
 * to the ItemClickListener, and ThirdActivity uses that position as an index into its own
 * que_string.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;

public class question_adapter extends RecyclerView.Adapter<question_adapter.ViewHolder> {

    Context context;
    String[] que_string;
    private ItemClickListener clickListener;
    /**
     * Overwritten on every bind, so it records the last position bound, not a selection.
     */
    int pos = 0;

    public question_adapter(Context context, String[] que_string) {
        this.context=context;
        this.que_string=que_string;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.question_item,viewGroup,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        this.pos=i;
        Bitmap bitmap = null;
        try {
            // The same fixed text for every position, generated again at 350 by 350 on each bind.
            bitmap = getQRCodeImage(" Say-it Else Do-it ",350,350);
        } catch (WriterException e) {
            Log.e("TAG", "Could not generate QR Code, WriterException :: " + e.getMessage());
        } catch (IOException e) {
            Log.e("TAG", "Could not generate QR Code, IOException :: " + e.getMessage());
        }
        // If generation threw, bitmap is null and the cell's image is cleared.
        viewHolder.Img_view.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        // ThirdActivity leaves the list unfilled when a mode and category have no range.
        return que_string == null ? 0 : que_string.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView Img_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Img_view=itemView.findViewById(R.id.Im_que);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // The position is passed on only when a listener is set; during list updates it can be
            // RecyclerView.NO_POSITION (-1).
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * Same QR rendering as in ThirdActivity: a ZXing BitMatrix of the given size, turned into a
     * bitmap by BarcodeEncoder.
     */
    private Bitmap getQRCodeImage(String encode, int height, int width) throws WriterException, IOException {
         BitMatrix bitMatrix;
         MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
        bitMatrix=multiFormatWriter.encode(encode, BarcodeFormat.QR_CODE,height,width);
        BarcodeEncoder ImageEncoder=new BarcodeEncoder();
        return ImageEncoder.createBitmap(bitMatrix);

    }
}
