/*
 * Binds news rows from parallel lists. Picasso loads each image URL into the row's image, and the
 * title goes into its text. A tap on the image passes the bound position to
 * HomeActivity.onNewsPageSelected. A tap elsewhere on the row goes through the holder to the
 * optional OnNewsClickListener. The constructor's context serves both for inflating rows and as
 * that activity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.activity.HomeActivity;
import com.rockstargames.samp.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Data comes as parallel lists indexed by row position. imageUrls sets the row count, so titles
 * must be at least as long. descriptions, buttons and links are stored but never read here.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    public LayoutInflater inflater;
    public List<String> imageUrls;
    public List<String> titles;
    public List<String> descriptions;
    public List<String> links;
    public List<String> buttons;
    public Context context;

    public NewsAdapter(Context context, List<String> imageUrls, List<String> titles, List<String> descriptions, List<String> buttons, List<String> links) {
        this.inflater = LayoutInflater.from(context);
        this.imageUrls = imageUrls;
        this.titles = titles;
        this.descriptions = descriptions;
        this.buttons = buttons;
        this.links = links;
        this.context = context;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        String imageUrl = imageUrls.get(position);
        String title = titles.get(position);

        Picasso.get().load(imageUrl).into(holder.imageView);
        holder.textView.setText(title);
        // The lambda keeps the position from this bind, and rebinding the row replaces the
        // listener.
        holder.imageView.setOnClickListener(view -> {
            openNewsAt(position, view);
        });
    }

    private void openNewsAt(int position, View view) {
        // The cast needs the constructor's context to be a HomeActivity; any other context throws
        // ClassCastException when the image is tapped.
        HomeActivity activity = ((HomeActivity) context);
        activity.onNewsPageSelected(position);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView textView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivNewsImage);
            textView = itemView.findViewById(R.id.tvNewsText);
            // The whole item view reports clicks here; taps that land on the image go to the
            // listener set in onBindViewHolder instead.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
            // tied to a current item; nothing happens while listener is null.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnNewsClickListener {
        void onItemClick(View view, int position);
    }

    public NewsAdapter.OnNewsClickListener listener;
}
