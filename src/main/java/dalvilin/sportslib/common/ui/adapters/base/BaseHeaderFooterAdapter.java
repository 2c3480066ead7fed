/*
 * A RecyclerView adapter whose rows all come from one items list. Each item's type answers
 * getItemViewType and the list size answers getItemCount. Creating and binding the views is left
 * to subclasses, which read an item's content through getItem.
 */
package dalvilin.sportslib.common.ui.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of typed rows: each item carries its view type and the content that its row shows.
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<BaseHeaderFooterAdapter.ViewHolder> {

    /**
     * Subclasses fill and change this list. RecyclerView learns of a change only when a notify
     * method is called afterwards.
     */
    protected List<Item> items = new ArrayList<>();

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Item {
        public int type;
        public Object content;

        public Item(int type, Object content) {
            this.type = type;
            this.content = content;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
