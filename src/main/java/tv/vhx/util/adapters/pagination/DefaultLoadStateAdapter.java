package tv.vhx.util.adapters.pagination;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.LoadState;
import androidx.recyclerview.widget.RecyclerView;

import tv.vhx.R;

/**
 * A one-row adapter showing a loading cell (LoadStateViewHolder) while its load state is Loading or
 * Error, for a ConcatAdapter header or footer. Written in Java so callers can use both
 * setLoadState(state) and the loadState property.
 */
public class DefaultLoadStateAdapter extends RecyclerView.Adapter<LoadStateViewHolder> {

    @NonNull
    private LoadState loadState = new LoadState.NotLoading(false);

    @NonNull
    public LoadState getLoadState() {
        return loadState;
    }

    /**
     * Inserts, removes or rebinds the row as the state starts or stops being shown.
     */
    public void setLoadState(@NonNull LoadState loadState) {
        if (this.loadState.equals(loadState)) return;
        boolean oldItem = displayLoadStateAsItem(this.loadState);
        boolean newItem = displayLoadStateAsItem(loadState);
        if (oldItem && !newItem) {
            notifyItemRemoved(0);
        } else if (newItem && !oldItem) {
            notifyItemInserted(0);
        } else if (oldItem) {
            notifyItemChanged(0);
        }
        this.loadState = loadState;
    }

    protected boolean displayLoadStateAsItem(@NonNull LoadState loadState) {
        return loadState instanceof LoadState.Loading || loadState instanceof LoadState.Error;
    }

    @NonNull
    @Override
    public LoadStateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoadStateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull LoadStateViewHolder holder, int position) {
        holder.bind(loadState);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.cell_loading;
    }

    @Override
    public int getItemCount() {
        return displayLoadStateAsItem(loadState) ? 1 : 0;
    }
}
