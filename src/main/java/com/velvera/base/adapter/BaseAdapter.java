package com.velvera.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The app's RecyclerView adapter: subclasses bind rows; clicks on a row, on its children and long
 * presses reach the listeners with the row's position in this adapter's data.
 */
public abstract class BaseAdapter<VH extends BaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /** Item clicks, as a Kotlin lambda; setOnItemClickListener sets it too. */
    public Function2<? super View, ? super Integer, Unit> onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /** Rows shown before this adapter's rows when a BaseHeaderAdapter wraps it. */
    int positionOffset;

    public void onDataChanged() {
        notifyDataSetChanged();
    }

    public void onItemDataChanged(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        onItemClickListener = listener == null ? null : (view, position) -> {
            listener.onItemClick(view, position);
            return Unit.INSTANCE;
        };
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final BaseAdapter<?> adapter;
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView, BaseAdapter<?> adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }

        public RecyclerView getRecyclerView(int id) {
            return (RecyclerView) getView(id);
        }

        /** The row's position in its adapter's data. */
        private int position() {
            return getAdapterPosition() - adapter.positionOffset;
        }

        /** A click on the row reaches the adapter's item click listener. */
        public void setOnClickListener() {
            itemView.setOnClickListener(v -> {
                if (adapter.onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapter.onItemClickListener.invoke(v, position());
                }
            });
        }

        public void setOnLongClickListener() {
            itemView.setOnLongClickListener(v -> {
                if (adapter.onItemLongClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return false;
                }
                adapter.onItemLongClickListener.onItemLongClick(v, position());
                return true;
            });
        }

        /** A click on the child [id] reaches the adapter's child click listener. */
        public void addOnChildClickListener(int id) {
            View child = getView(id);
            if (child != null) {
                child.setOnClickListener(v -> {
                    if (adapter.onItemChildClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        adapter.onItemChildClickListener.onItemChildClick(v, position());
                    }
                });
            }
        }
    }
}
