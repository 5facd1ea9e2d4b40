/*
 * Shows a list of neighbourhoods, each as a name and a checkbox, and clears the previous pick
 * whenever a new one is made. The selected flag on each model's default data is shared state:
 * every bind reads it, and a checkbox tap changes it in the same list. After each tap the
 * previously picked row is rebound, and the whole list goes to the callback given at construction.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.models.NeighbourhoodModel;

import java.util.List;

public class NeighbourhoodRecyclerViewAdapter
        extends RecyclerView.Adapter<NeighbourhoodRecyclerViewAdapter.ListViewHolder> {

    private Context context;
    private List<NeighbourhoodModel> neighbourhoodModels;
    /**
     * Index of the row picked by a tap, or -1 when there is none; it starts at -1 whatever flags
     * the models already carry.
     */
    int selectedPosition = -1;
    OnCheckBoxClicked onCheckBoxClicked;


    public NeighbourhoodRecyclerViewAdapter(Context context, List<NeighbourhoodModel> neighbourhoodModels, OnCheckBoxClicked onCheckBoxClicked) {
        this.context = context;
        this.neighbourhoodModels = neighbourhoodModels;
        this.onCheckBoxClicked = onCheckBoxClicked;
    }

    @Override
    public NeighbourhoodRecyclerViewAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_rv_neighbourhood, parent, false);
        NeighbourhoodRecyclerViewAdapter.ListViewHolder lrcv = new NeighbourhoodRecyclerViewAdapter.ListViewHolder(layoutView);
        return lrcv;
    }

    @Override
    public void onBindViewHolder(final NeighbourhoodRecyclerViewAdapter.ListViewHolder holder, int position) {

        holder.tvNeighborhood.setText(neighbourhoodModels.get(position).getDefaultData().getName());
        // The check state is set from the model on every bind, so a recycled row shows its own
        // item's flag.
        holder.cb_neighbourhood.setChecked(neighbourhoodModels.get(position).getDefaultData().isSelected());
    }

    @Override
    public int getItemCount() {
        return neighbourhoodModels != null ? neighbourhoodModels.size() : 0;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_neighbourhood)
        TextView tvNeighborhood;
        @BindView(R.id.cb_neighbourhood)
        CheckBox cb_neighbourhood;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the checkbox gets this listener, so onClick runs just for checkbox taps.
            cb_neighbourhood.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_neighbourhood:
                    // Single selection: deselect the previously selected item when a new one is chosen
                    if (neighbourhoodModels.get(getAdapterPosition()).getDefaultData().isSelected()) {
                        selectedPosition = -1;
                        neighbourhoodModels.get(getAdapterPosition()).getDefaultData().setSelected(false);
                    } else {
                        neighbourhoodModels.get(getAdapterPosition()).getDefaultData().setSelected(true);
                        // Example: row 2 was picked and row 5 is tapped. Row 5 is flagged, row 2
                        // is unflagged and rebound so its box clears, and selectedPosition becomes
                        // 5. The tapped row is not rebound because its checkbox has already
                        // toggled itself.
                        if (selectedPosition != -1) {
                            neighbourhoodModels.get(selectedPosition).getDefaultData().setSelected(false);
                            notifyItemChanged(selectedPosition);
                        }
                        selectedPosition = getAdapterPosition();
                    }
                    // Runs after every tap on either branch, and passes the full shared list
                    // rather than the one changed item.
                    onCheckBoxClicked.onCheckBoxClicked(neighbourhoodModels);
                    break;
            }
        }
    }

    public  interface OnCheckBoxClicked{
        void onCheckBoxClicked(List<NeighbourhoodModel> neighbourhoodModels);
    }
}
