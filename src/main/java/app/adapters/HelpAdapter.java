/*
 * Feeds a RecyclerView with Help rows from item_help: each row shows a title and a description.
 * When the item has button text, the row also shows a button that opens the item's URL with an
 * ACTION_VIEW intent. The adapter holds one list reference, which setItems replaces wholesale
 * before redrawing every row. bind fills the views again on every onBindViewHolder call.
 */
package app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.models.Help;
import com.rockstargames.samp.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер, адаптирует данные к RecyclerView (список помощи) через модель Help
 */
public final class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so
     * changing it outside setItems needs a manual notify.
     */
    public List<Help> items;

    public HelpAdapter(@NotNull List<Help> dataSet) {
        super();
        this.items = dataSet;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_help, parent, false);
        return new HelpViewHolder(view);
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so every visible row is rebound.
     */
    public final void setItems(@NotNull ArrayList<Help> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull HelpViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    /**
     * <p>ViewHolder - способ доступа к вьехам внутри ViewGroup</p>
     *
     * @param view - корневая вьюха в рецеклерВьюхолдере
     */
    public final class HelpViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final View rootView;

        public HelpViewHolder(@NotNull View view) {
            super(view);
            this.rootView = view;
        }

        @NotNull
        public final View getRootView() {
            return this.rootView;
        }

        public final void bind(@NotNull final Help help) {
            TextView tvTitle = rootView.findViewById(R.id.tvTitle);
            tvTitle.setText(help.getTitle());

            TextView tvDesc = this.rootView.findViewById(R.id.tvDesc);
            tvDesc.setText(help.getDesc());

            // Определить видны ли кнопки для перехода, если видны, то обработать нажатие
            if (help.getButton().length() > 0) {

                TextView tvButton = this.rootView.findViewById(R.id.tvButton);
                tvButton.setVisibility(View.VISIBLE);

                TextView tvButton2 = this.rootView.findViewById(R.id.tvButton);
                tvButton2.setText(help.getButton());

                TextView tvButton3 = this.rootView.findViewById(R.id.tvButton);
                tvButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The URL is read from the Help captured at bind time, so a click opens
                        // the link of the item the row showed when it was bound.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(help.getUrl()));
                        HelpViewHolder.this.getRootView().getContext().startActivity(intent);
                    }
                });
            } else {
                // Rows are recycled, so a holder that last showed a button must hide it here, and
                // GONE also frees its space. Example: button text "" gives length 0 and lands in
                // this branch.
                TextView tvButton4 = this.rootView.findViewById(R.id.tvButton);
                tvButton4.setVisibility(View.GONE);
            }
        }
    }
}
