/*
 * Binds server rows from parallel lists indexed by position: names sets the row count, and online
 * counts, maximums and bonuses must be at least as long. Each row gets a circular fill of online
 * players over the maximum, a text label, a colour and icon chosen by position, and an optional
 * bonus badge. The constructor's context is used both to inflate rows and, cast to HomeActivity,
 * to report bonuses and server choices.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.activity.HomeActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.rockstargames.samp.R;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    public LayoutInflater inflater;
    public List<String> names;
    public List<Integer> onlineCounts;
    public List<Integer> maxPlayers;
    public List<Integer> bonuses;
    public Context context;

    public ServerAdapter(Context context, List<String> names, List<Integer> onlineCounts, List<Integer> maxPlayers, List<Integer> bonuses) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.onlineCounts = onlineCounts;
        this.maxPlayers = maxPlayers;
        this.bonuses = bonuses;
        this.context = context;
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        String name = names.get(position);
        Integer countPlayers = onlineCounts.get(position);
        Integer maxCountPlayers = maxPlayers.get(position);
        Integer bonus = bonuses.get(position);
        // Example: 42 online and a maximum of 100 fill the ring to 42 of 100 and label the row
        // "Игроков: 42/100".
        holder.progressBar.setProgressMax(maxCountPlayers);
        holder.progressBar.setProgress(countPlayers);
        holder.nameView.setText(name);
        holder.onlineView.setText("Игроков: " + countPlayers + "/" + maxCountPlayers);


        // The cast runs on every bind, so a context that is not a HomeActivity fails here with
        // ClassCastException even before any click.
        HomeActivity activity = ((HomeActivity) context);

        // The look is tied to list position, not to the server's name: only positions 0 to 4 get a
        // colour and icon, with the two colour strings alternating from position 0.
        switch (position) {
            case 0: {
                holder.progressBar.setProgressBarColor(Color.parseColor("#FFC700"));
                holder.iconView.setImageResource(R.drawable.ic_free_icon_skyscraper_553923_1);
                break;
            }
            case 1: {
                holder.progressBar.setProgressBarColor(Color.parseColor("#13A5D7"));
                holder.iconView.setImageResource(R.drawable.ic_server_sun);
                break;
            }
            case 2: {
                holder.progressBar.setProgressBarColor(Color.parseColor("#FFC700"));
                holder.iconView.setImageResource(R.drawable.ic_server_mountain);
                break;
            }
            case 3: {
                holder.progressBar.setProgressBarColor(Color.parseColor("#13A5D7"));
                holder.iconView.setImageResource(R.drawable.ic_server_island);
                break;
            }
            case 4: {
                holder.progressBar.setProgressBarColor(Color.parseColor("#FFC700"));
                holder.iconView.setImageResource(R.drawable.ic_server_indiana);
                break;
            }
        }

        // The null test comes first so that the comparison with 0 never unboxes null. A bonus of 2
        // shows "X2". showShoppingBonus is called again every time such a row is rebound.
        if (bonus != null && bonus != 0) {
            // Visibility is set in both branches because holders are recycled; without that, a row
            // with no bonus could keep a badge from an earlier row.
            holder.bonusView.setVisibility(View.VISIBLE);
            holder.bonusView.setText("X" + bonus);
            activity.showShoppingBonus(true, bonus);
        } else {
            holder.bonusView.setVisibility(View.GONE);
        }
        // Play reports the position from this bind; rebinding the row replaces the listener.
        holder.playButton.setOnClickListener(v -> {
            activity.selectServer(position);
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from names alone, so any shorter list among the others throws
        // IndexOutOfBoundsException during binding.
        return names.size();
    }

    /**
     * Views are resolved once per holder and reused across binds.
     */
    public class ServerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircularProgressBar progressBar;
        public ImageView iconView;
        public TextView nameView;
        public TextView onlineView;
        public Button playButton;
        public TextView bonusView;

        public ServerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvServerName);
            onlineView = itemView.findViewById(R.id.tvOnline);
            playButton = itemView.findViewById(R.id.btnPlay);
            bonusView = itemView.findViewById(R.id.tvShoppingBonus);
            progressBar = itemView.findViewById(R.id.cpbServer);
            iconView = itemView.findViewById(R.id.ivServerIcon);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
